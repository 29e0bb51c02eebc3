/*
 * Mutable record for one song, holding its id, name, up to two singers, pinyin fields and an fn
 * string, plus selected and favorite flags. getSongSinger joins the singer names for display, and
 * getJSONObject turns some of the fields into JSON. equals compares songs by fn alone.
 */
package vn.torvabex.smartlist.v1.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Song {


    /**
     * These fields are public and also have getters and setters, some of them duplicated under two
     * names: getSongId and getId both read id, and getSongName and getNm both read nm.
     */
    public String id,nm,fn;
    public String singerID1,singerName1;
    public String singerID2,singerName2;
    /**
     * Neither pinyin field is written by toString or getJSONObject.
     */
    public String SongNamePinyin,pyCode;
    public boolean selected;
    private boolean favorite;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }



    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getSongId() {

        return id;
    }

    public void setSongId(String id) {
        this.id = id;
    }

    public String getSingerID1() {
        return singerID1;
    }

    public void setSingerID1(String singerID1) {
        this.singerID1 = singerID1;
    }

    public String getSingerID2() {
        return singerID2;
    }

    public void setSingerID2(String singerID2) {
        this.singerID2 = singerID2;
    }

    public String getSongName() {
        return nm;
    }

    public void setSongName(String nm) {
        this.nm = nm;
    }

    /**
     * Adds the second singer after a slash only when it is non-null and non-empty. For example,
     * "A" and "B" give "A/B", while "A" and "" give "A". When singerName1 is null and singerName2
     * is "B", string concatenation gives "null/B".
     */
    public String getSongSinger() {
        String singer = singerName1;
        if (singerName2 != null && ! singerName2.isEmpty()) {
            singer += "/" + singerName2;
        }
        return singer;
    }

    @Override
    public String toString() {
        return "SongObject{" +
                "id='" + id + '\'' +
                ", nm='" + nm + '\'' +
                ", singerName1='" + singerName1 + '\'' +
                ", singerName2='" + singerName2 + '\'' +
                ", fn='" + fn + '\'' +
                '}';
    }


    /**
     * Writes id, nm, both singer names, fn and the two flags. Singer IDs and the pinyin fields are
     * not written. On Android, put with a null value removes the key, so null fields are left out.
     * If a put throws, the object is returned with only the keys added before that put.
     */
    public JSONObject getJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("nm", nm);
            jsonObject.put("singerName1", singerName1);
            jsonObject.put("singerName2", singerName2);
            jsonObject.put("fn", fn);
            jsonObject.put("favorite", favorite);
            jsonObject.put("selected", this.isSelected());
        } catch (JSONException e) {

        }

        return jsonObject;
    }

    @Override
    public boolean equals(Object object)
    {


        // Two songs are equal when their fn strings match, whatever their id or name. Collection
        // lookups such as List.contains therefore match songs by fn.
        if (object instanceof Song)
        {
            return this.fn.equals(((Song) object).getFn());
        }

        return false;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getSingerName1() {
        return singerName1;
    }

    public void setSingerName1(String singerName1) {
        this.singerName1 = singerName1;
    }

    public String getSingerName2() {
        return singerName2;
    }

    public void setSingerName2(String singerName2) {
        this.singerName2 = singerName2;
    }

    public String getSongNamePinyin() {
        return SongNamePinyin;
    }

    public void setSongNamePinyin(String songNamePinyin) {
        SongNamePinyin = songNamePinyin;
    }

    public String getPyCode() {
        return pyCode;
    }

    public void setPyCode(String pyCode) {
        this.pyCode = pyCode;
    }
}

package vn.torvabex.smartlist.v1.data;

/**
 * One entry of the box's playlist (bmmsvc.php?act=songlist), filled by Utils.jsonToBean from the
 * JSON members of the same names: id is the playlist entry id, fn the song's file name, nm the
 * song name, s1 and s2 the singers.
 */
public class Playlist {
    private String id;
    private String fn;
    private String nm;
    private String s1;
    private String s2;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getS1() {
        return s1;
    }

    public void setS1(String s1) {
        this.s1 = s1;
    }

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }
}

/*
 * Holds one row of the song table as public fields that song_Table reads and writes by name. It
 * also has a selection flag that lives only in memory, since song_Table has no column for it.
 */
package vn.torvabex.smartlist.v1.database;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Table(database = AppDatabase.class)
public class song extends BaseModel {

    public song() {
    }

    public String FileName;

    public String SongName;

    public String Stroke ;

    public String SingerName1;

    public String SingerName2;

    public int SingerID1 ;

    public int SingerID2;

    public String SongNamePinyin;

    public String PyCode;

    public int Lang;

    public int SongTypeID;

    public int freq;

    public int style;

    public int NewSong;

    public int WordNum;

    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSongSinger() {
        // Joins both singer names with a slash, so "A" and "B" give "A/B". A null or empty second
        // name returns SingerName1 alone, which may itself be null.
        if (SingerName2 == null || SingerName2.isEmpty())
            return SingerName1;
        else
            return SingerName1 + "/" + SingerName2;
    }
}

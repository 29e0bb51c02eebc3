/*
 * A DBFlow model mapped to a table in AppDatabase. It has an int primary key ID and columns for
 * sex, language, names, spelling, file name and star. The selected flag is not a column, and
 * getSingerImageUrl builds an image address from FileName.
 */
package vn.torvabex.smartlist.v1.database;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import vn.torvabex.smartlist.v1.MyApplication;

@Table(database = AppDatabase.class)
public class singer extends BaseModel {
    @PrimaryKey
    public int ID;
    @Column
    public int Sex;
    @Column
    public int Lang;
    @Column
    public String Name;
    @Column
    public String NamePinyin;
    @Column
    public String FileName;
    @Column
    public String Spell;

    /**
     * Has no column annotation, so it is not stored and starts as false on each loaded object.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    @Column
    public int Star;

    public singer(){
        super();
    }

    public String getSingerImageUrl(){
        // For example, a FileName of "abc" gives the server root followed by "singer/abc.png"; a
        // null FileName becomes the text "null.png".
        return MyApplication.getServerRoot() + "singer/" + FileName + ".png";
    }
}

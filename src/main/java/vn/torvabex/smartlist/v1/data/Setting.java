package vn.torvabex.smartlist.v1.data;

/**
 * One row of SettingListAdapter: id also names the row's icon drawable.
 */
public class Setting {
    private String id;
    private String title;
    private String status;

    public Setting(String id, String title, String status) {
        this.id = id;
        this.title = title;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }
}

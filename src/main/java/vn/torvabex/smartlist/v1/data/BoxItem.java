package vn.torvabex.smartlist.v1.data;

/**
 * A karaoke box found on the network or saved in "setting_boxlist": its address and its name.
 */
public class BoxItem {
    private String ip;
    private String name;

    public BoxItem(String ip, String name) {
        this.ip = ip;
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }
}

/*
 * Sends plain-HTTP commands to the server at MyApplication.HOST_IP by building URLs and passing
 * them to Utils.sendHttpRequest. AddSongToPlayList sends on the caller's thread, while nextSong
 * and getPlaylist each start a new thread per call.
 */
package vn.torvabex.smartlist.v1.network;

import android.content.Context;

import utils.Utils;

import vn.torvabex.smartlist.v1.MyApplication;

public class CommonService {

    public static void AddSongToPlayList(Context context,String id_song) {
            // id_song is appended as given, with no URL encoding.
            String url = "http://" + MyApplication.HOST_IP + "/dbop.php?act=queue&i="+id_song;
            Utils.sendHttpRequest(url);
    }

    public static void nextSong()
    {
        // A separate thread for each call means repeated calls have no guaranteed order at the
        // server.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://" + MyApplication.HOST_IP + "/dbop.php?act=next";
                Utils.sendHttpRequest(url);
            }
        }).start();
    }

    public static void getPlaylist()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://" + MyApplication.HOST_IP + "/bmmsvc.php?act=songlist";
                Utils.sendHttpRequest(url);
            }
        }).start();
    }
}

/*
 * Queues GET commands to the playlist server on a Volley RequestQueue, each as a StringUTF8Request
 * with its own policy from getDefaultRetryPolicy. Both senders return early unless MyApplication
 * reports CONNECTION_STATUS_OK. addSongToPlaylist builds its URL from getServerRoot and, when the
 * reply marks an unknown song, shows a dialog whose sync button starts Utils.doUpdateDB on a new
 * thread.
 */
package vn.torvabex.smartlist.v1.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import utils.Utils;

import vn.torvabex.smartlist.v1.MyApplication;
import vn.torvabex.smartlist.v1.R;
import vn.torvabex.smartlist.v1.common.Constant;

public class MyNetwork {

    // Sends a GET request to the given route; the response is ignored.
    public static void sendCommand(final Context context, String route, RequestQueue requestQueue) {
        // Only CONNECTION_STATUS_OK sends; in any other state the command is dropped without
        // calling either listener.
        if (MyApplication.getConnectionState() != Constant.CONNECTION_STATUS_OK)
            return;
        StringUTF8Request stringUTF8Request = new StringUTF8Request(
                Request.Method.GET,
                route,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        // Replaces Volley's default policy, so this request uses the timeout and single retry
        // chosen in getDefaultRetryPolicy.
        stringUTF8Request.setRetryPolicy(getDefaultRetryPolicy());
        // Queueing returns at once, and with both listeners empty the caller never learns whether
        // the command succeeded.
        requestQueue.add(stringUTF8Request);
    }

    public static String getAddSongToPlaylistAPI(String id_song)
    {
        // The root is joined without a separator, so it must end in a slash; id_song goes in
        // unencoded, e.g. id 42 yields root + dbop.php?act=queue&i=42.
        String url = MyApplication.getServerRoot()+"dbop.php?act=queue&i="+id_song;
        return url;
    }

    public static void addSongToPlaylist(final Context context, String id_song, RequestQueue requestQueue)
    {
        // When not connected nothing is queued, so no dialog can appear either.
        if (MyApplication.getConnectionState() != Constant.CONNECTION_STATUS_OK)
            return;
        String url = getAddSongToPlaylistAPI(id_song);
        StringUTF8Request musicRequest = new StringUTF8Request(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String respone) {
                        // A response ending in "-1" means the server does not know the song.
                        if (respone.endsWith("-1")) {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                            dialogBuilder.setTitle(R.string.note);
                            dialogBuilder.setMessage(context.getResources().getString(R.string.song_not_found));
                            // With a null listener the cancel-labelled button only dismisses the
                            // dialog; the sync action sits on the negative button.
                            dialogBuilder.setPositiveButton(R.string.cancel, null);
                            dialogBuilder.setNegativeButton(R.string.sync, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The database update runs on a new thread rather than on the
                                    // thread running this click handler.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The cast requires the Context given to
                                            // addSongToPlaylist to be an Activity; any other
                                            // Context throws ClassCastException when sync is
                                            // tapped.
                                            Utils.doUpdateDB((Activity) context, true);
                                        }
                                    }).start();
                                }
                            });
                            dialogBuilder.show();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors, including a timeout after the one retry, show nothing to the user.
            @Override
            public void onErrorResponse(VolleyError e) {
            }
        });
        // The tag lets callers cancel these requests together through RequestQueue.cancelAll with
        // the same string.
        musicRequest.setTag("SINGER_LIST_REQUESTS");
        musicRequest.setRetryPolicy(getDefaultRetryPolicy());
        requestQueue.add(musicRequest);
    }

    /**
     * A new policy for each request, as Volley's policy counts its own retries and timeout.
     * Initial timeout 1000 ms and one retry; with multiplier 1.0, Volley raises the retry's
     * timeout to 1000 + 1000 × 1.0 = 2000 ms.
     */
    public static RetryPolicy getDefaultRetryPolicy() {
        return new DefaultRetryPolicy(Constant.CONNECTION_TIME_OUT,
                1,
                1.0F);
    }

}

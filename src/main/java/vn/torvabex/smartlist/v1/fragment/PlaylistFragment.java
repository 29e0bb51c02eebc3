/*
 * Shows the playlist screen as a list backed by a PlayListAdapter that starts empty, with a text
 * view shown in place of the list while it has no rows. onAttach stores the host, cast to
 * MainActivity, before onCreateView inflates the layout and calls initPlaylist. The adapter is
 * built from that stored host, so onAttach has to run first.
 */
package vn.torvabex.smartlist.v1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vn.torvabex.smartlist.v1.MainActivity;
import vn.torvabex.smartlist.v1.R;
import vn.torvabex.smartlist.v1.adapter.PlayListAdapter;

public class PlaylistFragment extends Fragment {

    private MainActivity mainActivity;
    private View rootview;

    public ListView lvPlaylist;
    public PlayListAdapter playlistAdapter;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a MainActivity.
        mainActivity = (MainActivity)activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.playlist_fragment, null);

        lvPlaylist = (ListView)rootview.findViewById(R.id.listPlaylist);

        initPlaylist();

        return rootview;
    }
    public void initPlaylist(){
        playlistAdapter = new PlayListAdapter(mainActivity, new ArrayList<>());
        lvPlaylist.setAdapter(playlistAdapter);
        TextView tv3 = (TextView)rootview.findViewById(R.id.list_tempty_tv3);
        lvPlaylist.setEmptyView(tv3);
    }
}

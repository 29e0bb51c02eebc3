/*
 * Lists the songs of the singer picked in MainActivity, filtered by the host's search text, from
 * the local DBFlow database a page at a time as the user scrolls. Tapping a song queues it on the
 * remote playlist, either plainly or with a follow-up call that moves it to the top, and then
 * raises the song's and singer's play counts locally. The fragment shares the host's search box,
 * selected singer, playlist data, confirm flag and Volley request queue. onAttach must run before
 * onCreateView, and setSingerInfo needs the views and adapter that onCreateView builds.
 */
package vn.torvabex.smartlist.v1.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.logger.Logger;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.Utils;

import vn.torvabex.smartlist.v1.DialogFactory;
import vn.torvabex.smartlist.v1.MainActivity;
import vn.torvabex.smartlist.v1.MyApplication;
import vn.torvabex.smartlist.v1.R;
import vn.torvabex.smartlist.v1.adapter.SingerSongListAdapter;
import vn.torvabex.smartlist.v1.common.Constant;
import vn.torvabex.smartlist.v1.common.EndlessScrollListener;
import vn.torvabex.smartlist.v1.database.singer;
import vn.torvabex.smartlist.v1.database.singer_Table;
import vn.torvabex.smartlist.v1.database.song;
import vn.torvabex.smartlist.v1.database.song_Table;
import vn.torvabex.smartlist.v1.network.MyNetwork;
import vn.torvabex.smartlist.v1.network.StringUTF8Request;

public class SingerFragment extends Fragment {

    /**
     * Set in onAttach and used by every handler below, so none of them may run before the fragment
     * is attached.
     */
    private MainActivity mainActivity;
    private View rootview;

    private TextView tvSingerName;
    private LinearLayout layoutSelectedSinger,layoutSinger;
    private ImageView ivSinger;
    private Button btnBackToSingerList;

    private ListView lvSong;
    public SingerSongListAdapter songListAdapter;

    /**
     * Every query hands this value to the adapter; onLoadMore passes the field, while
     * getSongData's parameter of the same name shadows it.
     */
    protected int searchID = 20000;
    /**
     * Gates endless scrolling: each query result sets it, false after a page shorter than
     * PAGE_SIZE and true after a full one.
     */
    private boolean isMoreSongData= true;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity)activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.singer_fragment, null);

        // initContent must come first because initSongList attaches the adapter to the lvSong it
        // looks up.
        initContent();
        initSongList();

        return rootview;
    }
    private void initContent() {
        lvSong = (ListView)rootview.findViewById(R.id.listSong);
        layoutSinger = (LinearLayout)rootview.findViewById(R.id.layoutSinger);
        layoutSelectedSinger = (LinearLayout)rootview.findViewById(R.id.layoutSelectedSinger);
        tvSingerName = (TextView)rootview.findViewById(R.id.tvSingerName);
        ivSinger = (ImageView)rootview.findViewById(R.id.ivSinger);
        btnBackToSingerList = (Button)rootview.findViewById(R.id.btnBackToSingerList);
        btnBackToSingerList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back switches the host to NORMAL_MODE, redraws its form and puts the last
                // search keyword back in the search box.
                mainActivity.hideSoftInput(view);
                MainActivity.DISPLAY_MODE = MainActivity.NORMAL_MODE;
                mainActivity.renderForm();
                mainActivity.txtSearchSong.setText(mainActivity.lastSearchKeyword);
            }
        });
    }
    private void initSongList() {
        songListAdapter = new SingerSongListAdapter(mainActivity, new ArrayList<song>(), "");
        lvSong.setAdapter(songListAdapter);

        TextView tv = (TextView)rootview.findViewById(R.id.list_tempty_tv);
        lvSong.setEmptyView(tv);

        lvSong.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Nothing is loaded once a short page has come back, until a later query returns a
                // full page again.
                if(isMoreSongData){
                    doSearchSong(page, false, searchID);
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The soft keyboard is hidden as soon as the user starts dragging the list.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    mainActivity.hideSoftInput(view);
                }
            }
        });
        lvSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                mainActivity.hideSoftInput(view);

                final song songItem = (song)parent.getItemAtPosition(position);
                // Songs marked selected in getSongData are already on the playlist, so tapping
                // them does nothing.
                if(songItem.isSelected()){
                    return;
                }
                //Show the action menu of the selected song
                if(mainActivity.controlConfirm) {
                    final Dialog dialog = DialogFactory.getImmersiveDialog(mainActivity);
                    dialog.setContentView(R.layout.action_select_dialog);
                    TextView btnSong = dialog.findViewById(R.id.btnSong);
                    btnSong.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onSongSelected(songItem);
                            dialog.dismiss();
                        }
                    });
                    TextView btnTop = dialog.findViewById(R.id.btnTop);
                    btnTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onSongSelectedPriority(songItem);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                else{
                    // The plain add runs on a new thread because it also writes play counts to the
                    // database.
                    new Thread(new Runnable() {
                        public void run() {
                            onSongSelected(songItem);
                        }
                    }).start();
                }
            }
        });
    }


    public void setSingerInfo(singer singerInfo) {
        // A null singer is ignored; otherwise the image loads only when a URL exists, and a fresh
        // first-page search runs either way.
        if (singerInfo != null) {
            if(singerInfo.getSingerImageUrl() != null){
                RequestBuilder<Drawable> ri = Glide.with(SingerFragment.this).load(singerInfo.getSingerImageUrl()).
                        placeholder(R.drawable.ic_singer_no_image).error(R.drawable.ic_singer_no_image);
                // The loaded image is drawn with its corners rounded by a 10 pixel radius.
                RequestOptions ro = RequestOptions.bitmapTransform(new RoundedCorners(10));
                // RESOURCE caches the transformed image on disk rather than the original download.
                ri.apply(ro).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(ivSinger);
            }
            doSearchSong();
        }
    }
    public void onSongSelected(song songItem) {
        if(songItem != null) {
            MyNetwork.addSongToPlaylist(mainActivity, songItem.FileName, mainActivity.requestQueue);
            // Play counts are raised in the same call that hands the song to MyNetwork.
            increasePlayCount(songItem);
        }
    }

    public void onSongSelectedPriority(song songItem) {
        if(songItem == null) return;
        String apiurl = MyNetwork.getAddSongToPlaylistAPI(songItem.FileName);
        // The first GET adds the song; only after it succeeds do the two follow-up calls run, and
        // on a Volley error neither of them is sent.
        StringUTF8Request sr = new StringUTF8Request(Request.Method.GET, apiurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Move the song just added (last in the remote list) to the top
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    String url = MyApplication.getServerRoot() + "bmmsvc.php?act=songlist";
                                    String bmm = Utils.sendHttpRequest(url);
                                    JSONArray bmmArray = new JSONArray(bmm);
                                    // An empty song list gives an index of -1, and the get then
                                    // throws, which lands in the catch below.
                                    int idx = bmmArray.length() - 1;
                                    JSONObject obj = (JSONObject) bmmArray.get(idx);
                                    String bmmid = obj.getString("id");
                                    url = MyApplication.getServerRoot() + "dbop.php?act=pr&i=" + bmmid;
                                    Utils.sendHttpRequest(url);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // The tag lets the queue cancel all requests of this group at once with cancelAll.
        sr.setTag("SINGER_LIST_REQUESTS");
        sr.setRetryPolicy(MyNetwork.getDefaultRetryPolicy());
        mainActivity.requestQueue.add(sr);
        // Play counts are raised as soon as the request is queued, before any response arrives.
        increasePlayCount(songItem);
    }

    /**
     * freq is the first sort key in getSongData, so each pick moves a song up the list; a song at
     * freq 3 becomes 4. The singer's Star is raised as well, and any failure is logged, not
     * thrown.
     */
    public void increasePlayCount(song songItem){
        try {
            if (songItem != null) {
                songItem.freq += 1;
                songItem.update();
            }
            // Only the singer in SingerID1 is credited; SingerID2 is never looked up.
            singer singer = getSinger(songItem.SingerID1);
            if (singer != null) {
                singer.Star += 1;
                singer.update();
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public singer getSinger(int ID){
        try {
            // The first matching row is returned; no row or an exception gives null.
            List<singer> singerlist = SQLite.select().from(singer.class).where(singer_Table.ID.eq(ID)).queryList();
            if (singerlist.size() > 0) {
                return singerlist.get(0);
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return null;
    }
    public void doSearchSong() {
        // A fresh search starts at page 1 with the clear flag set, so the list is replaced rather
        // than extended.
        doSearchSong(1, true, searchID);
    }
    public void doSearchSong(int currentpage, boolean clearFlag, int searchID) {
        // The keyword is trimmed and lowercased; an empty keyword becomes the pattern "%%", which
        // matches every non-null value.
        final String keyword = mainActivity.txtSearchSong.getText().toString().trim().toLowerCase();
        getSongData(keyword, currentpage, clearFlag, searchID);
    }
    public void getSongData(final String keyword, final int page, final boolean clearFlag, final int searchID) {
        // A row passes the name test if any of the four text columns contains the keyword.
        OperatorGroup nameGroup = OperatorGroup.clause();
        nameGroup.or(song_Table.SongName.like("%" + keyword + "%"));
        nameGroup.or(song_Table.SongNamePinyin.like("%" + keyword + "%"));
        nameGroup.or(song_Table.FileName.like("%" + keyword + "%"));
        nameGroup.or(song_Table.PyCode.like("%" + keyword + "%"));

        // A song counts for the singer if the singer appears in either of its two singer columns.
        OperatorGroup singerGroup = OperatorGroup.clause();
        if(mainActivity.selectedSinger!=null) {
            singerGroup.or(song_Table.SingerID1.is(mainActivity.selectedSinger.ID));
            singerGroup.or(song_Table.SingerID2.is(mainActivity.selectedSinger.ID));
        }
        OperatorGroup mainGroup = OperatorGroup.clause();
        // With a singer selected, a row must pass both the singer group and the name group.
        mainGroup.and(mainActivity.selectedSinger == null ? null : singerGroup);
        mainGroup.and(nameGroup);

        // Rows are sorted by freq, then PyCode, SongNamePinyin, SongName and FileName, each
        // descending; page 3 skips 2 × PAGE_SIZE rows and returns the next PAGE_SIZE.
        AsyncQuery<song> asyncQuery = SQLite.select()
                .from(song.class)
                .where(mainGroup)
                .orderBy(song_Table.freq, false)
                .orderBy(song_Table.PyCode, false)
                .orderBy(song_Table.SongNamePinyin, false)
                .orderBy(song_Table.SongName, false)
                .orderBy(song_Table.FileName, false)
                .limit(Constant.PAGE_SIZE)
                .offset((page - 1) * Constant.PAGE_SIZE)
                .async()
                .queryListResultCallback(new QueryTransaction.QueryResultListCallback<song>() {
                    @Override
                    public void onListQueryResult(QueryTransaction transaction, @NonNull List<song> tResult) {
                        if(tResult != null){
                            // Each result whose FileName matches an entry's file name in the
                            // host's playlist data is marked selected, so its tap is ignored
                            // later.
                            if(mainActivity.playlistData != null){
                                for(int i=0;i<tResult.size();i++){
                                    for(int j=0;j<mainActivity.playlistData.size();j++){
                                        if(tResult.get(i).FileName.equals(mainActivity.playlistData.get(j).getFn()))
                                            tResult.get(i).setSelected(true);
                                    }
                                }
                            }
                            songListAdapter.setKeyword(keyword);
                            songListAdapter.setClearFlag(clearFlag);
                            songListAdapter.setSearchID(searchID);
                            // Page 1 clears the adapter first, while later pages arrive with the
                            // flag false and are appended below.
                            if (songListAdapter.isClearFlag()) {
                                songListAdapter.clear();
                            }
                            songListAdapter.addAll(tResult);
                            songListAdapter.notifyDataSetChanged();
                            // A page returning fewer rows than PAGE_SIZE means the table is
                            // exhausted, so scrolling stops asking for more.
                            if(tResult.size() < Constant.PAGE_SIZE){
                                isMoreSongData = false;
                            }else{
                                isMoreSongData =true;
                            }
                        }
                    }
                })
                .error(new Transaction.Error() {
                    @Override
                    public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                        // A failed query is only logged; the list keeps whatever it showed before.
                        Logger.e("SyncList--error ", "SyncList--error---" + error.getMessage());
                    }
                })
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(@NonNull Transaction transaction) {
                    }
                });
        // execute only starts the query; rows reach the adapter later, through the result callback
        // above.
        asyncQuery.execute();
    }
}

/*
 * Shows a searchable, paged song list and singer grid backed by local DBFlow tables, and sends
 * chosen songs to a remote playlist. The search text comes from the host MainActivity's text box,
 * which doSearchSong and doSearchSinger read before running async queries. The query callbacks
 * fill the adapters, either replacing the list or appending a page. The language spinner and the
 * category strip store filters in fields and rerun the song search. Picking a song sends it to the
 * server, optionally moved to the top, and raises local play counters that drive the sort order,
 * while the static MainActivity.DISPLAY_MODE is shared with the activity to switch singer
 * browsing.
 */
package vn.torvabex.smartlist.v1.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import utils.VKToast;

import vn.torvabex.smartlist.v1.DialogFactory;
import vn.torvabex.smartlist.v1.MainActivity;
import vn.torvabex.smartlist.v1.MyApplication;
import vn.torvabex.smartlist.v1.R;
import vn.torvabex.smartlist.v1.adapter.CategoryRecyclerViewAdapter;
import vn.torvabex.smartlist.v1.adapter.SingerListAdapter;
import vn.torvabex.smartlist.v1.adapter.SongListAdapter;
import vn.torvabex.smartlist.v1.common.Constant;
import vn.torvabex.smartlist.v1.common.EndlessScrollListener;
import vn.torvabex.smartlist.v1.common.GridViewEx;
import vn.torvabex.smartlist.v1.data.Category;
import vn.torvabex.smartlist.v1.database.singer;
import vn.torvabex.smartlist.v1.database.singer_Table;
import vn.torvabex.smartlist.v1.database.song;
import vn.torvabex.smartlist.v1.database.song_Table;
import vn.torvabex.smartlist.v1.network.MyNetwork;
import vn.torvabex.smartlist.v1.network.StringUTF8Request;

public class SongFragment extends Fragment {
    /**
     * Passed unchanged to the song adapter with every song query; nothing in this class changes
     * it.
     */
    protected int searchID = 10000;
    public SingerListAdapter singerListAdapter;
    public SongListAdapter songListAdapter;
    private View rootview;
    private Spinner spLanguage;
    private GridViewEx gridViewSinger;
    private ListView lvSong;
    private MainActivity mainActivity;
    /**
     * Cleared when a song page comes back shorter than the page size, which stops the list's
     * load-more until a full page arrives again.
     */
    private boolean isMoreSongData = true;
    /**
     * Same rule as isMoreSongData, for the singer grid's load-more.
     */
    private boolean isMoreSingerData = true;
    /**
     * Language id taken from R.array.language_list_id; a value of zero or below leaves the song
     * query without a language condition.
     */
    private int selectedLanguage;
    private LinearLayout categoryHeader;
    /**
     * Starts as the first category and is read by getCategoryOperator on each song search.
     */
    private Category selectedCategory;
    private RecyclerView recyclerViewCategory;
    ArrayList<Category> listCategory;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means only a MainActivity can host this fragment; any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.song_fragment, null);
        // initContent must run first, because the other init methods use the views it looks up.
        initContent();
        initCategoryList();
        initSingerList();
        initSongList();
        return rootview;
    }

    private void initContent() {
        lvSong = (ListView) rootview.findViewById(R.id.listSong);
        gridViewSinger = (GridViewEx) rootview.findViewById(R.id.gridViewSinger);
        spLanguage = (Spinner) rootview.findViewById(R.id.spLanguage);
        categoryHeader = (LinearLayout) rootview.findViewById(R.id.categoryHeader);
        recyclerViewCategory = (RecyclerView) rootview.findViewById(R.id.categoryView);

        ArrayAdapter adapter = new ArrayAdapter(this.mainActivity, R.layout.spinner_item, getResources().getStringArray(R.array.language_list));
        adapter.setDropDownViewResource(R.layout.spinner_list_item);
        spLanguage.setAdapter(adapter);
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mainActivity.hideSoftInput(view);
                // The id array is indexed in parallel with language_list, so both arrays need the
                // same order and length or the index goes out of range.
                int[] arrayLanguageID = getResources().getIntArray(R.array.language_list_id);
                selectedLanguage = arrayLanguageID[position];
                spLanguage.setSelected(true);
                // Android's Spinner also reports its initial selection once laid out, so a first
                // song search runs here without any user action.
                doSearchSong();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initCategoryList() {

        String[] categoryData = getResources().getStringArray(R.array.category_data);
        listCategory = new ArrayList<>();
        String[] fields;
        for (int i = 0; i < categoryData.length; i++) {
            // Each entry must hold at least four ';'-separated fields, or the fields[3] access
            // below throws ArrayIndexOutOfBoundsException.
            fields = categoryData[i].split(";");
            listCategory.add(new Category(fields[0], fields[1], fields[2], fields[3]));
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mainActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewCategory.setLayoutManager(layoutManager);
        CategoryRecyclerViewAdapter listAdapter = new CategoryRecyclerViewAdapter(this.mainActivity, listCategory);
        recyclerViewCategory.setAdapter(listAdapter);
        // Index 0 is both highlighted and used as the filter, so category_data must not be empty.
        listAdapter.setSelected(0);
        selectedCategory = listCategory.get(0);
        listAdapter.setOnItemClickListener(new CategoryRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, final Category category, final int position) {
                mainActivity.hideSoftInput(view);
                // The worker thread only posts back to the main looper, so the highlight change
                // and the search still run on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listAdapter.setSelected(position);
                                listAdapter.notifyDataSetChanged();
                                selectedCategory = category;
                                // Reruns the search from page one, replacing the current list.
                                doSearchSong();
                            }
                        });
                    }
                }).start();

            }
        });
    }

    private void initSingerList() {
        singerListAdapter = new SingerListAdapter(this.mainActivity, new ArrayList<singer>());
        gridViewSinger.setAdapter(singerListAdapter);
        TextView empty = (TextView) rootview.findViewById(R.id.list_tempty_tv2);
        gridViewSinger.setEmptyView(empty);
        // Singer load-more repeats the keyword stored in lastSearchKeyword by getSingerData rather
        // than reading the search box.
        gridViewSinger.setOnScrollListener(new EndlessScrollListener() {
            public void onLoadMore(int page, int totalItemsCount) {
                if (isMoreSingerData) {
                    getSingerData(mainActivity.lastSearchKeyword, page, false);
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // Hides the keyboard as soon as the user starts dragging the grid.
                        mainActivity.hideSoftInput(view);
                        break;
                }
            }
        });
        gridViewSinger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                mainActivity.hideSoftInput(view);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Once DISPLAY_MODE is SINGER_SELECTED_MODE, getCategoryOperator
                                // drops the category condition from later song searches.
                                mainActivity.selectedSinger = (singer) parent.getItemAtPosition(position);
                                MainActivity.DISPLAY_MODE = MainActivity.SINGER_SELECTED_MODE;
                                mainActivity.renderForm();
                                mainActivity.txtSearchSong.setText("");
                            }
                        });
                    }
                }).start();
            }
        });
    }

    private void initSongList() {
        songListAdapter = new SongListAdapter(this.mainActivity, new ArrayList<song>(), "");
        lvSong.setAdapter(songListAdapter);
        TextView empty = (TextView) rootview.findViewById(R.id.list_tempty_tv);
        lvSong.setEmptyView(empty);
        lvSong.setOnScrollListener(new EndlessScrollListener() {
            public void onLoadMore(int page, int totalItemsCount) {
                if (isMoreSongData) {
                    // Song paging rereads the search box through doSearchSong, so text typed
                    // between pages changes the query for the later pages.
                    doSearchSong(page, false, searchID);
                }
            }
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mainActivity.hideSoftInput(view);
                        break;
                }
            }
        });
        lvSong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                mainActivity.hideSoftInput(view);
                final song song = (song) parent.getItemAtPosition(position);
                // Songs already marked as being in the playlist, as set in getSongData, ignore
                // clicks.
                if(song.isSelected()) return;
                // With confirmation on, a dialog offers a normal add or an add-to-top; otherwise
                // the song is added directly on a background thread.
                if (mainActivity.controlConfirm) {
                    final Dialog dialog = DialogFactory.getImmersiveDialog(mainActivity);
                    dialog.setContentView(R.layout.action_select_dialog);
                    TextView btn = (TextView) dialog.findViewById(R.id.btnSong);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onSongSelected(song);
                            dialog.dismiss();
                        }
                    });
                    btn = (TextView) dialog.findViewById(R.id.btnTop);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onSongSelectedPriority(song);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            onSongSelected(song);
                        }
                    }).start();
                }
            }
        });
    }

    public void onSongSelected(song song) {
        if (song != null) {
            MyNetwork.addSongToPlaylist(mainActivity, song.FileName, mainActivity.requestQueue);
            // Called as soon as addSongToPlaylist returns, so the counters change whatever the
            // server answers.
            increasePlayCount(song);
        }
    }

    /**
     * Adds the song through a Volley GET. Only after a successful response does it ask the server
     * to prioritize the last playlist entry, relying on that entry being the song just added.
     */
    public void onSongSelectedPriority(final song song) {
        if (song == null)
            return;
        String url = MyNetwork.getAddSongToPlaylistAPI(song.FileName);
        StringUTF8Request stringRequest = new StringUTF8Request(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // move the last song of the playlist to the top
                            String result = Utils.sendHttpRequest(MyApplication.getServerRoot() + "bmmsvc.php?act=songlist");
                            JSONArray json = new JSONArray(result);
                            // With an empty playlist, json.length() - 1 is -1, so get throws and
                            // the catch only prints the stack trace.
                            JSONObject obj = (JSONObject) json.get(json.length() - 1);
                            String id = obj.getString("id");
                            Utils.sendHttpRequest(MyApplication.getServerRoot() + "dbop.php?act=pr&i=" + id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) ;

        // A Volley tag lets the queue cancel this request together with any others that share the
        // same tag.
        stringRequest.setTag("SINGER_LIST_REQUESTS");
        stringRequest.setRetryPolicy(MyNetwork.getDefaultRetryPolicy());
        mainActivity.requestQueue.add(stringRequest);
        // Runs right after queueing, before the server responds and regardless of its answer.
        increasePlayCount(song);
    }

    /**
     * Does nothing when already in singer mode or when no singer row matches SingerID1 (a
     * toast is shown instead).
     */
    public void onSingerSelected(song song) {
        if (MainActivity.DISPLAY_MODE != MainActivity.SINGER_SELECTED_MODE && song != null) {
            singer singer = getSinger(song.SingerID1);
            if (singer != null) {
                MainActivity.DISPLAY_MODE = MainActivity.SINGER_SELECTED_MODE;
                this.mainActivity.selectedSinger = singer;
                this.mainActivity.renderForm();
                // Keeps the current search text in lastSearchKeyword before the box is cleared.
                this.mainActivity.lastSearchKeyword = this.mainActivity.txtSearchSong.getText().toString();
                this.mainActivity.txtSearchSong.setText("");
            } else {
                VKToast.showToast(this.mainActivity, getResources().getString(R.string.singer_not_available), false);
            }
        }
    }

    /**
     * Adds one to the song's freq and to its first singer's Star, then saves both rows. These
     * columns are the leading sort keys of the song and singer queries, so played items move up.
     * Any exception is logged and not rethrown.
     */
    public void increasePlayCount(song song) {
        try {
            if (song != null) {
                song.freq++;
                song.update();
            }
            singer singer = getSinger(song.SingerID1);
            if (singer != null) {
                singer.Star++;
                singer.update();
            }
        } catch (Exception ex) {
            Logger.e(ex.toString());
        }
    }

    /**
     * Returns the first singer row whose ID equals id, or null when no row matches or the query
     * throws.
     */
    public singer getSinger(int id) {
        singer singer = null;
        try {
            List<singer> singers = SQLite.select()
                    .from(singer.class)
                    .where(singer_Table.ID.eq(id))
                    .queryList();
            if (singers.size() > 0) {
                singer = singers.get(0);
            }
        } catch (Exception ex) {
            Logger.e(ex.toString());
        }
        return singer;
    }

    public void doSearchSong() {
        // Page 1 with clearFlag true replaces the list with a fresh first page.
        doSearchSong(1, true, searchID);
    }

    /**
     * The keyword is trimmed and lowercased. clearFlag true starts a new list, false appends a page.
     */
    public void doSearchSong(int page, boolean clearFlag, int searchID) {
        String keyword = mainActivity.txtSearchSong.getText().toString().trim().toLowerCase();
        getSongData(keyword, page, clearFlag, searchID);
    }

    public void getSongData(String keyword, int page, final boolean clearFlag, final int searchID) {
        final int limit = Constant.PAGE_SIZE;
        // Pages are 1-based: if PAGE_SIZE were 20, page 3 would give offset 40 and page 1 offset
        // 0.
        int offset = (page - 1) * limit;
        OperatorGroup searchGroup = OperatorGroup.clause();
        // A song matches when the keyword appears anywhere in any of these four columns; an empty
        // keyword gives the pattern %%, which any non-null value matches.
        searchGroup.or(song_Table.SongName.like("%" + keyword + "%"));
        searchGroup.or(song_Table.SongNamePinyin.like("%" + keyword + "%"));
        searchGroup.or(song_Table.FileName.like("%" + keyword + "%"));
        searchGroup.or(song_Table.PyCode.like("%" + keyword + "%"));
        OperatorGroup whereOperatorGroup = OperatorGroup.clause();
        // The language, category and keyword conditions are ANDed; a null condition, as for
        // language 0 or no category, adds nothing to the group.
        whereOperatorGroup.and(selectedLanguage > 0 ? song_Table.Lang.eq(selectedLanguage) : null);
        whereOperatorGroup.and(getCategoryOperator());
        whereOperatorGroup.and(searchGroup);
        AsyncQuery asyncQuery = SQLite.select()
                .from(song.class)
                .where(whereOperatorGroup)
                .orderBy(song_Table.freq, false)
                .orderBy(song_Table.PyCode, false)
                .orderBy(song_Table.SongNamePinyin, false)
                .orderBy(song_Table.SongName, false)
                .orderBy(song_Table.FileName, false)
                .limit(limit)
                .offset(offset)
                .async()
                .queryListResultCallback(new QueryTransaction.QueryResultListCallback<song>() {
                    @Override
                    public void onListQueryResult(QueryTransaction transaction, @NonNull List<song> tResult) {
                        if (tResult != null) {
                            // check in current playlist
                            if (mainActivity.playlistData != null) {
                                for (int i = 0; i < tResult.size(); i++) {
                                    for (int j = 0; j < mainActivity.playlistData.size(); j++) {
                                        if (tResult.get(i).FileName.equals(mainActivity.playlistData.get(j).getFn()))
                                            tResult.get(i).setSelected(true);
                                    }
                                }
                            }
                            // The keyword, clear flag and searchID are stored on the adapter
                            // before rows are added, and the clear decision is then read back from
                            // the adapter.
                            songListAdapter.setKeyword(keyword);
                            songListAdapter.setClearFlag(clearFlag);
                            songListAdapter.setSearchID(searchID);
                            if (songListAdapter.isClearFlag())
                                songListAdapter.clear();
                            songListAdapter.addAll(tResult);
                            songListAdapter.notifyDataSetChanged();
                            // A short page means there are no more rows, so load-more is turned
                            // off; a full page turns it back on.
                            if (tResult.size() < limit) {
                                isMoreSongData = false;
                            } else {
                                isMoreSongData = true;
                            }
                        }
                    }

                })
                .error(new Transaction.Error() {
                    @Override
                    public void onError(@NonNull Transaction transactions, @NonNull Throwable error) {
                        Logger.e("SyncList--error ", "SyncList--error---" + error.getMessage());
                    }
                })
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(@NonNull Transaction transaction) {
                    }
                });
        asyncQuery.execute();
    }

    private OperatorGroup getCategoryOperator() {
        // no category filter while browsing the songs of a singer
        if (selectedCategory == null || MainActivity.DISPLAY_MODE == MainActivity.SINGER_SELECTED_MODE) {
            return null;
        }
        OperatorGroup operatorGroup = OperatorGroup.clause();
        // others_song returns null, which adds no condition; an id not listed here returns the
        // group with nothing added to it.
        switch (selectedCategory.getId()) {
            case "love_song":
                operatorGroup.and(song_Table.SongTypeID.eq(1));
                break;
            case "birthday_song":
                operatorGroup.and(song_Table.SongTypeID.eq(2));
                break;
            case "army_song":
                operatorGroup.and(song_Table.SongTypeID.eq(5));
                break;
            case "kid_song":
                operatorGroup.and(song_Table.SongTypeID.eq(6));
                break;
            case "dance_song":
                operatorGroup.and(song_Table.SongTypeID.eq(7));
                break;
            case "new_song":
                operatorGroup.and(song_Table.NewSong.eq(1));
                break;
            case "others_song":
                operatorGroup = null;
                break;
            case "remix_song":
                operatorGroup.and(song_Table.SongTypeID.eq(4));
                break;
        }
        return operatorGroup;
    }

    public void doSearchSinger() {
        String keyword = mainActivity.txtSearchSong.getText().toString().trim().toLowerCase();
        getSingerData(keyword, 1, true);
    }

    public void getSingerData(String keyword, int page, final boolean clearFlag) {
        // Stored as typed, before escaping, so the grid's load-more can repeat this search for
        // later pages.
        mainActivity.lastSearchKeyword = keyword;
        // The escaped keyword is the one placed into the LIKE patterns below.
        keyword = Utils.escapeSQL(keyword);
        final int limit = Constant.PAGE_SIZE;
        int offset = (page - 1) * limit;
        OperatorGroup searchGroup = OperatorGroup.clause();
        searchGroup.or(singer_Table.Name.like("%" + keyword + "%"));
        searchGroup.or(singer_Table.NamePinyin.like("%" + keyword + "%"));
        searchGroup.or(singer_Table.Spell.like("%" + keyword + "%"));
        OperatorGroup whereOperatorGroup = OperatorGroup.clause();
        // Lists only singers whose ID appears as SingerID1 on at least one song.
        whereOperatorGroup.and(singer_Table.ID.in(SQLite.select(song_Table.SingerID1).from(song.class)));
        whereOperatorGroup.and(searchGroup);
        AsyncQuery asyncQuery = SQLite.select()
                .from(singer.class)
                .where(whereOperatorGroup)
                .orderBy(singer_Table.Star, false)
                .orderBy(singer_Table.Name, true)
                .orderBy(singer_Table.NamePinyin, true)
                .orderBy(singer_Table.Spell, false)
                .limit(limit)
                .offset(offset)
                .async()
                .queryListResultCallback(new QueryTransaction.QueryResultListCallback<singer>() {
                    @Override
                    public void onListQueryResult(QueryTransaction transaction, @NonNull List<singer> tResult) {
                        if (tResult != null) {
                            singerListAdapter.setClearFlag(clearFlag);
                            if (singerListAdapter.isClearFlag())
                                singerListAdapter.clear();
                            singerListAdapter.addAll(tResult);
                            singerListAdapter.notifyDataSetChanged();
                            // Uses the same end-of-data rule as the song list, applied to the
                            // singer grid.
                            if (tResult.size() < limit) {
                                isMoreSingerData = false;
                            } else {
                                isMoreSingerData = true;
                            }
                        }
                    }

                })
                .error(new Transaction.Error() {
                    @Override
                    public void onError(@NonNull Transaction transactions, @NonNull Throwable error) {
                        Logger.e("SyncList--error ", "SyncList--error---" + error.getMessage());
                    }
                })
                .success(new Transaction.Success() {
                    @Override
                    public void onSuccess(@NonNull Transaction transaction) {

                    }
                });
        asyncQuery.execute();
    }

}

/*
 * Main screen of a remote-control client for a networked player. A status task polls the player
 * over HTTP on a background timer and posts the connection state to a main-thread Handler. That
 * Handler fills the now-playing panel, redraws the connection button and leaves the connect
 * overlay once the player answers. A second timer fetches the queue only when the serial in the
 * latest status changes, and hands the list to another Handler that marks queued songs in the
 * visible fragment. The static DISPLAY_MODE picks which of three fragments, or the connect
 * overlay, renderForm shows. Both timers start in onResume and stop in onPause, and the control
 * buttons send HTTP commands through a Volley queue.
 */
package vn.torvabex.smartlist.v1;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import it.sephiroth.android.library.tooltip.TooltipManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.droidparts.widget.ClearableEditText;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.MarqueeTextView;
import utils.Utils;
import utils.VKToast;

import vn.torvabex.smartlist.v1.common.Constant;
import vn.torvabex.smartlist.v1.data.Playlist;
import vn.torvabex.smartlist.v1.database.singer;
import vn.torvabex.smartlist.v1.database.song;
import vn.torvabex.smartlist.v1.fragment.PlaylistFragment;
import vn.torvabex.smartlist.v1.fragment.SingerFragment;
import vn.torvabex.smartlist.v1.fragment.SongFragment;
import vn.torvabex.smartlist.v1.network.MyNetwork;

/**
 * Fragments reach this activity's public fields, such as the request queue, the search box and the
 * selected singer, and the static mode and page fields are shared with them, so changing these
 * fields affects code in other classes.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Index into headerButton of the highlighted tab: SONG_PAGE (0) for the song tab and
     * PLAYLIST_PAGE (1) for the playlist tab. renderHeaderTab compares each button's index with
     * this value.
     */
    public static int selectedPageIndex = 0;
    /**
     * afterTextChanged skips the search when the box text equals this value. It starts empty, so
     * emptying the box does not start a search while it still holds its initial value.
     */
    public String lastSearchKeyword = "";
    /**
     * Rebuilt from scratch by playListHandler each time a new queue arrives, in the order the
     * player returned it.
     */
    public ArrayList< Playlist > playlistData;
    public singer selectedSinger;
    /**
     * Queue serial of the last list that was fetched. PlaylistTimerTask fetches again only when
     * the status reports a different serial. The tab handlers reset it to "" to force a fetch on
     * the next tick, unless the reported serial is itself "".
     */
    public String LAST_SN_SONGLIST = "";
    /**
     * The mode numbers are not in display order: normal 1, playlist 2, singer 3, connect 4. Only
     * equality is ever tested, so the order has no effect.
     */
    public static final int NORMAL_MODE = 1;
    public static final int SINGER_SELECTED_MODE = 3;
    public static final int PLAYLIST_SELECTED_MODE = 2;
    public static final int Connect_MODE = 4;
    /**
     * Static, so every instance and every fragment sees the same mode. renderForm turns it into
     * fragment visibility, and both Handlers and the TextWatcher branch on it.
     */
    public static int DISPLAY_MODE = NORMAL_MODE;
    public static final int SONG_PAGE = 0;
    public static final int PLAYLIST_PAGE = 1;
    public PlaylistFragment playlistFragment;
    public SingerFragment singerFragment;
    public SongFragment songFragment;
    /**
     * Reloaded in each onResume from the "pref_control_confirmation" preference, which defaults to
     * true. When it is true, play, stereo, next and replay ask for confirmation first; the volume
     * buttons never do.
     */
    public boolean controlConfirm;
    /**
     * Incremented on every text change, including changes that afterTextChanged then skips.
     */
    protected int searchID;
    public RequestQueue requestQueue;
    public ClearableEditText txtSearchSong;
    private TextView tvPlaylistCounter;
    private Button btnSong;
    private Button btnPlaylist;
    private TextView btnSetting;
    /**
     * Holds the song and playlist tab buttons, in the same order as the SONG_PAGE and
     * PLAYLIST_PAGE indexes.
     */
    private View[] headerButton;
    private TextView btnPlay;
    private TextView btnLR;
    private TextView btnReplay;
    private TextView btnNext;
    private TextView btnVolInc;
    private TextView btnVolDec;
    private TextView btnFun;
    /**
     * While it is true, the first online status tick runs the initial song and singer searches in
     * onlineMode and then clears it.
     */
    private boolean isFirstLoad = true;
    private LinearLayout rootLayout;
    private LinearLayout layoutLCD;
    private ImageButton btnVoice;
    private TextView btnConnectionStatus;
    private TextView btnConnect;
    private SharedPreferences preferences;

    private Handler masterStatusHandler;
    private Handler playListHandler;
    private LinearLayout layerConnect;
    Context mContext = this;
    /**
     * Last connection state drawn on the status button. The masterStatusHandler redraws the button
     * only when an incoming state differs from this value.
     */
    private int connectStatus = -1;
    private MarqueeTextView txtSongName;
    private TextView txtSinger;
    private TextView txtFileName;
    /**
     * Records whether the singer view was open when the user switched to the playlist tab, so that
     * the song tab can reopen it on return.
     */
    private boolean isSelectSingerMode = false;
    /**
     * Starts at 0, so the first setBackgroundImage call applies the stored index whenever that
     * index is not 0. The preference default is 1.
     */
    private int currentBackgroundIndex;
    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1;
    /**
     * Makes sure the storage permission is requested at most once during the life of this activity
     * instance.
     */
    private boolean isReadWritePermissionMark = false;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A window feature has to be requested before any content is added to the window. That is
        // why this call comes before initContext, which calls setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Each time the system bars change visibility, for example when the user swipes them in,
        // the UI is hidden again 2000 ms later.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.hideSystemUI(MainActivity.this);
                    }
                }, 2000);
            }
        });

        // initContext must run first. It inflates the layout and looks up the views that the next
        // three calls attach listeners to, and it commits the fragments and shows the connect
        // overlay.
        isFirstLoad = true;
        shouldShowConnectionDialog = true;
        initContext();
        initHeaderTab();
        initSearch();
        initControlActions();

        // The voice-search button is removed when no microphone is available, so
        // startVoiceRecognitionActivity cannot be reached from it.
        if (!Utils.isMicroAvailable(this)) {
            btnVoice.setVisibility(View.GONE);
        }

        // Created on the main thread, so handleMessage runs there and can touch views.
        // PlaylistTimerTask sends it the queue as a JSONArray in msg.obj.
        playListHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    JSONArray arrSong = (JSONArray) msg.obj;
                    if (arrSong == null) {
                        return;
                    }
                    int arrLength = arrSong.length();
                    // Each JSON object in the reply becomes one Playlist through Utils.jsonToBean.
                    playlistData = new ArrayList<>();

                    for (int i = 0; i < arrLength; i++) {

                        Playlist pl = (Playlist) Utils.jsonToBean((JSONObject) arrSong.get(i), Playlist.class);
                        playlistData.add(pl);
                    }

                    // The counter changes only when the count changes. For example, going from "3"
                    // to 4 items plays the scale animation once and sets "4", while a repeat of 3
                    // leaves the counter alone.
                    if (!tvPlaylistCounter.getText().toString().equals("" + arrLength)) {
                        Animation a = AnimationUtils.loadAnimation(MainActivity.this, R.anim.scale_anim);
                        tvPlaylistCounter.startAnimation(a);
                        tvPlaylistCounter.setText("" + arrLength);
                        // An empty queue makes the counter INVISIBLE rather than GONE, so the
                        // header layout keeps its space.
                        if (arrLength != 0) {
                            tvPlaylistCounter.setVisibility(View.VISIBLE);
                        } else {
                            tvPlaylistCounter.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Each song in the visible list is marked selected if its FileName matches the
                    // fn of any queue entry. Every song is cleared first, so songs that left the
                    // queue lose their mark. The loop compares every song with every queue entry.
                    if (DISPLAY_MODE == NORMAL_MODE) {
                        for (int i = 0; i < songFragment.songListAdapter.getCount(); i++) {
                            song s = songFragment.songListAdapter.getItem(i);
                            s.setSelected(false);
                            for (int j = 0; j < playlistData.size(); j++) {
                                if (s.FileName.equals(playlistData.get(j).getFn())) {
                                    s.setSelected(true);
                                    break;
                                }
                            }
                        }
                        songFragment.songListAdapter.notifyDataSetChanged();
                        songFragment.singerListAdapter.notifyDataSetChanged();
                    } else if (DISPLAY_MODE == SINGER_SELECTED_MODE) {
                        // Same marking as in normal mode, applied to the singer fragment's song
                        // list instead.
                        for (int i = 0; i < singerFragment.songListAdapter.getCount(); i++) {
                            song s = singerFragment.songListAdapter.getItem(i);

                            s.setSelected(false);
                            for (int j = 0; j < playlistData.size(); j++) {
                                if (s.FileName.equals(playlistData.get(j).getFn())) {
                                    s.setSelected(true);
                                    break;
                                }
                            }

                        }
                        singerFragment.songListAdapter.notifyDataSetChanged();
                    } else if (DISPLAY_MODE == PLAYLIST_SELECTED_MODE) {

                        // The playlist adapter can still be null if the fragment has not built its
                        // view. In that case the list is not shown here; the data remains in
                        // playlistData.
                        if (playlistFragment.playlistAdapter != null)
                        {
                            playlistFragment.playlistAdapter.clear();
                            playlistFragment.playlistAdapter.addAll(playlistData);
                            playlistFragment.playlistAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };


        // Runs on the main thread and receives the boxed connection state posted by
        // MasterStatusTimerTask on each tick.
        masterStatusHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is the boxed connection state from MyApplication: CONNECTION_STATUS_OK
                // means connected, anything else means not connected.
                int status = (int) msg.obj;
                boolean connectionStatus = status == Constant.CONNECTION_STATUS_OK;

                if (connectionStatus) {

                    // The database update check runs once per onResume, because onResume sets the
                    // flag, and it is skipped while an update is running. The flag is cleared
                    // before the permission check, so a pending or refused request is not repeated
                    // on every tick.
                    if (MyApplication.SHOULD_CHECK_DB_UPDATE && !MyApplication.IS_DATA_UPDATING) {
                        MyApplication.SHOULD_CHECK_DB_UPDATE = false;

                        // From API 23 on, storage access needs a runtime grant. Request code 1
                        // ties this request to onRequestPermissionsResult, which starts updateDB
                        // once the grant arrives.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                if (!isReadWritePermissionMark) {
                                    isReadWritePermissionMark = true;
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                            1);
                                }
                            } else {
                                updateDB();
                            }
                        } else {
                            updateDB();
                        }
                    }
                    // Runs on every connected tick. It reads MyApplication.playerStatusDTO, which
                    // the timer task stores before it posts the OK state.
                    onlineMode();
                    // online
                    if (status != connectStatus) {
                        connectStatus = status;
                        updateConnectionStatusButton(true);

                        if (DISPLAY_MODE == Connect_MODE) {

                            DISPLAY_MODE = NORMAL_MODE;
                            renderForm();
                        }
                    }
                } else {

                    // Losing the connection only redraws the button. DISPLAY_MODE is not set back
                    // to Connect_MODE, so the overlay does not return.
                    if (status != connectStatus) {
                        connectStatus = status;
                        updateConnectionStatusButton(false);
                    }
                }
            }
        };
        // This call needs headerButton, which initContext fills, and it highlights the tab given
        // by the static selectedPageIndex.
        renderHeaderTab();
    }

    /**
     * Utils.doUpdateDB runs on a new plain thread, so the database update does not block the UI
     * thread.
     */
    private void updateDB() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.doUpdateDB(MainActivity.this, false);
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only grantResults[0] is checked, which is the write permission, the first entry in the
        // request. Any other outcome shows the permission toast and skips the update.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateDB();
            } else {
                VKToast.showToast(MainActivity.this, getResources().getString(R.string.readwrite_permission), true);
            }
        }
    }

    /**
     * true selects the success drawable and the "connected" text; false selects the failure
     * drawable and the "not connected" text.
     */
    private void updateConnectionStatusButton(boolean connectionStatus) {

        if (connectionStatus) {// status = 1
            btnConnectionStatus.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.new_box_success), null, null);
            btnConnectionStatus.setText(getResources().getString(R.string.connected));
        } else {
            btnConnectionStatus.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.new_box_fail), null, null);
            btnConnectionStatus.setText(getResources().getString(R.string.not_connected));
        }
    }

    private void initContext() {
        // The Volley queue is created here and used by all six sendCommand methods, and it is
        // public so other classes can reach it.
        requestQueue = Volley.newRequestQueue(this);
        // The layout must be set before any findViewById call below, or those calls find nothing.
        setContentView(R.layout.activity_main);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);
        txtSearchSong = (ClearableEditText) findViewById(R.id.txtSearch);
        tvPlaylistCounter = (TextView) findViewById(R.id.tvPlaylistCounter);

        btnSong = (Button) findViewById(R.id.btnSong);
        btnPlaylist = (Button) findViewById(R.id.btnPlaylist);
        btnVoice = (ImageButton) findViewById(R.id.btnVoice);
        btnConnectionStatus = (TextView) findViewById(R.id.btnConnectionStatus);

        layerConnect = (LinearLayout) findViewById(R.id.layerConnect);
        btnConnect = (TextView) findViewById(R.id.connectBtn);

        layoutLCD = (LinearLayout) findViewById(R.id.layoutLCD);
        txtSongName = (MarqueeTextView) findViewById(R.id.txtSongName);
        txtSinger = (TextView) findViewById(R.id.txtSinger);
        txtFileName = (TextView) findViewById(R.id.txtFileName);

        btnPlay = (TextView) findViewById(R.id.btnPlay);
        btnNext = (TextView) findViewById(R.id.btnNext);
        btnReplay = (TextView) findViewById(R.id.btnReplay);
        btnVolDec = (TextView) findViewById(R.id.btnVolDec);
        btnVolInc = (TextView) findViewById(R.id.btnVolInc);
        btnFun = (TextView) findViewById(R.id.btnFun);
        btnLR = (TextView) findViewById(R.id.btnLR);
        btnSetting = (TextView) findViewById(R.id.btnSetting);

        songFragment = new SongFragment();
        singerFragment = new SingerFragment();
        playlistFragment = new PlaylistFragment();

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();


        // All three fragments are added once into the same container, with only the song fragment
        // visible. renderForm later shows and hides them rather than replacing them, so each
        // fragment keeps its state.
        ft.add(R.id.layoutContent, songFragment).show(songFragment);
        ft.add(R.id.layoutContent, singerFragment).hide(singerFragment);
        ft.add(R.id.layoutContent, playlistFragment).hide(playlistFragment);

        ft.commit();

        headerButton = new View[2];
        headerButton[0] = btnSong;
        headerButton[1] = btnPlaylist;

        // The screen starts behind the connect overlay until masterStatusHandler first receives an
        // OK state.
        DISPLAY_MODE = Connect_MODE;
        renderForm();
    }

    private void initControlActions() {


        // This status button and btnConnect both open ConnectionManagerActivity with CLEAR_TOP,
        // which reuses an existing instance and clears the activities above it.
        btnConnectionStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);

                Intent intent = new Intent(MainActivity.this, ConnectionManagerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        btnFun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, FunActivity.class);
                // NEW_TASK starts FunActivity in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        // Play, stereo, next and replay all follow the same pattern. Each press vibrates and
        // clicks, then sends the command at once, or, when controlConfirm is set, builds a fresh
        // dialog and sends only from its positive button.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hapticFeedback();
                if (controlConfirm) {
                    final Dialog dialog = DialogFactory.getImmersiveDialog(mContext);
                    dialog.setContentView(R.layout.action_confirmation_dialog);
                    TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendCommandPlay();
                            dialog.dismiss();
                        }
                    });
                    TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    sendCommandPlay();
                }
            }
        });

        btnLR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hapticFeedback();
                if (controlConfirm) {
                    final Dialog dialog = DialogFactory.getImmersiveDialog(mContext);
                    dialog.setContentView(R.layout.action_confirmation_dialog);
                    TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendCommandLR();
                            dialog.dismiss();
                        }
                    });
                    TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    sendCommandLR();
                }
            }
        });

        // The volume buttons send at once even when controlConfirm is set. Each command carries
        // v=5 as its step.
        btnVolDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hapticFeedback();
                sendCommandVolDec();
            }
        });

        btnVolInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hapticFeedback();
                sendCommandVolInc();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hapticFeedback();
                if (controlConfirm) {
                    final Dialog dialog = DialogFactory.getImmersiveDialog(mContext);
                    dialog.setContentView(R.layout.action_confirmation_dialog);
                    TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendCommandNext();
                            dialog.dismiss();
                        }
                    });
                    TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    sendCommandNext();
                }
            }
        });

        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hapticFeedback();
                if (controlConfirm) {
                    final Dialog dialog = DialogFactory.getImmersiveDialog(mContext);
                    dialog.setContentView(R.layout.action_confirmation_dialog);
                    TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendCommandReplay();
                            dialog.dismiss();
                        }
                    });
                    TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    sendCommandReplay();
                }
            }
        });

        btnVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startVoiceRecognitionActivity();
            }
        });

        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);

                Intent intent = new Intent(MainActivity.this, ConnectionManagerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    private void initHeaderTab() {
// song or search
        btnSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);
                onTabChanged_Songlist();
            }
        });

        btnPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);
                onTabChanged_Playlist();
            }
        });
    }

    private void initSearch() {

        // search song
        txtSearchSong.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged fires before the edit is applied. Typing while the playlist
                // tab is open therefore moves back to the song page in NORMAL_MODE first, so that
                // afterTextChanged runs a search. The singer view is not restored here.
                if (DISPLAY_MODE == PLAYLIST_SELECTED_MODE) { // reset play list mode
                    DISPLAY_MODE = NORMAL_MODE;
                    selectedPageIndex = SONG_PAGE;

                    renderHeaderTab();
                    renderForm();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                searchID += 1;
                if (s.toString().equals(lastSearchKeyword)) {
                    return;
                }

                // Only the normal and singer modes search; the playlist and connect modes ignore
                // the new text. Normal mode searches both songs and singers.
                if (DISPLAY_MODE == NORMAL_MODE) {
                    songFragment.doSearchSong();
                    songFragment.doSearchSinger();
                } else if (DISPLAY_MODE == SINGER_SELECTED_MODE) {
                    singerFragment.doSearchSong();
                }

            }
        });

        txtSearchSong.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Losing focus hides the keyboard. Gaining focus shows a hint tooltip under the
                // box, with id 100. It appears after 800 ms, is at most 500 px wide, and closes on
                // an outside touch or after 5000 ms.
                if (!hasFocus) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    TooltipManager.getInstance().create(MainActivity.this, 100)
                            .anchor(txtSearchSong, TooltipManager.Gravity.BOTTOM)
                            .closePolicy(TooltipManager.ClosePolicy.TouchOutside, 5000)
                            .activateDelay(800)
                            .text(getResources().getString(R.string.search_song_tooltip))
                            .maxWidth(500)
                            .show();


                }
            }
        });
    }

    /**
     * Runs on the Timer's background thread, so the blocking HTTP call cannot freeze the UI. It
     * never touches views and passes its result to the main thread only through
     * masterStatusHandler.
     */
    class MasterStatusTimerTask extends TimerTask {
        @Override
        public void run() {

            Message msg = new Message();

            connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without a Wi-Fi connection the player is not polled at all, and the state is
            // reported as failed.
            mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            MyApplication.WIFI_CONNECTED = mWifi.isConnected();
            boolean statusBool = false;

            if (MyApplication.WIFI_CONNECTED) {
                String result = Utils.sendHttpRequest(MyApplication.getServerRoot() + "status.php?act=song");

                // A null result, one starting with "Error" or a reply that is not valid JSON means
                // not connected.
                if (result != null && !result.startsWith("Error")) {

                    try {
                        JSONObject obj = new JSONObject(result);
                        // The parsed status is stored before the OK state is posted, so onlineMode
                        // and PlaylistTimerTask see the new values. On failure the previous status
                        // object is kept.
                        MyApplication.playerStatusDTO = (SongStatusDTO) Utils.jsonToBean(obj, SongStatusDTO.class);
                        statusBool = true;
                    } catch (JSONException e) {
                    }
                }
            }

            if (statusBool) {
                MyApplication.setConnectionState(Constant.CONNECTION_STATUS_OK);

            } else {
                MyApplication.setConnectionState(Constant.CONNECTION_STATUS_FAILED);
            }

            // masterStatusHandler unboxes msg.obj with an int cast, so the value posted here must
            // be an Integer.
            msg.obj = MyApplication.getConnectionState();
            masterStatusHandler.sendMessage(msg);
        }
    }

    /**
     * Does nothing until the first status has been parsed. After that it fetches the queue only
     * when the status serial differs from LAST_SN_SONGLIST.
     */
    class PlaylistTimerTask extends TimerTask {
        @Override
        public void run() {
            if (MyApplication.playerStatusDTO == null) {
                return;
            }
            try {
                if (!LAST_SN_SONGLIST.equals(MyApplication.playerStatusDTO.getSn_songlist())) {
                    // The serial is read before the fetch, so if the status changes during the
                    // request, the next tick sees a different serial and fetches again.
                    String sn = MyApplication.playerStatusDTO.getSn_songlist();
                    String result = Utils.sendHttpRequest(MyApplication.getServerRoot() + "bmmsvc.php?act=songlist");
                    JSONArray arr = new JSONArray(result);
                    // The serial is kept only once its list has arrived, so a failed fetch is tried again.
                    LAST_SN_SONGLIST = sn;
                    Message msg = new Message();
                    msg.obj = arr;
                    playListHandler.sendMessage(msg);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Applies DISPLAY_MODE in one fragment transaction, showing exactly one fragment or, in
     * Connect_MODE, none with the connect overlay visible. Any other value leaves the transaction
     * uncommitted and nothing changes.
     */
    public void renderForm() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (DISPLAY_MODE) {
            case NORMAL_MODE: {
                layerConnect.setVisibility(View.INVISIBLE);

                ft.show(songFragment);
                ft.hide(singerFragment);
                ft.hide(playlistFragment);

                ft.commit();

                break;
            }

            case SINGER_SELECTED_MODE: {
                layerConnect.setVisibility(View.INVISIBLE);

                ft.hide(songFragment);
                ft.show(singerFragment);
                ft.hide(playlistFragment);

                ft.commit();
                // The singer fragment receives selectedSinger whenever this mode is rendered, so
                // that field has to be set before DISPLAY_MODE becomes SINGER_SELECTED_MODE.
                singerFragment.setSingerInfo(selectedSinger);
                break;
            }

            case PLAYLIST_SELECTED_MODE: {
                layerConnect.setVisibility(View.INVISIBLE);

                ft.hide(songFragment);
                ft.hide(singerFragment);
                ft.show(playlistFragment);

                ft.commit();
                break;
            }

            case Connect_MODE: {

                layerConnect.setVisibility(View.VISIBLE);

                ft.hide(songFragment);
                ft.hide(singerFragment);
                ft.hide(playlistFragment);

                ft.commit();
                break;
            }
        }
    }


    /**
     * Returns to the singer view if it was open when the playlist tab was chosen, and otherwise to
     * the plain song list. Clearing the serial forces a queue fetch so that the song marks are
     * rebuilt.
     */
    private void onTabChanged_Songlist() {
        selectedPageIndex = SONG_PAGE;

        if (isSelectSingerMode) {
            DISPLAY_MODE = SINGER_SELECTED_MODE;
        } else {
            DISPLAY_MODE = NORMAL_MODE;
        }

        LAST_SN_SONGLIST = ""; // reset list
        renderHeaderTab();
        renderForm();
    }

    private void onTabChanged_Playlist() {

        // This must be read before DISPLAY_MODE is overwritten on the next lines, or the singer
        // view could not be restored.
        isSelectSingerMode = DISPLAY_MODE == SINGER_SELECTED_MODE;

        selectedPageIndex = PLAYLIST_PAGE;
        DISPLAY_MODE = PLAYLIST_SELECTED_MODE;
        LAST_SN_SONGLIST = ""; // reset list
        renderHeaderTab();
        renderForm();
    }

    protected void onlineMode() {

        // A song id of "0" means the queue is empty, so the panel shows the "no song" text and
        // clears the file name and singer.
        if ("0".equals(MyApplication.playerStatusDTO.getSongid())) {
            // no song
            txtSongName.setText(getResources().getString(R.string.no_song_in_queue));
            txtFileName.setText("");
            txtSinger.setText("");
        } else if (!txtSongName.getText().toString().equals(MyApplication.playerStatusDTO.getSongname())) {
            // set song next

            txtSongName.setText(MyApplication.playerStatusDTO.getSongname());
            txtSongName.init(getWindowManager());
            txtSongName.startScroll();
            txtFileName.setText(MyApplication.playerStatusDTO.getSongid());
            // The second singer is joined with " & " only when it is not empty. For example,
            // singer1 "A" and singer2 "B" give "A & B", while singer1 "A" and an empty singer2
            // give "A".
            String singers = MyApplication.playerStatusDTO.getSinger1() +
                    (Utils.isEmpty(MyApplication.playerStatusDTO.getSinger2()) ? "" :
                            (" & " + MyApplication.playerStatusDTO.getSinger2()));
            txtSinger.setText(singers);
        }


        // Utils.toBoolean turns the player's playing and original fields into flags that choose
        // the play/pause and original/reduce drawables.
        if (Utils.toBoolean(MyApplication.playerStatusDTO.getPlaying())) {
            btnPlay.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.new_bar_play_selector), null, null);
            btnPlay.setText(R.string.play);
        } else {
            btnPlay.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.new_bar_pause_selector), null, null);
            btnPlay.setText(R.string.pause);
        }

        if (Utils.toBoolean(MyApplication.playerStatusDTO.getOriginal())) {
            btnLR.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.new_bar_original_selector), null, null);
        } else {
            btnLR.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.new_bar_reduce_selector), null, null);

        }

        // Runs only on the first connected tick, so the initial lists are loaded only once the
        // player can be reached.
        if (isFirstLoad) {
            songFragment.doSearchSinger();
            songFragment.doSearchSong();
            isFirstLoad = false;
        }

    }

    /**
     * The button whose index equals selectedPageIndex gets the green background and white text,
     * and the other button gets the clear background and normal text colour.
     */
    private void renderHeaderTab() {

        for (int i = 0; i < headerButton.length; i++) {
            Button button = (Button) headerButton[i];

            if (selectedPageIndex == i) {
                button.setBackgroundResource(R.color.new_green_color);
                button.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                button.setBackgroundResource(R.color.new_clear_color);
                button.setTextColor(mContext.getResources().getColor(R.color.new_text_color));
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onResume() {
        // The player address is read from settings on each resume, so a change made in
        // SettingActivity takes effect when the user returns.
        MyApplication.HOST_IP = preferences.getString("setting_box_ip", "10.10.10.11");
        // Arms the one-time database update check that masterStatusHandler runs on the next
        // connected tick.
        MyApplication.SHOULD_CHECK_DB_UPDATE = true;

        setBackgroundImage();
        controlConfirm = preferences.getBoolean("pref_control_confirmation", true);
        super.onResume();
        // The timers are restarted on every resume and stopped in onPause, so polling happens only
        // while this screen is in the foreground.
        startUpdateMasterStatusTimer();
        startUpdatePlaylistTimer();
        Utils.hideSystemUI(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        stopUpdateMasterStatusTimer();
        stopUpdatePlaylistTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is sent only when the input method is active.
        if (imm.isActive())
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void hapticFeedback() {
        // A 12 ms vibration plus the standard click sound gives feedback for the player control
        // buttons.
        vibrator.vibrate(12);
        rootLayout.playSoundEffect(SoundEffectConstants.CLICK);
    }

    /**
     * The timers and tasks are static, so they are shared across instances. Each start method
     * cancels any running timer first, so no more than one poller of each kind is started through
     * these methods.
     */
    public static Timer masterStatusTimer, playlistTimer;
    public static MasterStatusTimerTask masterStatusTimerTask;
    public static PlaylistTimerTask playlistTimerTask;
    private boolean shouldShowConnectionDialog;
    NetworkInfo mWifi;
    ConnectivityManager connManager;

    public void stopUpdateMasterStatusTimer() {
        if (masterStatusTimer != null) {
            masterStatusTimer.cancel();
            masterStatusTimer = null;
        }
    }

    /**
     * A Timer cannot be reused once cancelled, so a new one is made each time. The task runs at
     * once and then every Constant.DELAY_UPDATE ms.
     */
    public void startUpdateMasterStatusTimer() {
        if (masterStatusTimer != null) {
            masterStatusTimer.cancel();
        }
        masterStatusTimer = new Timer();
        masterStatusTimerTask = new MasterStatusTimerTask();
        masterStatusTimer.schedule(masterStatusTimerTask, 0, Constant.DELAY_UPDATE);
    }


    /**
     * Setting the field to null lets the start method and a repeated stop see that no timer is
     * running.
     */
    public void stopUpdatePlaylistTimer() {
        if (playlistTimer != null) {
            playlistTimer.cancel();
            playlistTimer = null;
        }
    }

    public void startUpdatePlaylistTimer() {
        if (playlistTimer != null) {
            playlistTimer.cancel();
        }
        playlistTimer = new Timer();
        playlistTimerTask = new PlaylistTimerTask();
        playlistTimer.schedule(playlistTimerTask, 0, Constant.DELAY_UPDATE);
    }

    /**
     * The drawable is looked up by name, so stored index 3 selects bg3. Its id is applied only
     * when the index differs from the one already shown, which avoids reloading the same image on
     * every resume.
     */
    public void setBackgroundImage() {

        int imageIndex = preferences.getInt("image_background", 1);
        if (currentBackgroundIndex != imageIndex) {
            int id = getResources().getIdentifier("vn.torvabex.smartlist.v1:drawable/bg" + imageIndex, null, null);
            rootLayout.setBackgroundResource(id);
            currentBackgroundIndex = imageIndex;
        }
    }

    /**
     * Each command builds its URL from the current server root, so a changed host applies to the
     * next press.
     */
    protected void sendCommandPlay() {
        shouldShowConnectionDialog = true;
        MyNetwork.sendCommand(MainActivity.this, MyApplication.getServerRoot() + "dbop.php?act=play", requestQueue);
    }

    protected void sendCommandLR() {
        shouldShowConnectionDialog = true;
        MyNetwork.sendCommand(MainActivity.this, MyApplication.getServerRoot() + "dbop.php?act=stereo", requestQueue);
    }

    protected void sendCommandVolDec() {
        shouldShowConnectionDialog = true;
        MyNetwork.sendCommand(MainActivity.this, MyApplication.getServerRoot() + "dbop.php?act=voldec&v=5", requestQueue);
    }

    protected void sendCommandVolInc() {
        shouldShowConnectionDialog = true;
        MyNetwork.sendCommand(MainActivity.this, MyApplication.getServerRoot() + "dbop.php?act=volinc&v=5", requestQueue);
    }

    protected void sendCommandNext() {
        shouldShowConnectionDialog = true;
        MyNetwork.sendCommand(MainActivity.this, MyApplication.getServerRoot() + "dbop.php?act=next", requestQueue);
    }

    protected void sendCommandReplay() {
        shouldShowConnectionDialog = true;
        MyNetwork.sendCommand(MainActivity.this, MyApplication.getServerRoot() + "dbop.php?act=replay", requestQueue);
    }

    /**
     * The padding is 8 dp converted to pixels, so on a density of 2.0 it is 16 px on each side.
     */
    public View createToolTipView(String text, int textColor, int backgroundColor) {


        int padding = (int) (8 * this.getResources().getDisplayMetrics().density);
        TextView tooltipText = new TextView(MainActivity.this);
        tooltipText.setPadding(padding, padding, padding, padding);
        tooltipText.setText(text);
        tooltipText.setTextColor(textColor);
        tooltipText.setBackgroundColor(backgroundColor);
        return tooltipText;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the voice request code is used. The first match is written
        // to the search box, and that change goes through the TextWatcher like typed text, which
        // starts a search.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                txtSearchSong.setText(matches.get(0));
            }
        }
    }

    /**
     * Asks for free-form speech with a prompt from resources. The result comes back in
     * onActivityResult under VOICE_RECOGNITION_REQUEST_CODE.
     */
    public void startVoiceRecognitionActivity() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(R.string.plase_speak));
        startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
    }
}

/*
 * Finds a box on the Wi‑Fi network that answers an HTTP check and makes it the app's current host.
 * startScanning does the work on a background thread. It probes the DHCP gateway first, then the
 * saved MyApplication.HOST_IP. If neither answers, or search mode is on, it sweeps the gateway's
 * subnet through a thread pool. Worker threads report only by posting messages to messageHandler,
 * which updates the views on the main thread and may save the box and close the screen. A QR scan
 * can supply an IP, which is saved before scanning starts so that the fallback probe uses it.
 * Results end up in shared preferences under "setting_box_ip" and, after a sweep that found boxes,
 * "setting_boxlist".
 */
package vn.torvabex.smartlist.v1;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import utils.Utils;
import utils.VKToast;

import vn.torvabex.smartlist.v1.common.Constant;
import vn.torvabex.smartlist.v1.data.BoxItem;

public class ConnectionManagerActivity extends Activity {

    protected Context mContext = this;
    private Button btnScan, btnWifiSetting, btnQRCode, btnBoxManager;
    private Button btnClose;
    private TextView tvConnectionStatus, tvConnectionSSID, tvBoxListCounter;
    /**
     * Replaced with a fresh synchronized list at the start of each scan thread run; pool workers
     * append to it concurrently, and the handler and the wait loop treat element 0 as the chosen
     * box.
     */
    List<BoxItem> boxList;
    private ProgressBar progressBar1;
    /**
     * True while a scan is running as far as the UI knows; it picks the scan button's label in
     * toggleScanningButtonStatus and decides whether a tap starts or stops a scan.
     */
    private boolean SCANNING_STATUS;
    /**
     * Raised by the stop tap and by onPause, cleared by onResume and by a fresh start; the scan
     * thread polls it to stop submitting probes and to leave its wait loop.
     */
    private boolean isForceStopScanning;
    /**
     * Created anew for each subnet sweep; onDestroy shuts down whichever executor was created
     * last.
     */
    private ThreadPoolExecutor mExecutor;
    protected static final int SCANNING = 1;
    protected static final int BOX_NOT_FOUND = 2;
    protected static final int SCANNING_UPDATE = 3;
    protected static final int SCANNING_FOUND = 4;
    protected static final int SCANNING_STOP = 0;
    protected static final int SCANNING_READ = 5;
    protected static final int SCAN_CODE_REQUEST = 9001;
    /**
     * With core 10, queue 10 and max 255, submitting 255 probes puts tasks 1–10 on core threads,
     * 11–20 in the queue and 21–255 on 235 extra threads, 245 threads in all, so execute stays
     * under the limit.
     */
    private static final int CORE_POOL_SIZE = 10;// 核心池大小
    private static final int MAXIMUM_POOL_SIZE = 255; // 最大线程池大小
    private static final String TAG = "connect";
    private Process mProcess = null;
    /**
     * Number of finished probes in the current sweep, reset to 0 when the wait loop ends; it
     * drives the percentage shown.
     */
    private AtomicInteger responseCount = new AtomicInteger();
    /**
     * Seconds counted by the Timer since the sweep's wait began; reaching 15 ends the wait as a
     * timeout.
     */
    private int timerCount = 0;
    private Timer timer;
    private SharedPreferences preferences;
    private ImageView statusIV;

    /**
     * Read from "pref_search_mode" in onResume. When false, the first box found is taken and the
     * activity closes; when true, the whole subnet is swept and every box found is saved.
     */
    private boolean searchMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_manager_activity);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        btnScan = (Button) findViewById(R.id.btnScan);
        btnWifiSetting = (Button) findViewById(R.id.btnWifiSetting);
        btnQRCode = (Button) findViewById(R.id.btnQRCode);
        btnClose = (Button) findViewById(R.id.btnClose);
        btnBoxManager = (Button) findViewById(R.id.btnBoxManager);
        tvConnectionSSID = (TextView) findViewById(R.id.tvConnectionSSID);
        tvConnectionStatus = (TextView) findViewById(R.id.tvConnectionStatus);
        tvBoxListCounter = (TextView) findViewById(R.id.tvBoxListCounter);
        progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
        statusIV = (ImageView) findViewById(R.id.statusIV);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A tap while idle starts a scan. A tap while scanning only raises the stop flag and
        // clears SCANNING_STATUS; the scan thread sees the flag later, either while submitting
        // probes or while waiting for them.
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!SCANNING_STATUS) {
                    isForceStopScanning = false;
                    startScanning();
                } else {
                    isForceStopScanning = true;
                    SCANNING_STATUS = !SCANNING_STATUS;

                }
            }
        });

        btnWifiSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
            }
        });

        btnQRCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On API 23 and up the camera permission is asked at run time with request code 1,
                // and the answer arrives in onRequestPermissionsResult; older versions grant it at
                // install, so the scanner path opens directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(ConnectionManagerActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ConnectionManagerActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
                    } else {
                        scanCode();
                    }
                } else {
                    scanCode();
                }

            }
        });

        btnBoxManager.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the box manager and closes this screen, so returning does not land here.
                Intent intent = new Intent(mContext, BoxManagerActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // "setting_boxlist" holds entries of the form name:ip, each followed by "#", so splitting
        // on "#" counts them. For "a:x#b:y#" split drops the trailing empty string and the counter
        // shows 2. With nothing saved, the counter keeps its layout text.
        String boxValue = preferences.getString("setting_boxlist", null);
        if (boxValue != null && boxValue.length() > 0) {
            String[] arr = boxValue.split("#");
            tvBoxListCounter.setText(arr.length + "");
        }

        // Without a camera the QR path is hidden entirely.
        if (!Utils.isCameraAvailable(ConnectionManagerActivity.this)) {
            btnQRCode.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Code 1 matches the request made from the QR button. An empty result array, as when the
        // dialog is dismissed, falls to the toast like a denial.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scanCode();
                } else {
                    VKToast.showToast(ConnectionManagerActivity.this,
                            mContext.getResources().getString(R.string.camera_permission), true);
                }
                break;

        }
    }

    /**
     * Back does not close the screen; it only re-hides the system bars, so btnClose and the box
     * manager button are the ways out.
     */
    @Override
    public void onBackPressed() {
        Utils.hideSystemUI(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // System bars are hidden again after a configuration change handled by the activity, since
        // such changes can bring them back.
        Utils.hideSystemUI(this);
    }

    @Override
    protected void onResume() {
        // Redraws the status from MyApplication's shared state each time the screen returns, and
        // clears the stop flag that onPause raised.
        isForceStopScanning = false;
        if (MyApplication.WIFI_CONNECTED) {

            // CONNECTION_STATUS_OK is shown as connected to HOST_IP; any other state is shown as
            // no box found at that IP.
            if (MyApplication.getConnectionState() == Constant.CONNECTION_STATUS_OK) {

                String status = String.format(
                        getResources().getString(R.string.connected_to),
                        MyApplication.HOST_IP);
                tvConnectionSSID.setText(getResources().getString(R.string.ssid)
                        + " " + MyApplication.HOST_NAME);
                tvConnectionStatus.setText(status);
                tvConnectionStatus.setTextColor(getResources().getColor(
                        R.color.myPrimaryColor));
                progressBar1.setVisibility(View.GONE);
                statusIV.setVisibility(View.VISIBLE);
                statusIV.setImageDrawable(getResources().getDrawable(
                        R.drawable.new_connect_success));

            } else {

                String status = String.format(
                        getResources().getString(R.string.box_not_found_at),
                        MyApplication.HOST_IP);
                tvConnectionStatus.setText(status);
                tvConnectionSSID.setText(getResources().getString(R.string.ssid)
                        + " " + MyApplication.HOST_NAME);
                tvConnectionStatus.setTextColor(getResources().getColor(
                        R.color.red));
                progressBar1.setVisibility(View.GONE);
                statusIV.setVisibility(View.VISIBLE);
                statusIV.setImageDrawable(getResources().getDrawable(
                        R.drawable.new_connect_fail));

            }
        } else {
            // Without Wi‑Fi the SSID line shows the no‑Wi‑Fi text in place of HOST_NAME.
            tvConnectionStatus.setText(getResources().getString(
                    R.string.no_wifi_des));
            tvConnectionSSID.setText(getResources().getString(R.string.ssid)
                    + " " + getResources().getString(R.string.no_wifi));
            tvConnectionStatus.setTextColor(getResources().getColor(R.color.red));
            progressBar1.setVisibility(View.GONE);
            statusIV.setVisibility(View.VISIBLE);
            statusIV.setImageDrawable(getResources().getDrawable(
                    R.drawable.new_connect_fail));
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Reread on every resume so that a preference change applies to the next scan.
        searchMode = preferences.getBoolean("pref_search_mode", false);
        super.onResume();

        Utils.hideSystemUI(this);
    }

    @Override
    protected void onPause() {
        // Raising the stop flag makes a running scan stop submitting probes and end its wait loop
        // when the screen goes away, including after finish().
        isForceStopScanning = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mExecutor != null) {
            // shutdown lets probes that are already running finish but accepts no new ones;
            // cancelling the timer stops the seconds count.
            mExecutor.shutdown();

        }
        if (timer != null) {
            timer.cancel();
            timerCount = 0;
        }

    }

    /**
     * Built with the default constructor during field initialisation on the main thread, so it
     * uses the main looper. Every message posted from the scan thread or pool workers is handled
     * there, which is what lets them touch views.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            switch (message.what) {

                case SCANNING:
                    break;

                // Ends the scan from the UI side: fail icon, not-found text, and the button back
                // to its start label.
                case BOX_NOT_FOUND:
                    progressBar1.setVisibility(View.GONE);
                    statusIV.setVisibility(View.VISIBLE);
                    statusIV.setImageDrawable(getResources().getDrawable(
                            R.drawable.new_connect_fail));

                    tvConnectionStatus.setText(getResources().getString(
                            R.string.box_not_found));
                    SCANNING_STATUS = false;
                    toggleScanningButtonStatus();
                    break;

                // Each finished probe reports its share of 255; after 128 probes the worker sends
                // 128*100/255, which integer division makes 50. The case also marks scanning as
                // on, since only sweep workers send these updates.
                case SCANNING_UPDATE: {

                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> b = (HashMap<String, Object>) message.obj;
                    String percent = b.get("percent").toString();
                    tvConnectionStatus.setText(percent + "%");
                }

                SCANNING_STATUS = true;
                toggleScanningButtonStatus();
                break;

                // The message carries the list size for the counter. Outside search mode the first
                // box in the list becomes the host, its IP is saved under "setting_box_ip" and the
                // screen closes; in search mode only the counter and icon change. The case then
                // falls into default's break.
                case SCANNING_FOUND:
                    tvBoxListCounter.setText(message.obj + "");
                    progressBar1.setVisibility(View.GONE);
                    statusIV.setVisibility(View.VISIBLE);
                    statusIV.setImageDrawable(getResources().getDrawable(
                            R.drawable.new_connect_success));
                    if (!searchMode) {
                        MyApplication.HOST_IP = boxList.get(0).getIp();
                        MyApplication.HOST_NAME = boxList.get(0).getName();
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putString("setting_box_ip", MyApplication.HOST_IP);
                        edit.commit();
                        finish();
                    }
                default:
                    break;

                // Sent by the submit loop once it sees the stop flag.
                case SCANNING_STOP:
                    SCANNING_STATUS = false;
                    toggleScanningButtonStatus();
                    break;

                // Sent just before the sweep begins, resetting the shown percentage.
                case SCANNING_READ:
                    tvConnectionStatus.setText("0%");
                    break;

            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from CaptureActivity is handled, and it carries "name" and
        // "box_ip" extras. A non-empty IP is saved and made HOST_IP before startScanning, so the
        // scan's second probe tries that IP when the gateway does not answer.
        if (resultCode == RESULT_OK && requestCode == SCAN_CODE_REQUEST) {
            Bundle bundle = data.getExtras();
            String name = Utils.toString(bundle.get("name"));
            String ip = Utils.toString(bundle.get("box_ip"));
            String status = String.format(
                    getResources().getString(R.string.connecting_to), name);
            tvConnectionStatus.setText(status);
            if (!Utils.isEmpty(ip)) {
                doSave(ip);
            }

            startScanning();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void scanCode() {

        // A help dialog comes first; only its positive button opens the scanner, with
        // SCAN_CODE_REQUEST so that onActivityResult can tell the reply apart.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.note);
        builder.setMessage(getResources().getString(R.string.scan_qr_help));
        builder.setPositiveButton(R.string.understood,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ConnectionManagerActivity.this,
                                CaptureActivity.class);
                        startActivityForResult(intent, SCAN_CODE_REQUEST);
                    }
                });

        builder.show();

    }

    private void doSave(final String ip) {
        // commit writes the preference synchronously before HOST_IP changes, so the saved IP and
        // the in-memory host agree when scanning starts.
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("setting_box_ip", ip);
        edit.commit();
        MyApplication.HOST_IP = ip;
    }

    private void startScanning() {
        // Runs on the main thread only to read Wi‑Fi state and set up the UI; all network probes
        // run on the new thread below, which reports back only through messageHandler.
        SCANNING_STATUS = true;
        toggleScanningButtonStatus();
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Refreshes the shared flag that onResume reads to choose what to show.
        MyApplication.WIFI_CONNECTED = mWifi.isConnected();
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        String SSID = wifiManager.getConnectionInfo().getSSID();
        final String gatewayIP = Formatter.formatIpAddress(wifiManager.getDhcpInfo().gateway);
        // getSSID returns the network name inside double quotes, which are stripped. HOST_NAME
        // also prefixes the names of boxes found by the gateway and saved‑IP probes.
        MyApplication.HOST_NAME = SSID != null ? SSID.replace("\"", "")
                : "SAMPLEBOX";
        tvConnectionSSID.setText(getResources().getString(R.string.ssid) + " "
                + MyApplication.HOST_NAME);
        progressBar1.setVisibility(View.VISIBLE);
        statusIV.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // A new list on each run keeps earlier results out of this scan; it is
                // synchronized because pool workers add to it concurrently.
                boxList = Collections.synchronizedList(new ArrayList<BoxItem>());
                boolean isTested = false;
                int[] mIPList = new int[2];
                String testIP;

                if (!"0.0.0.0".equals(gatewayIP)) {

                    testIP = gatewayIP;

                    // Try the gateway first, then the last saved box IP
                    isTested = testBoxConnection(gatewayIP);
                    // The fourth element from Utils.splitIP becomes the name suffix, giving
                    // HOST_NAME plus "_" plus that element.
                    String ipEnd = Utils.splitIP(testIP)[3];
                    if (isTested) {

                        boxList.add(new BoxItem(gatewayIP, MyApplication.HOST_NAME
                                + "_" + ipEnd));
                        Message msg = Message.obtain(messageHandler,
                                SCANNING_FOUND, boxList.size());
                        messageHandler.sendMessage(msg);
                    }

                    mIPList[0] = Utils.toInt(ipEnd);

                    if (!isTested) {

                        // The saved host is tried only when the gateway did not answer.
                        testIP = MyApplication.HOST_IP;
                        isTested = testBoxConnection(testIP);
                        ipEnd = Utils.splitIP(testIP)[3];
                        if (isTested) {

                            boxList.add(new BoxItem(testIP,
                                    MyApplication.HOST_NAME + "_" + ipEnd));
                            Message msg = Message.obtain(messageHandler,
                                    SCANNING_FOUND, boxList.size());
                            messageHandler.sendMessage(msg);
                        }
                        mIPList[1] = Utils.toInt(ipEnd);

                    }


                    // The subnet sweep runs when neither the gateway nor the saved IP answered, and
                    // always in search mode, whose boxes are saved when the sweep ends.
                    if (!isTested || searchMode) {

                        Message msg = Message.obtain(messageHandler, SCANNING_READ,
                                boxList.size());
                        messageHandler.sendMessage(msg);

                        BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(CORE_POOL_SIZE); // 线程队列
                        // Threads above the core 10 are dropped after 2 seconds idle.
                        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                                2 * 1000, TimeUnit.MILLISECONDS, workQueue);

                        String splitIP[] = Utils.splitIP(gatewayIP);
                        final String subnetPrefix = splitIP[0] + "." + splitIP[1] + "."
                                + splitIP[2] + ".";

                        // Probe every host of the gateway's /24 subnet
                        for (int i = 1; i <= 255; i++) {
                            // The stop flag is checked before each submit. Once it is seen, no
                            // more probes are queued and SCANNING_STOP resets the button, while
                            // the wait loop below still runs and ends on the same flag.
                            if (isForceStopScanning) {
                                Message mes = Message.obtain(messageHandler,
                                        SCANNING_STOP, null);
                                messageHandler.sendMessage(mes);
                                break;
                            }
                            final String ip = subnetPrefix + i;
                            // A final copy of i for the task; boxes found by the sweep are named
                            // "SAMPLEBOX_" plus this number rather than with the SSID.
                            final int lastOctet = i;

                            final Runnable task = new Runnable() {
                                public void run() {
                                    boolean isTaskOk = false;
                                    // Each probe counts toward responseCount whether or not it
                                    // found a box, so the percentage reaches 100 only when all 255
                                    // have finished; a probe that throws is not counted.
                                    try {
                                        isTaskOk = testBoxConnection(ip);
                                        responseCount.incrementAndGet();

                                        HashMap<String, Object> b = new HashMap<String, Object>();
                                        b.put("ip", ip);
                                        b.put("index", lastOctet);
                                        b.put("percent", responseCount.get() * 100 / 255);

                                        Message mes = Message.obtain(messageHandler,
                                                SCANNING_UPDATE, b);
                                        messageHandler.sendMessage(mes);

                                        Logger.t(TAG).d(
                                                "responseCount = " + responseCount.get()
                                                        + ", ip = " + ip);

                                        if (isTaskOk) {
                                            Logger.t(TAG).d("scan success,IP = " + ip);
                                            boxList.add(new BoxItem(ip, "SAMPLEBOX"
                                                    + "_" + lastOctet));
                                            Message msg = Message.obtain(
                                                    messageHandler, SCANNING_FOUND,
                                                    boxList.size());
                                            messageHandler.sendMessage(msg);

                                        } else {
                                            Logger.t(TAG).d("scan failed, IP = " + ip);
                                        }
                                    } catch (Exception e) {
                                        Logger.t(TAG).e("scan error, exception info:" + e.toString());
                                    } finally {
                                        if (mProcess != null) {
                                            mProcess.destroy();
                                        }
                                    }
                                }
                            };
                            mExecutor.execute(task);
                        }
                        // shutdown after the last submit lets queued probes run and makes
                        // isTerminated true once all have finished, which the wait loop polls.
                        mExecutor.shutdown();

                        // A timer left from an earlier sweep is cancelled before a new one starts
                        // counting.
                        if (timer != null) {
                            timer.cancel();
                        }

                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                timerCount++;
                            }
                        };
                        // The Timer adds one each second from now on, and the loop below also
                        // polls once a second.
                        timer = new Timer();
                        timer.schedule(timerTask, 0, 1000);

                        // Wait for the scan to finish, be stopped, or time out after 15 seconds
                        while (true) {

                            try {

                                // The timeout path reports BOX_NOT_FOUND without saving boxList,
                                // and probes still running are left to the pool.
                                if (timerCount >= 15) {
                                    Message mes = Message.obtain(messageHandler,
                                            BOX_NOT_FOUND, null);
                                    messageHandler.sendMessage(mes);
                                    responseCount.set(0);
                                    timer.cancel();
                                    timerCount = 0;
                                    break;
                                }

                                // The wait ends when every probe has finished or the stop flag is
                                // raised, by the button or by onPause.
                                if (mExecutor.isTerminated() || isForceStopScanning) {

                                    responseCount.set(0);
                                    timer.cancel();
                                    timerCount = 0;

                                    Logger.t(TAG).d(
                                            "scan over, and finded devides:"
                                                    + boxList.size());
                                    if (boxList.size() > 0) {

                                        // Every box is saved as name:ip followed by "#", the
                                        // format onCreate counts; the first box becomes the saved
                                        // and current host before the screen closes.
                                        StringBuffer sb = new StringBuffer();
                                        for (BoxItem b : boxList) {
                                            sb.append(b.getName() + ":" + b.getIp()
                                                    + "#");
                                        }

                                        SharedPreferences.Editor edit = preferences.edit();
                                        edit.putString("setting_boxlist", sb.toString());
                                        String ip = boxList.get(0).getIp();
                                        edit.putString("setting_box_ip", ip);
                                        edit.commit();
                                        MyApplication.HOST_IP = boxList.get(0).getIp();
                                        finish();
                                    } else {
                                        Message mes = Message.obtain(messageHandler,
                                                BOX_NOT_FOUND, null);
                                        messageHandler.sendMessage(mes);
                                    }
                                    break;
                                }
                            } catch (Exception e) {
                                Logger.e(e.toString());
                            }
                            try {
                                // The one-second sleep sets the polling rate; an interrupt is
                                // logged and the loop goes on.
                                Thread.sleep(1 * 1000);
                            } catch (InterruptedException ex) {
                                ex.printStackTrace();
                                Logger.e(ex.toString());
                            }
                        }
                    }
                } else {
                    // Without a gateway address nothing is probed.
                    Message mes = Message.obtain(messageHandler, BOX_NOT_FOUND,
                            null);
                    messageHandler.sendMessage(mes);
                }
            }
        }).start();
    }

    /**
     * A box is any host whose /apptestdatabase.php reply starts with {"ver":; a null reply from
     * Utils.sendTryHttpRequest or any other text counts as no box. It does network I/O, so it is
     * called only from the scan thread and the pool workers.
     */
    private boolean testBoxConnection(String ip) {
        String testUris = "http://" + ip + "/apptestdatabase.php";
        String res = Utils.sendTryHttpRequest(testUris);
        Logger.t("BoxConnectionTag").i("IP=" + ip + "===>" + res);
        if (res != null && res.startsWith("{\"ver\":")) {
            return true;
        }
        return false;
    }

    /**
     * The label follows SCANNING_STATUS, so this must be called after each change to that flag.
     */
    private void toggleScanningButtonStatus() {
        if (SCANNING_STATUS) {
            btnScan.setText(R.string.stop_scan_for_box);
        } else {
            btnScan.setText(R.string.scan_for_box);

        }
    }

}

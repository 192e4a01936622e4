package com.solmera.NewDashboard;

import solmera.hu.blint.ssldroid.TcpProxy;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solmera.Setting.AllAppsActivity;
import com.solmera.TransportLayer.OkHttpRequest;
import com.solmera.Tunnel.Config;
import com.solmera.Tunnel.CredentialResults;
import com.solmera.Tunnel.MainActivity;
import com.solmera.Tunnel.MyLogger;
import com.solmera.Tunnel.Provisioning;
import com.solmera.database.DBHelper;
import com.solmera.fragments.CountriesListFragment;
import com.solmera.fragments.SelectedServer;
import com.solmera.fragments.ServerListFragment;
import com.solmera.model.SniModel;
import com.solmera.util.CountriesNames;
import com.solmera.util.Stopwatch;
import com.solmera.utilities.AppSignature;
import com.solmera.utilities.CredentialCheck;
import com.solmera.utilities.ExperimentPermissionClass;
import com.solmera.utilities.MessageConstatns;
import com.solmera.utilities.MessageParser;
import com.solmera.utilities.MoreProtectedEncryption;
import com.solmera.utilities.NetworkUtil;
import com.solmera.utilities.PrefManager;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.app.abc_vpn.R;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import de.blinkt.openvpn.core.VpnStatus;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.crypto.SecretKey;

import okhttp3.OkHttpClient;

import opt.log.OmLogger;

public class ConnectActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener, Provisioning.ReceiveProvInfoInterface, CredentialResults, OkHttpRequest.OkHttpResponseEvents, CompoundButton.OnCheckedChangeListener,
        ExperimentPermissionClass.PermissionCallBacks {
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 11;

    private boolean doubleBackToExitPressedOnce = false;
    private ExperimentPermissionClass experimentPermissionClass = null;
    /*
    UI Elements
     */
    private ImageView actionSettings;
    private PopupWindow popup;
    private TextView connectingText;
    public Dialog dialog;
    private View notConnectedLayout;
    private View connectingLayout;
    private View connectedLayout;
    private ArcProgress connectionProgress;
    private TextView downloadVolumeText;
    private TextView uploadVolumeText;
    private TextView downloadSpeedText;
    private TextView uploadSpeedText;
    private Chronometer sessionTimeText;
    private Chronometer connectedTimeMainChorono;
    private TextView serverNameText;
    private ImageButton info, help;
    public Dialog infoDialog, helpDialog;
    private ImageView btnCancel;
    private ImageView infobtnCancel;
    private ImageView helpbtnCancel;
    private ImageButton logout;
    public PagerAdapter adapter;
    public ViewPager viewPager;
    private Button quickConnect, cancelConnection, disConnectConnection;
    private TextView validityText;
    private CardView rechargeButton;
    private RelativeLayout validity_layout;
    private TextView validityTextNew;
    ImageView connectionIndicator;
    TextView connectionIndicatorText;
    private TextView textTimeUnit;
    private ProgressDialog progressDialog;
    private ProgressDialog waitDialog;
    private TextView userId;
    ProgressBar waitingExpiryDate;
    LinearLayout server_name_layout;
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private Switch rememberMeSwitch;
    private CredentialCheck credentialCheck;
    private DonutProgress donutProgress;
    private FloatingActionButton statusFloatingActionButton;

    private View infoLayout;
    /*
    Constants and identifiers
     */
    private static final String TAG = "isWriteStorage";

    private String fragmentTag = "";
    private CountDownTimer counterTimer = null;
    private PrefManager prefManager;
    public static PrintWriter pw;
    static TcpProxy tp;
    String shortCountry = "";
    private int connectingFrom = -1;
    public enum VPN_CONNECTION_STATE {
        NOT_CONNECTED(0), CONNECTING(1), CONNECTED(2);
        public final int id;
        VPN_CONNECTION_STATE(int id){
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public static VPN_CONNECTION_STATE getEnum(int value) {
            switch (value){
                case 0:
                    return NOT_CONNECTED;
                case 1:
                    return CONNECTING;
                case 2:
                    return CONNECTED;
            }
            return NOT_CONNECTED;
        }
    }
    private int previouslyConnectedFrom = -1;
    private String connectedServerName = "Server";

    private static final int LOAD_ERROR = 0;
    private static final int DOWNLOAD_PROGRESS = 1;
    private static final int PARSE_PROGRESS = 2;
    private static final int LOADING_SUCCESS = 3;
    private static final int SWITCH_TO_RESULT = 4;
    private static final String BASE_URL = "http://203.0.113.10:347/api/iphone/";
    private StringBuffer provGet = new StringBuffer("AndroidAppCheckSum");
    private static final String BASE_IP = "203.0.113.10";
    private int BASE_PORT = 347;
    private static final String REMOTE_IP = "203.0.113.11";
    private int REMOTE_PORT = 4444;
    private static final String BASE_FILE_NAME = "vpngate.csv";
    private int percentDownload = 0;
    private boolean premiumServers = false;
    private boolean premiumStage = true;
    private static final String PREMIUM_URL = "http://premium-servers.example/?type=csv";
    private static final String PREMIUM_FILE_NAME = "premiumServers.csv";
    public static SecretKey ourKey;
    private Timer myTimer = null;
    String usernameEn = "abcdefghijkl@google.com";
    String passEn = "idQnruVVnbm+8s0Q0WWfDO+n8S8=";
    String salt = "salty";
    String keys = "";
    private int serverDownlodTimeOut = 30;

    AsyncTask<Object, Integer, Integer> workerAsyncTask = null;


    HashMap<Integer, String> dataListMap;
    HashMap<Integer, String> wifiListMap;

    private boolean firstData = true;
    private boolean gotIlligalExceptionForremovingFragment = false;

    public boolean isProvisiningDone = false;

    String email, password, ipv6AddressForWifi, ipAddressForWif;

    /*
    Server variables
     */
    private int progress = 0;

    private String expiryTypeText = "DAYS";
    private boolean isDemoApp = true;
    boolean isStartedConnecting = false; //For quickconnect

    ArrayList<String> sniListNme;
    ArrayList<String> serverSni;

    int count = 0;

    String netProvider;
    String strName;
    TextView networkConect;
    public static Map<String, String> localeCountries;
    ArrayList<SniModel> sniList;
    public static int networkStatus = -1;
    private Stopwatch stopwatch;

    /*
    Database Helper
     */
    public static DBHelper dbHelper;

    SubscriptionInfo subscriptionInfo;

    private NetworkChangeReceiver networkReceiver;
    Context context;

    private void writeToSDFile(){

        // Find the root of the external storage.

        File root = Environment.getExternalStorageDirectory();
        Log.e("writeToSDFile",""+root);

        File dir = new File (root.getAbsolutePath() + "/download1");
        dir.mkdirs();
        File file = new File(dir, "myData.txt");

        try {
            FileOutputStream f = new FileOutputStream(file);
            pw = new PrintWriter(f);
            pw.println("Hi , How are you");
            pw.println("Hello");
            pw.flush();

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("writeToSDFile ", "******* File not found. Did you" +
                    " add a WRITE_EXTERNAL_STORAGE permission to the   manifest?");
        }
    }

    @Override
    public void onPermissionAllowed(int requestCode) {

        if (requestCode == ExperimentPermissionClass.PERMISSIONS_REQUEST_READ_PHONE_STATE){
            getImeiNo();
        }
    }

    @Override
    public void onPermissionDeny(int requestCode) {
        if (requestCode == ExperimentPermissionClass.PERMISSIONS_REQUEST_READ_PHONE_STATE){
            getImeiNo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("ConnectActivity","Oncreate is called");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        experimentPermissionClass = new ExperimentPermissionClass(this, this);


        prefManager = new PrefManager(this);
        prefManager.setConnectionState(VPN_CONNECTION_STATE.NOT_CONNECTED);

        /**
         * 1. Reset previous connection status
         * */
        prefManager.setConnectionWithServer("");
        sniList = new ArrayList<>();
        sniListNme = new ArrayList<>();
        serverSni = new ArrayList<>();

        dataListMap = new HashMap<>();
        dataListMap.put(1,"etisalat-data");
        dataListMap.put(14,"etisalat-data2");
        dataListMap.put(3,"du-data");
        dataListMap.put(15,"du-data2");
        wifiListMap = new HashMap<>();
        wifiListMap.put(0,"etisalat-wifi");
        wifiListMap.put(12,"etisalat-wifi2");
        wifiListMap.put(4,"du-wifi");
        wifiListMap.put(13,"du-wifi2");


        /*
        String variables
         */
        sniListNme.add("web.whatsapp.com");
        sniListNme.add("m.facebook.com");
        sniListNme.add("www.amazon.com");
        sniListNme.add("www.adek.abudhabi.ae");
        sniListNme.add("www.ooredoo.qa");
        sniListNme.add("www.ooredoo.com.kw");
        sniListNme.add("m.wechat.com");
        sniListNme.add("www.pubgmobile.com");
        sniListNme.add("prod-swyapp.etisalat.ae");
        sniListNme.add("m.imo.im");
        sniListNme.add("www.iflix.com");
        sniListNme.add("lite.facebook.com");
        sniListNme.add("m.youtube.com");
        sniListNme.add("www.snapchat.com");
        sniListNme.add("www.netflix.com");
        sniListNme.add("www.instagram.com");
        sniListNme.add("mobile.ooredoo.qa");
        sniListNme.add("ooredoo.pushwoosh.com");
        sniListNme.add("www.omantel.om");
        sniListNme.add("www.ooredoo.om");

        server_name_layout = findViewById(R.id.server_name_layout);
        setDonutProgress();


        //For Logging
        OmLogger.setLogger(new MyLogger());
        OmLogger.enableAndroidLogging();
        OmLogger.setLogLevel(OmLogger.LogLevel.NONE);
        OmLogger.logger.start();
        networkConect=findViewById(R.id.network_connectivity);
        OmLogger.logger.debug("hello", "Starting connect activity");
        //Initialize Database
        dbHelper = new DBHelper(this); // Creating database object
        localeCountries = CountriesNames.getCountries();


        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        getImeiNo();
        registerTheBroadcastReceiver();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Downloading Servers.....");
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);

        waitDialog = new ProgressDialog(this);
        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waitDialog.setMessage("Please wait...");
        waitDialog.setCancelable(false);

        Toolbar toolbar = findViewById(R.id.custom_connect_toolbar);

        setSupportActionBar(toolbar);

        /*
        setup buttons
         */
        info = toolbar.findViewById(R.id.info);
        info.setOnClickListener(this);
        if(getSupportActionBar() != null)
        getSupportActionBar().setTitle("");

        try {
            try {
                ourKey = MoreProtectedEncryption.generateKey(AppSignature.getAppSignature(this),usernameEn,salt);
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        /*
        Pager Adapter
         */
        adapter = new PagerAdapter(getSupportFragmentManager()); // Creating pager adaper object
        /**
         * setup ui elements
         */
        setEventListner();
        setEventListnerForDrawer();

        getImeiNo();
    }

    private void setDonutProgress() {
        donutProgress = findViewById(R.id.donut_progress);
        donutProgress.setFinishedStrokeColor(getResources().getColor(R.color.red));
        donutProgress.setDonut_progress("10");
        donutProgress.setText("--");


        donutProgress.setFinishedStrokeWidth(10);
        donutProgress.setUnfinishedStrokeWidth(4);
        donutProgress.setTextSize(60);
        donutProgress.setTextColor(getResources().getColor(R.color.white));
    }

    /*
    Provisining Methods
     */

    private void sendProvisiningRequest(String userName, String password, ArrayList<SniModel> sniList) {
        if (prefManager != null && prefManager.getImei() == null) {

            getImeiNo();
            sendProvisiningRequest(userName, password, sniList);
        } else if (prefManager == null) {
            prefManager = new PrefManager(this);
            getImeiNo();
            sendProvisiningRequest(userName, password, sniList);
        } else {
            credentialCheck = new CredentialCheck(this, userName, password, 1, prefManager.getImei(), CredentialCheck.RequestType.PROV, null, sniList);
            credentialCheck.execute();
        }
    }

    private void createWorkerAsyncTask(final int errorCode, final SelectedServer selectedServer, final Context ctx, final CredentialCheck.RequestType requestType) {

        if (workerAsyncTask == null) {
            workerAsyncTask = new AsyncTask<Object, Integer, Integer>() {
                @Override
                protected Integer doInBackground(Object[] params) {
                    OmLogger.logger.debug("WorkerAsynk", "Thread Start Running");
                    executeTask(errorCode, selectedServer, ctx, requestType);
                    return null;
                }
            }.execute();
        } else {
            workerAsyncTask.cancel(true);
            OmLogger.logger.debug("WorkerAsynk", "Thread isCancelled==" + workerAsyncTask.isCancelled());
            workerAsyncTask = null;
            createWorkerAsyncTask(errorCode, selectedServer, ctx, requestType);
        }
    }

    public void executeTask(int errorCode, SelectedServer selectedServer, Context ctx, CredentialCheck.RequestType requestType) {
        Log.e("ConnectActivity", "Getting response");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitingExpiryDate.setVisibility(View.GONE);
                prefManager.setIsProvisiningDone(true);
                if (!prefManager.isValidityExpired()) {
                    removeInitialisingFragment();
                    validityText.setText(prefManager.getDeactivationDate());
                    validityTextNew.setText(prefManager.getDeactivationDate());
                } else {
                    validityText.setText("Expired");
                    donutProgress.setText("0");
                    textTimeUnit.setText(expiryTypeText);
                    donutProgress.setProgress(0);
                }
            }
        });
        if (requestType == CredentialCheck.RequestType.PROV) {
            isProvisiningDone = true;
            if (!prefManager.isValidityExpired()) {
                gotProvisiongResponse();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gotValidityExpiredFromProvisining();
                    }
                });
            }
        } else if (requestType == CredentialCheck.RequestType.SELECTED_SERVER) {
            Config config = new Config();
            config.setLocalIp("0.0.0.0");
            config.setLocalPort(1195);
            config.setClientChildCount(1);
            config.setClientMppc(20000);
            config.setRemoteIp(selectedServer.ip);
            config.setRemotePort(selectedServer.port);
            config.setSni(selectedServer.sniList.get(0));

            if (tp != null) {
                OmLogger.logger.info("[TUNNEL] :: Stopping previous tunnel...");
                tp.stop();
            }

            OmLogger.logger.info("[TUNNEL] :: About to start tunnel...");
            OmLogger.logger.info("[TUNNEL] : " + config.getRemoteIp());
            OmLogger.logger.info("[TUNNEL] : " + config.getRemotePort());
            OmLogger.logger.info("[TUNNEL] : " + config.getSni());

            tp = new TcpProxy("testVpn", config.getLocalPort(), config.getRemoteIp(), config.getRemotePort(), "", "", config.getSni(), ctx);
            try {
                tp.serve();
            } catch (Exception e) {
                OmLogger.logger.debug("HomeActivity", "Exception ===" + Log.getStackTraceString(e));
            }
        }

    }

    /*
    Server Downloading methods
     */
    private void downloadCountryServer() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                downloadCSVFile(BASE_URL, BASE_FILE_NAME);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private void downloadCSVFile(String url, String fileName) {
        stopwatch = new Stopwatch();
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        AndroidNetworking.download(url, getCacheDir().getPath(), fileName)
                .setTag("downloadCSV")
                .setPriority(Priority.MEDIUM)
                .setOkHttpClient(okHttpClient)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                        if (totalBytes <= 0)
                            totalBytes = 1200000;
                        if (premiumServers && premiumStage) {
                            percentDownload += (int) (bytesDownloaded * 100 / totalBytes);
                        } else {
                            if (percentDownload <= 95) {
                                percentDownload += (int) (bytesDownloaded * 100 / totalBytes);
                            }
                        }
                        Message message = new Message();
                        message.arg1 = DOWNLOAD_PROGRESS;
                        message.arg2 = percentDownload;
                        updateHandler.sendMessage(message);
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        percentDownload = 100;
                        Message message = new Message();
                        message.arg1 = DOWNLOAD_PROGRESS;
                        message.arg2 = percentDownload;
                        updateHandler.sendMessage(message);
                        OmLogger.logger.debug("HomeActivity", "Csv File " + "Download Complete");


                        prefManager.setLastTimeServerDownloadedTimestamp(System.currentTimeMillis());
                        prefManager.setIsCountryServerDownloadeOnce(true);
                        if (premiumServers && premiumStage) {
                            premiumStage = false;
                            downloadCSVFile(PREMIUM_URL, PREMIUM_FILE_NAME);
                        } else {
                            parseCSVFile(BASE_FILE_NAME);
                        }
                        serverDownloadedSuccessfully();
                    }

                    @Override
                    public void onError(ANError error) {
                        Toast.makeText(ConnectActivity.this, "Server Downloading Error,Please try again", Toast.LENGTH_SHORT).show();
                        Message message = new Message();
                        message.arg1 = LOAD_ERROR;
                        message.arg2 = R.string.network_error;
                        updateHandler.sendMessage(message);
                    }
                });

    }
    private void parseCSVFile(String fileName) {

        BufferedReader br = null;
        try {
            File file = new File(getCacheDir().getPath().concat("/").concat(fileName));
            FileReader fr = new FileReader(file);
            br = new BufferedReader(fr);
        } catch (IOException e) {
            e.printStackTrace();
            Message message = new Message();
            message.arg1 = LOAD_ERROR;
            message.arg2 = R.string.csv_file_error;
            updateHandler.sendMessage(message);
        }

        if (br != null) {
            try {
                int start, where;
                if (premiumServers && premiumStage) {
                    start = 0;
                    where = 1;
                } else {
                    start = 2;
                    where = 0;
                    dbHelper.clearTable();
                }
                String line;
                int i = 0;
                while ((line = br.readLine()) != null) {
                    if (i >= start) {
                        dbHelper.putLine(line, where);
                    }
                    i += 1;
                    if (premiumServers && premiumStage) {

                    } else {
                        Message message = new Message();
                        message.arg1 = PARSE_PROGRESS;
                        message.arg2 = i;
                        updateHandler.sendMessage(message);
                    }

                }
                if (premiumServers && !premiumStage) {
                    premiumStage = true;
                    parseCSVFile(PREMIUM_FILE_NAME);
                } else {
                    Message message = new Message();
                    message.arg1 = LOADING_SUCCESS;
                    updateHandler.sendMessageDelayed(message, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message message = new Message();
                message.arg1 = LOAD_ERROR;
                message.arg2 = R.string.csv_file_error_parsing;
                updateHandler.sendMessage(message);
            }
        }
    }
    private Handler updateHandler;

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        item.getItemId();
        DrawerLayout drawer = findViewById(R.id.connect_drawer_layout);
        drawer.closeDrawer(Gravity.START);

        return true;
    }
    @Override
    public void onBackPressed() {
        if (infoLayout.getVisibility() == View.VISIBLE) {
            infoLayout.setVisibility(View.GONE);
        } else {
            if (prefManager.getConnectionState() == VPN_CONNECTION_STATE.CONNECTED || prefManager.getConnectionState() == VPN_CONNECTION_STATE.CONNECTING) {
                this.moveTaskToBack(false);
            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.exit_dialog_message).setTitle(R.string.exit_dialog_title);
                builder.setIcon(R.drawable.ic_exit_to_app_black_24dp);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ConnectActivity.super.onBackPressed();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder.create();
                if (!isFinishing()) {
                    builder.show();
                }
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void setEventListner() {
        //Attempt to rememberMeSwitch Switch
        rememberMeSwitch = findViewById(R.id.rememberMeSwitch);
        if (prefManager.isRemeberMeOn()) {
            rememberMeSwitch.setChecked(true);
        } else {
            rememberMeSwitch.setChecked(false);
        }
        rememberMeSwitch.setOnCheckedChangeListener(this);
        mEmailView = findViewById(R.id.email); // Finding email edit text
        mPasswordView = findViewById(R.id.password); // Finding password edit text

        mEmailView.setText(prefManager.getUserName());
        mPasswordView.setText(prefManager.getPassword());
        mPasswordView
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == EditorInfo.IME_ACTION_DONE  || id == EditorInfo.IME_NULL) {
                            if (isWriteStoragePermissionGranted()) {
                                if(mPasswordView.getText().toString().length()!=0) {
                                    attemptLogin();
                                }
                                else {
                                    Toast.makeText(ConnectActivity.this, "Enter proper voucher code ", Toast.LENGTH_SHORT).show();
                                }
                            }

                            return true;
                        }
                        return false;
                    }


                });
        rechargeButton = findViewById(R.id.recharge_button);
        validityText = findViewById(R.id.day_left_text);
        waitingExpiryDate = findViewById(R.id.waiting_expiry_date);
        connectedTimeMainChorono = findViewById(R.id.connected_time_main_chorono);
        textTimeUnit = findViewById(R.id.text_time_unit);
        viewPager = findViewById(R.id.viewPager);
        validity_layout = findViewById(R.id.validity_layout);
        validityTextNew = findViewById(R.id.validity_text_new);
        statusFloatingActionButton = findViewById(R.id.status_floating_action_button);
        actionSettings = findViewById(R.id.action_settings);
        connectionIndicator = findViewById(R.id.connection_indicator);
        connectionIndicatorText = findViewById(R.id.text_connection_indicator);
        actionSettings.setOnClickListener(this);
        statusFloatingActionButton.setOnClickListener(this);
        ImageView infoAction = findViewById(R.id.action_info);
        infoAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ConnectActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });
        rechargeButton.setOnClickListener(this);
        setPagerAdapter();

        server_name_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(ConnectActivity.this);
                builderSingle.setIcon(R.drawable.madeena_small_icon);
                builderSingle.setTitle("Select Any Server");
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ConnectActivity.this, android.R.layout.select_dialog_singlechoice);
                if(MessageConstatns.networkType.equalsIgnoreCase("0")) {
                    for (String str : wifiListMap.values()) {

                        arrayAdapter.add(str);
                    }
                    MessageConstatns.selectedNetwork=prefManager.getLastSelectedWifiServer();
                }
                else {
                    for (String str : dataListMap.values()) {

                        arrayAdapter.add(str);
                    }
                    MessageConstatns.selectedNetwork=prefManager.getLastSelectedDataServer();
                }


                builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        strName = arrayAdapter.getItem(which);
                        Log.e("networkConect", " 816");
                        networkConect.setText(strName);
                        if(MessageConstatns.networkType.equalsIgnoreCase("0")) {
                            for (Map.Entry<Integer, String> entry : wifiListMap.entrySet()) {
                                if (strName.equals(entry.getValue())) {
                                    MessageConstatns.selectedNetwork = entry.getKey();
                                    prefManager.setLastSelectedWifiServer(entry.getKey());
                                    break;
                                }
                                else {
                                    continue;
                                }
                            }

                        }
                        else {
                            for (Map.Entry<Integer, String> entry : dataListMap.entrySet()) {
                                if (strName.equals(entry.getValue())) {
                                    MessageConstatns.selectedNetwork = entry.getKey();
                                    prefManager.setLastSelectedDataServer(entry.getKey());
                                    break;
                                }
                                else {
                                    continue;
                                }
                            }
                        }
                    }
                });
                builderSingle.show();
            }
        });
        validity_layout.setOnClickListener(this);
        setEventForActivity();
    }
    private void setEventListnerForDrawer() {


        setLayout();
    }

    public boolean isWriteStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG,"Permission is granted2");
                return true;

            } else {
                Log.e(TAG,"Permission is revoked2");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.e(TAG,"Permission is granted2");
            return true;
        }
    }

    public void setPagerAdapter() {
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });
    }
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
        if (isChecked) {
            prefManager.setRememberMe(true);
        } else {
            prefManager.setRememberMe(false);
            prefManager.setUserName("");
            prefManager.setPassword("");
        }

    }

    public void onClick(View v) {
        if (v == quickConnect) {
            /*
            Quick connect button is clicked
             */
            if (isNetworkAvailable()) {
                Log.e("quickConnect :", "networkType : "+MessageConstatns.networkType);
                Log.e("quickConnect2 :", "ipType : "+MessageConstatns.ipType);
                Log.e("quickConnect3 :", "selectedNetwork : "+MessageConstatns.selectedNetwork);
                if(mPasswordView.getText().toString().length()!=0) {
                    attemptLogin();
                }
                else {
                    Toast.makeText(this, "Enter proper voucher code ", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Please Check your network", Toast.LENGTH_SHORT).show();
            }
        } else if (v == cancelConnection) {
            cancelConnection();
        } else if (v == disConnectConnection) {
            disconenctConnection(false);
        } else if (v == validity_layout) {
            openValidityUpdationActivity();
        } else if (v == rechargeButton) {
            openValidityUpdationActivity();
        } else if (v == statusFloatingActionButton) {
            openDialog();
        } else if (v == btnCancel) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (v == info) {

            if (infoLayout.getVisibility() == View.VISIBLE) {
                infoLayout.setVisibility(View.GONE);
            } else {
                infoLayout.setVisibility(View.VISIBLE);
            }
        } else if (v == help) {
            openHelpDialog();
        } else if (v == infobtnCancel) {
            if (infoDialog != null) {
                infoDialog.dismiss();
            }
        } else if (v == helpbtnCancel) {
            if (helpDialog != null) {
                helpDialog.dismiss();
            }
        } else if (v == logout) {
            doLogoutProcess();
        } else if (v == actionSettings) {
            openSettingLayout();
        }
    }

    public void switchContent(Fragment frag, String tag) {
        fragmentTag = tag;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.connect_fragment_container, frag, fragmentTag).commit();
    }

    public void connecting(String staticVarShortCountry, int from) {
            if (!isDemoApp) {
                if (dialog == null || !dialog.isShowing()) {
                    openDialog();
                }
            } else {
                showHideLayout(2);
            }
            connectingFrom = from;
            VpnStatus.resetCurrentState();
            prefManager.setConnectionState(ConnectActivity.VPN_CONNECTION_STATE.CONNECTING);
            /*
            Statics Variables
             */
            connectingFrom = from;
            shortCountry = staticVarShortCountry;
            connectingViewRelatedWork(staticVarShortCountry);
    }

    public void connected(String staticVarShortCountry) {
        prefManager.setConnectionState(ConnectActivity.VPN_CONNECTION_STATE.CONNECTED);
        connectedViewRelatedWork(staticVarShortCountry);
    }

    public void disConencted(boolean skipLayoutUpdate) {
        if (counterTimer != null) {
            counterTimer.cancel();
        }
        prefManager.setConnectionWithServer("");
        if (!skipLayoutUpdate)
            disconnectedViewRelatedWork();
    }

    public void setLayout() {
        if (!isDemoApp) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (prefManager.getConnectionState() == VPN_CONNECTION_STATE.NOT_CONNECTED) {
                        OmLogger.logger.info("ConnectActivity", "Layout Not connected");
                        if (connectedTimeMainChorono != null) {
                            connectedTimeMainChorono.stop();
                            connectedTimeMainChorono.setText("00:00");
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Do something for lollipop and above versions
                            statusFloatingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi, getTheme()));
                        } else {
                            // do something for phones running an SDK before lollipop
                            statusFloatingActionButton.setImageResource(R.drawable.ic_wifi);
                        }

                        if (dialog != null) {
                            notConnectedLayout.setVisibility(View.VISIBLE);
                            connectingLayout.setVisibility(View.GONE);
                            connectedLayout.setVisibility(View.GONE);
                            if (sessionTimeText != null) {
                                sessionTimeText.stop();
                                sessionTimeText.setText("00:00");
                            }
                        } else {
                            if (sessionTimeText != null) {
                                sessionTimeText.stop();
                                sessionTimeText.setText("00:00");
                            }
                        }
                    } else if (prefManager.getConnectionState() == ConnectActivity.VPN_CONNECTION_STATE.CONNECTING) {
                        OmLogger.logger.info("ConnectActivity", "Layout connecting");
                        if (dialog != null) {
                            notConnectedLayout.setVisibility(View.GONE);
                            connectingLayout.setVisibility(View.VISIBLE);
                            connectedLayout.setVisibility(View.GONE);
                            connectionProgress.setProgress(progress);
                            connectingText.setTextColor(getResources().getColor(R.color.black));
                            connectingText.setText("Initializing connection ....");
                        }
                    } else if (prefManager.getConnectionState() == ConnectActivity.VPN_CONNECTION_STATE.CONNECTED) {
                        OmLogger.logger.info("ConnectActivity", "Layout connected");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            ObjectAnimator anim = ObjectAnimator.ofInt(connectionProgress, "progress", 100);
                            anim.setDuration(700);
                            anim.setInterpolator(new DecelerateInterpolator());
                            anim.start();
                        } else {
                            connectionProgress.setProgress(100);
                        }

                        progress = 0;
                        if (connectedTimeMainChorono != null)
                            connectedTimeMainChorono.start();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Do something for lollipop and above versions
                            statusFloatingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_yellow, getTheme()));
                        } else {
                            // do something for phones running an SDK before lollipop
                            statusFloatingActionButton.setImageResource(R.drawable.ic_wifi_yellow);
                        }
                        if (dialog != null) {

                            notConnectedLayout.setVisibility(View.GONE);
                            connectingLayout.setVisibility(View.GONE);
                            connectedLayout.setVisibility(View.VISIBLE);
                            serverNameText.setText(connectedServerName);
                            serverNameText.setText("SV#1");
                            if (sessionTimeText != null) {
                                sessionTimeText.setText(connectedTimeMainChorono.getText());
                                sessionTimeText.start();
                            }
                        }
                    }
                }
            });
        } else {
            if (prefManager.getConnectionState() == ConnectActivity.VPN_CONNECTION_STATE.NOT_CONNECTED) {
                OmLogger.logger.info("ConnectActivity", "Layout Not connected");
                if (connectedTimeMainChorono != null) {
                    connectedTimeMainChorono.stop();
                    connectedTimeMainChorono.setText("00:00");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Do something for lollipop and above versions
                    statusFloatingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi, getTheme()));
                } else {
                    // do something for phones running an SDK before lollipop
                    statusFloatingActionButton.setImageResource(R.drawable.ic_wifi);
                }
                connectionIndicatorText.setText("Not Connected");
                connectionIndicator.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.connectedbg));
                showHideLayout(1);

                if (sessionTimeText != null) {
                    sessionTimeText.stop();
                    sessionTimeText.setText("00:00");
                }
            } else if (prefManager.getConnectionState() == ConnectActivity.VPN_CONNECTION_STATE.CONNECTING) {
                OmLogger.logger.info("ConnectActivity", "Layout connecting");
                connectionIndicatorText.setText("Connecting...");
                showHideLayout(2);
            } else if (prefManager.getConnectionState() == ConnectActivity.VPN_CONNECTION_STATE.CONNECTED) {
                OmLogger.logger.info("ConnectActivity", "Layout connected");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ObjectAnimator anim = ObjectAnimator.ofInt(connectionProgress, "progress", 100);
                    anim.setDuration(700);
                    anim.setInterpolator(new DecelerateInterpolator());
                    anim.start();
                } else {
                    connectionProgress.setProgress(100);
                }

                progress = 0;
                if (connectedTimeMainChorono != null)
                    connectedTimeMainChorono.start();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Do something for lollipop and above versions
                    statusFloatingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_wifi_yellow, getTheme()));
                } else {
                    // do something for phones running an SDK before lollipop
                    statusFloatingActionButton.setImageResource(R.drawable.ic_wifi_yellow);
                }

                connectionIndicatorText.setText("Connected");
                connectionIndicator.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.connectedbgicon));
                showHideLayout(3);
                if (sessionTimeText != null) {
                    sessionTimeText.setText(connectedTimeMainChorono.getText());
                    sessionTimeText.start();
                }
                connectionProgress.setProgress(100);


            }
        }
    }

    public void quickConnection() {
        Log.e("quickConnection",  "quickConnection");
        if (!prefManager.isValidityExpired() && !prefManager.isPasswordInvalid()) {
            if (!prefManager.isValidityExpired()) {
                ServerListFragment selectServer =
                        (ServerListFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag
                                (viewPager.getId(), 0));
                if (selectServer != null) {
                    selectServer.startQuickConnection();
                    connectingFrom = 0;
                }
            } else {
                Toast.makeText(this, "Your validity expired", Toast.LENGTH_LONG).show();
            }
        } else {
            if (prefManager.isValidityExpired()) {
                Toast.makeText(this, "Your validity expired", Toast.LENGTH_LONG).show();
            } else if (prefManager.isPasswordInvalid()) {
                Toast.makeText(this, "Wrong Password !!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Reattempt exceeded specified number !!", Toast.LENGTH_LONG).show();
            }
        }
    }


    public void cancelConnection() {
        if (counterTimer != null) {
            counterTimer.cancel();
        }
        cancelConnection.setEnabled(false);
        cancelConnection.setAlpha(0.2f);
        progress = 0;
        connectingText.setText("Disconnecting ,please wait...");
        connectingText.setTextColor(getResources().getColor(R.color.black));
        connectionProgress.setProgress(progress);
        startTimer();
        disconenctConnection(true);
    }

    public void disconenctConnection(boolean fromCancelConnection) {
        ServerListFragment selectServer =
                (ServerListFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag
                        (viewPager.getId(), 0));
        if (selectServer != null) {
            selectServer.disconnectConnection(false);
        }
        disConencted(fromCancelConnection);
    }

    private void connectingViewRelatedWork(String staticVarShortCountry) {

        connectedServerName = staticVarShortCountry;
        serverNameText.setText(staticVarShortCountry);
        serverNameText.setText("SV#1");



        prefManager.setConnectionState(VPN_CONNECTION_STATE.CONNECTING);

        setLayout();
    }

    private void connectedViewRelatedWork(String staticVarShortCountry) {


        previouslyConnectedFrom = connectingFrom;
        if (connectingFrom == 0) {
            ServerListFragment selectServer =
                    (ServerListFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag
                            (viewPager.getId(), 0));
            if (selectServer != null) {
                selectServer.connectionConnected();
            }
        } else if (connectingFrom == 1) {
            CountriesListFragment selectServer =
                    (CountriesListFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag
                            (viewPager.getId(), 1));
            if (selectServer != null) {
                selectServer.connectionConnected();
            }
        }
        if (counterTimer != null) {
            counterTimer.cancel();
        }
        if (serverNameText != null) {
            serverNameText.setText(staticVarShortCountry);
            serverNameText.setText("SV#1");
        }


        setLayout();
    }

    private void disconnectedViewRelatedWork() {

        setLayout();
    }

    /**
     * Get the corresponding fragment tag name for the viewpager adapter
     *
     * @param viewId id of the viewpager
     * @param index  corresponding tab
     * @return the fragment tag
     */
    private String getFragmentTag(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    private void changeServerStatus(final VpnStatus.ConnectionStatus status) {
        if (prefManager.getConnectionState() != VPN_CONNECTION_STATE.CONNECTED && prefManager.getConnectionState() != VPN_CONNECTION_STATE.CONNECTING) {
            Log.d("ConnectionStatus", "Inside else case");
            disconenctConnection(false);

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OmLogger.logger.info("CheckStatus", "Status ===" + String.valueOf(status));
                    OmLogger.logger.info("CheckStatus", "vpn current state ===" + VpnStatus.currentState);

                    // Map the current VPN state to a progress value
                    if (VpnStatus.currentState.equalsIgnoreCase("CONNECTING")) {
                        progress = 0;
                    } else if (VpnStatus.currentState.equalsIgnoreCase("TCP_CONNECT")) {
                        progress = 15;
                    } else if (VpnStatus.currentState.equalsIgnoreCase("WAIT")) {
                        progress = 30;
                    } else if (VpnStatus.currentState.equalsIgnoreCase("AUTH")) {
                        progress = 45;
                    } else if (VpnStatus.currentState.equalsIgnoreCase("GET_CONFIG")) {
                        progress = 60;
                    } else if (VpnStatus.currentState.equalsIgnoreCase("ASSIGN_IP")) {
                        progress = 75;
                    } else if (VpnStatus.currentState.equalsIgnoreCase("ADD_ROUTES")) {
                        progress = 90;
                    } else if (VpnStatus.currentState.equalsIgnoreCase("CONNECTED")) {
                        progress = 100;
                    } else if (VpnStatus.currentState.equalsIgnoreCase("RECONNECTING")) {
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && progress != 100) {
                        ObjectAnimator anim = ObjectAnimator.ofInt(connectionProgress, "progress", progress);
                        anim.setDuration(700);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.start();
                    } else if (progress != 100) {
                        connectionProgress.setProgress(progress);
                    }
                    if (connectingText != null)
                        connectingText.setText("ABC vpn " + VpnStatus.currentState + "...");


                    OmLogger.logger.info("ConnectActivity", "Vpn status===" + VpnStatus.currentState);
                    if (VpnStatus.currentState.equalsIgnoreCase("CONNECTED")) {
                        OmLogger.logger.info("ConnectActivity", "Changing to connected from status");
                        connected(shortCountry);
                    }
                }
            });

        }
    }

    private void receiveStatus(Intent intent) {
        if (VpnStatus.isVPNActive()) {
            changeServerStatus(VpnStatus.ConnectionStatus.valueOf(intent.getStringExtra("status")));
        }
    }

    public void registerTheBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MadeenaVPN.ConnectActivity");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    switch (intent.getIntExtra("_id", -1)) {
                        case 1: // status update
                            receiveStatus(intent);
                            break;
                        case 2: // start keep-alive ping
                            getImeiNo();

                            startSendingPing(intent.getIntExtra("KeepAliveTimer", -1));
                            break;
                        case 3: // validity update
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    waitingExpiryDate.setVisibility(View.GONE);
                                    if (!prefManager.isValidityExpired()) {
                                        validityText.setText(prefManager.getDeactivationDate());
                                        validityTextNew.setText(prefManager.getDeactivationDate());
                                    } else {
                                        validityText.setText("Expired");
                                    }
                                }
                            });
                            break;
                        case 4: // traffic statistics
                            receiveTraffic(intent);
                            break;
                        case 5: // VPN permission cancelled
                            gotCancelVpnRequest();
                            break;
                        case 6: // disconnected by the VPN service
                            gotDisconnectionFromVPNService();
                            break;
                    }
                }
            }
        };
        registerReceiver(mReceiver, filter, "com.app.abc_vpn.permission.VPN_STATUS", null);
    }

    private void gotDisconnectionFromVPNService() {
        if (sessionTimeText != null) {
            sessionTimeText.stop();
            sessionTimeText.setText("00:00");
        }
        disconenctConnection(false);
    }

    private void startSendingPing(int keepAliveTimer) {
        if (keepAliveTimer != -1) {
            if (myTimer == null) {
                myTimer = new Timer();
                myTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        TimerMethod();
                    }

                }, 0, (keepAliveTimer - 1) * 1000);
            } else {
                myTimer.cancel();
                myTimer = new Timer();
                myTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        TimerMethod();
                    }

                }, 0, (keepAliveTimer - 1) * 1000);
            }
        }
    }


    private void TimerMethod() {
        Log.d("ConnectActivity", "SendingPing");
        isNetworkAvailable();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    private boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    public void responseReceived(boolean cred) {
        OmLogger.logger.debug("ConnectActivity", "Response of provising received in home activity" + cred);

    }

    @Override
    public void getErrorCode(int errorCode) {
        OmLogger.logger.info("Value of Error Code : "+errorCode);
        count++;
        gotErrorProvisiningResponse(errorCode);
    }

    private void gotErrorProvisiningResponse(int errorCode) {

        if(!parseErrorCode(errorCode).equalsIgnoreCase("Sorry! Something went wrong.")){
            Toast.makeText(this, parseErrorCode(errorCode), Toast.LENGTH_SHORT).show();
        }
        if (count>1) {
            count = 0;
            if(waitDialog!= null){
                waitDialog.cancel();
            }
        }
    }


    private void savingUsernamePasswordToSharedPreference() {
        SharedPreferences.Editor sharedPreferenceEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        sharedPreferenceEditor.putString("pref_key_vpn_username", prefManager.getUserName());
        sharedPreferenceEditor.putString("pref_key_password", prefManager.getPassword());
        sharedPreferenceEditor.apply();

    }

    @Override
    public void onTaskCompletion(int errorCode, SelectedServer selectedServer, Context ctx, CredentialCheck.RequestType requestType) {
        createWorkerAsyncTask(errorCode, selectedServer, ctx, requestType);
    }

    @Override
    public void okHttpResponse(final String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response != null) {

                        String removedSlashJson = response.replaceAll("\\\\", "");

                        String finalData = removedSlashJson.substring(1, removedSlashJson.length() - 1);

                    OmLogger.logger.debug("HomeActivity", "OkHttp Response =====" + finalData);
                    final MessageParser messageParser = new MessageParser(finalData);

                    if (!messageParser.error) {
                        if (messageParser.validityInfo > System.currentTimeMillis()) {
                            SimpleDateFormat sdf = new SimpleDateFormat("MMM d,yyyy");
                            Date resultdate = new Date(messageParser.validityInfo);
                            String day = sdf.format(resultdate);
                            prefManager.setDeactivationTimeStamp(messageParser.validityInfo);
                            prefManager.setDeactivationDate(day);
                            prefManager.setIsValidityExpired(false);
                            if (isProvisiningDone) {
                                waitingExpiryDate.setVisibility(View.GONE);
                                validityText.setText(day);
                                validityTextNew.setText(day);
                            }
                        } else {
                            stopVpnWorking(messageParser, "Expired");

                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (messageParser.errorCode == 2010) {
                                    stopVpnWorking(messageParser, "Invalid IMEI");
                                    if (myTimer != null)
                                        myTimer.cancel();
                                    clearAndGetOut();
                                } else if (messageParser.errorCode == 2011) {
                                    stopVpnWorking(messageParser, "Invalid Mobile No");
                                    if (myTimer != null)
                                        myTimer.cancel();
                                    clearAndGetOut();
                                } else if (messageParser.errorCode == 2012) {
                                    stopVpnWorking(messageParser, "Duplicate Registration");
                                    if (myTimer != null)
                                        myTimer.cancel();
                                    clearAndGetOut();
                                } else if (messageParser.errorCode == 2014) {
                                    stopVpnWorking(messageParser, "CHECKSUM_VALIDATION_FAILED");
                                    if (myTimer != null)
                                        myTimer.cancel();
                                    clearAndGetOut();
                                } else if (messageParser.errorCode == 2015) {
                                    stopVpnWorking(messageParser, "USER_DEACTIVATED");
                                    if (myTimer != null)
                                        myTimer.cancel();
                                    clearAndGetOut();
                                } else if (messageParser.errorCode == 2016) {
                                    stopVpnWorking(messageParser, "USER_EXPIRED");
                                    if (myTimer != null)
                                        myTimer.cancel();
                                    clearAndGetOut();
                                } else {
                                    stopVpnWorking(messageParser, "Error Response");
                                }
                            }
                        });
                    }

                }

            }
        });
    }

    private void stopVpnWorking(MessageParser messageParser, String text) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d,yyyy");
        Date resultdate = new Date(messageParser.validityInfo);
        String day = sdf.format(resultdate);
        prefManager.setDeactivationTimeStamp(messageParser.validityInfo);
        prefManager.setDeactivationDate(day);
        if (isProvisiningDone && !text.equals("Error Response")) {
            waitingExpiryDate.setVisibility(View.GONE);
            prefManager.setIsValidityExpired(true);
            validityText.setText(text);
            validityTextNew.setText(text);
        }
    }

    private void clearAndGetOut() {
        prefManager.clearPreferenceData();
        startActivity(new Intent(ConnectActivity.this,MainActivity.class));
        finish();
    }

    private byte[] readFileContentFromAssetsFolder(String fileName){
        try {
            return inputStreamTobyteArray(getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private byte[] inputStreamTobyteArray(InputStream is){
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            int nRead;
            while ((nRead = is.read()) != -1) {
                buffer.write(nRead);
            }
            is.close();
            buffer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer.toByteArray();
    }

    private void encryptKey(){
        String fileName = "";
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/logcat/");
        if (dir.mkdirs() || dir.isDirectory()) {
            fileName = dir.getAbsolutePath() + "/logcat_madeena_key.txt";
        }

        File file = new File(fileName);
        byte[] key = readFileContentFromAssetsFolder("Keys");
        String keyString = new String(key);
        try {
            MoreProtectedEncryption.saveFile(keyString, file, MoreProtectedEncryption.generateKey(AppSignature.getAppSignature(this),"abcdefghijkl@google.com","salty"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSIONS_REQUEST_READ_PHONE_STATE) {
            getImeiNo();
            credentialCheck = new CredentialCheck(this, prefManager.getUserName(), prefManager.getPassword(), 1, prefManager.getImei(), CredentialCheck.RequestType.PROV, null, sniList);
            credentialCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }


    private void getImeiNo() {

        if (prefManager != null && prefManager.getImei() == null) {
            prefManager.setImei(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        if (netProvider !=null){
            if (isWifiOrCellular() ==1){
                MessageConstatns.networkType = "0";
                MessageConstatns.selectedNetwork =prefManager.getLastSelectedWifiServer();
                Log.e("networkConect", " 2062");
                networkConect.setText(wifiListMap.get(prefManager.getLastSelectedWifiServer()));
                Log.e("netProvider",  " is wifi or cell :");


            }else {
                MessageConstatns.networkType = "1";
                MessageConstatns.selectedNetwork =prefManager.getLastSelectedDataServer();
                Log.e("networkConect", " 2069");
                networkConect.setText(dataListMap.get(prefManager.getLastSelectedDataServer()));
                Log.e("netProvider",  " is cell :");
            }
        }
        else {
            Log.e("netProvider",  "else ");
        }
    }

    int isWifiOrCellular () {
        context = this;
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null){
                Log.e("netProvider", "capabilities in :"+activeNetwork.getExtraInfo());
            }
            SubscriptionManager subscriptionManager = (SubscriptionManager) context
                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(SubscriptionManager
                        .getDefaultDataSubscriptionId());
            }
            new Thread(new Runnable() {
                @Override
                public void run() {

                    ipAddressForWif = getIPAddress(true); // IPv4
                    if (ipAddressForWif != null && !ipAddressForWif.isEmpty()) {
                        if (ipAddressForWif != null) {
                            if (ipv6AddressForWifi != null && ipv6AddressForWifi.length() > 15) {
                                MessageConstatns.ipType = 2;
                            } else {
                                MessageConstatns.ipType = 0;
                            }
                        } else {
                            MessageConstatns.ipType = 1;
                        }
                    }
                }
            }).start();
            return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? 1 : 2;
        }else {
            MessageConstatns.ipType = 2;
            return 2;
        }
    }

    public String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        Log.e("isIPv4",  isIPv4+"sAddr "+sAddr);
                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            } else {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                ipv6AddressForWifi = sAddr.substring(0, delim < 0 ? sAddr.length() : delim).toUpperCase();
                            }
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }

        return "";
    }


    public  void startCountDown() {
    }



    public void startTimer(){
        new Timer().schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cancelConnection.setEnabled(true);
                                cancelConnection.setAlpha(1.0f);
                                progress = 0;
                                connectingText.setTextColor(getResources().getColor(R.color.black));
                                connectionProgress.setProgress(progress);
                                disconnectedViewRelatedWork();
                            }
                        });


                    }
                },
                1000 * 2
        );
    }

    @Override
    protected void onDestroy() {
        Log.d("ConnectActivity","Ondestroy is called");

        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        if (myTimer != null)
            myTimer.cancel();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d("ConnectActivity","Onresume is called");
        super.onResume();
        OmLogger.logger.info("ConnectActivity", "On Resume");

        if(gotIlligalExceptionForremovingFragment && !prefManager.isValidityExpired()){
            removeInitialisingFragment();
        } else if (prefManager.isValidityExpired()) {
            gotValidityExpiredFromProvisining();
        }
    }

    private void removeInitialisingFragment() {
        try{

        if (prefManager.getDeactivationTimeStamp() > System.currentTimeMillis()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("IF");
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(fragment).commit();
            }
            if (gotIlligalExceptionForremovingFragment){
                gotIlligalExceptionForremovingFragment = false;
                gotProvisiongResponse();
            }


            long diff = getTimeDifference(prefManager.getDeactivationTimeStamp(), System.currentTimeMillis());

            donutProgress.setText(Long.toString(diff));
            textTimeUnit.setText(expiryTypeText);
            if (expiryTypeText.equalsIgnoreCase("DAYS") && diff >= 365) {
                donutProgress.setProgress(98);
            } else if (expiryTypeText.equalsIgnoreCase("DAYS") && diff < 365 && diff >= 150) {
                donutProgress.setProgress(70);
            } else if (expiryTypeText.equalsIgnoreCase("DAYS") && diff < 150 && diff >= 50) {
                donutProgress.setProgress(50);
            } else if (expiryTypeText.equalsIgnoreCase("DAYS") && diff < 50 && diff >= 3) {
                donutProgress.setFinishedStrokeColor(getResources().getColor(R.color.green));
                donutProgress.setProgress(50);
            } else if (expiryTypeText.equalsIgnoreCase("DAYS") && diff < 3 && diff > 1) {
                donutProgress.setFinishedStrokeColor(getResources().getColor(R.color.light_orange));
                donutProgress.setProgress(15);
            } else {
                donutProgress.setFinishedStrokeColor(getResources().getColor(R.color.red));
                donutProgress.setProgress(3);
            }
        } else {
            donutProgress.setText("0");
            textTimeUnit.setText(expiryTypeText);
            donutProgress.setProgress(0);
        }
        }catch (IllegalStateException exception){
            gotIlligalExceptionForremovingFragment = true;
        } catch (Exception e){
            gotIlligalExceptionForremovingFragment = true;

        }
    }

    private void gotProvisiongResponse() {
        Log.d("ConnectActivity","Got Provisioning Response 1");
        prefManager.setPasswordInvalid(false);
        count = 0;
        if (waitDialog != null)
            waitDialog.cancel();
        if (rememberMeSwitch.isChecked()) {

            prefManager.setUserName(email);
            prefManager.setPassword(password);
        }
        ServerListFragment fragment = (ServerListFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag
                (viewPager.getId(), 0));
        if (fragment != null) {
            Log.e("ServerList", "Got provisining");
            fragment.gotProvisiongResponse();
            Log.e("ServerList", "Got provisining respo");
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                    Log.e("quickConnection",  "quickConnection 0 isStartedConnecting : "+ isStartedConnecting + "  prefManager.getConnectionState() :" + prefManager.getConnectionState());
                    if (!isStartedConnecting && prefManager.getConnectionState() == VPN_CONNECTION_STATE.NOT_CONNECTED) {
                        quickConnection();
                    }
                }
        });

    }

    private void gotValidityExpiredFromProvisining() {
        InitialisingFragment fragment = (InitialisingFragment) getSupportFragmentManager().findFragmentByTag("IF");
        if (fragment != null) {
            Log.e("CountryList", "Got provisining");
            fragment.gotValidationExpired();
        }
        if (prefManager.getDeactivationTimeStamp() > System.currentTimeMillis()) {


            long diff = getTimeDifference(prefManager.getDeactivationTimeStamp(), System.currentTimeMillis());

            donutProgress.setText(Long.toString(diff));
            textTimeUnit.setText(expiryTypeText);
            if (expiryTypeText.equalsIgnoreCase("DAYS") && diff >= 365) {
                donutProgress.setProgress(98);
            } else if (expiryTypeText.equalsIgnoreCase("DAYS") && diff < 365 && diff >= 150) {
                donutProgress.setProgress(70);
            } else if (expiryTypeText.equalsIgnoreCase("DAYS") && diff < 150 && diff >= 50) {
                donutProgress.setProgress(50);
            } else if (expiryTypeText.equalsIgnoreCase("DAYS") && diff < 50 && diff >= 10) {
                donutProgress.setFinishedStrokeColor(getResources().getColor(R.color.orange));
                donutProgress.setProgress(50);
            } else if (expiryTypeText.equalsIgnoreCase("DAYS") && diff < 10 && diff > 1) {
                donutProgress.setFinishedStrokeColor(getResources().getColor(R.color.red));
                donutProgress.setProgress(15);
            } else {
                donutProgress.setFinishedStrokeColor(getResources().getColor(R.color.red));
                donutProgress.setProgress(3);
            }
        } else {
            donutProgress.setText("0");
            textTimeUnit.setText(expiryTypeText);
            donutProgress.setProgress(0);
        }
    }
    private BroadcastReceiver mReceiver, connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            /*
            Test for network connection
             */
            if(isWifiOrCellular()==1){
                Log.e("networkConect", " 2085");
                if(prefManager.getConnectionState()!= VPN_CONNECTION_STATE.CONNECTING) {
                    if(!MessageConstatns.networkType.equalsIgnoreCase("0")) {
                        MessageConstatns.networkType = "0";
                        MessageConstatns.selectedNetwork = prefManager.getLastSelectedWifiServer();
                        networkConect.setText( wifiListMap.get(prefManager.getLastSelectedWifiServer()));
                    }
                }
                Log.e("netProvider",  " is wifi or cell :");
            }else {
                Log.e("networkConect", " 2092");
                if(prefManager.getConnectionState()!= VPN_CONNECTION_STATE.CONNECTING) {
                    if(!MessageConstatns.networkType.equalsIgnoreCase("1")) {
                        MessageConstatns.networkType = "1";
                        MessageConstatns.selectedNetwork = prefManager.getLastSelectedDataServer();
                        networkConect.setText( dataListMap.get(prefManager.getLastSelectedDataServer()));
                    }
                }

                Log.e("netProvider",  " is cell :");
            }
        }
    };

    private void receiveTraffic(Intent intent) {
        Log.d("vpnconnection", "receiving traffic ===" + VpnStatus.isVPNActive());
        if (VpnStatus.isVPNActive()) {
            String downloadSession = "";
            String uploadSession = "";
            if (!firstData) {
                downloadSession = intent.getStringExtra("download_session");
                uploadSession = intent.getStringExtra("upload_session");
            } else {
                firstData = false;
            }
            String downloadAll = intent.getStringExtra("download_all");
            String uploadAll = intent.getStringExtra("upload_all");
            if (downloadSpeedText != null && downloadAll != null)
                downloadSpeedText.setText(downloadAll);
            if (uploadSpeedText != null && uploadAll != null)
                uploadSpeedText.setText(uploadAll);

            if (downloadVolumeText != null && downloadSession != null)
                downloadVolumeText.setText(downloadSession);
            if (uploadVolumeText != null && uploadSession != null)
                uploadVolumeText.setText(uploadSession);

        }
    }

    private void gotCancelVpnRequest(){
        Toast.makeText(this, "VPN permission cancelled.", Toast.LENGTH_LONG).show();
        disconenctConnection(false);
    }
    private void serverDownloadedSuccessfully() {
        CountriesListFragment fragment = (CountriesListFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag
                (viewPager.getId(), 1));

        if (fragment != null) {
            Log.e("CountryList", "Got provisining");
            fragment.serverDownloaded();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        OmLogger.logger.info("ConnectActivity", "OnPause");

    }
    public void changeServerConatainer(int i) {
        if(i == NetworkUtil.TYPE_NOT_CONNECTED) {
            MessageConstatns.networkType = "0";
            MessageConstatns.selectedNetwork =prefManager.getLastSelectedWifiServer();
            networkConect.setText(wifiListMap.get(prefManager.getLastSelectedWifiServer()));
        }
        else if (i == NetworkUtil.TYPE_WIFI) {
            MessageConstatns.networkType = "0";
            MessageConstatns.selectedNetwork =prefManager.getLastSelectedWifiServer();
            networkConect.setText(wifiListMap.get(prefManager.getLastSelectedWifiServer()));
        }
        else  if (i == NetworkUtil.TYPE_MOBILE) {

            MessageConstatns.networkType="1";
            MessageConstatns.selectedNetwork =prefManager.getLastSelectedDataServer();
            networkConect.setText(dataListMap.get(prefManager.getLastSelectedDataServer()));
        }
    }
    public void openDialog() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setContentView(R.layout.layout_dialog);
        dialog.show();
        setDialogEventListner(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setEventForActivity();
                setLayout();
            }
        });
    }
    private void setEventForActivity() {
        notConnectedLayout = findViewById(R.id.not_connected_layout);
        connectingLayout = findViewById(R.id.connecting_layout);
        connectedLayout = findViewById(R.id.connected_layout);

        quickConnect = findViewById(R.id.quick_connect);
        cancelConnection = findViewById(R.id.cancel_connection);
        disConnectConnection = findViewById(R.id.disconnect_connection);
        connectingText = findViewById(R.id.connecting_text);
        downloadVolumeText = findViewById(R.id.download_volume_text);
        uploadVolumeText = findViewById(R.id.upload_volume_text);
        downloadSpeedText = findViewById(R.id.download_speed_text);
        uploadSpeedText = findViewById(R.id.upload_speed_text);
        sessionTimeText = findViewById(R.id.session_time_text);
        connectionProgress = findViewById(R.id.connection_progress);
        serverNameText = findViewById(R.id.server_name_text);
        infoLayout = findViewById(R.id.info_layout);

        /*
        On click listener
         */
        quickConnect.setOnClickListener(this);
        cancelConnection.setOnClickListener(this);
        disConnectConnection.setOnClickListener(this);
    }
    public void setDialogEventListner(Dialog dialog) {
        btnCancel = dialog.findViewById(R.id.btnCancel);
        notConnectedLayout = dialog.findViewById(R.id.not_connected_layout);
        connectingLayout = dialog.findViewById(R.id.connecting_layout);
        connectedLayout = dialog.findViewById(R.id.connected_layout);

        quickConnect = dialog.findViewById(R.id.quick_connect);
        cancelConnection = dialog.findViewById(R.id.cancel_connection);
        disConnectConnection = dialog.findViewById(R.id.disconnect_connection);
        connectingText = dialog.findViewById(R.id.connecting_text);
        downloadVolumeText = dialog.findViewById(R.id.download_volume_text);
        uploadVolumeText = dialog.findViewById(R.id.upload_volume_text);
        downloadSpeedText = dialog.findViewById(R.id.download_speed_text);
        uploadSpeedText = dialog.findViewById(R.id.upload_speed_text);
        sessionTimeText = dialog.findViewById(R.id.session_time_text);
        connectionProgress = dialog.findViewById(R.id.connection_progress);
        connectionProgress.setFinishedStrokeColor(getResources().getColor(R.color.madeena_text_color));
        connectionProgress.setUnfinishedStrokeColor(getResources().getColor(R.color.expiry_view_text));
        connectionProgress.setBottomText("Connection");
        connectionProgress.setTextColor(getResources().getColor(R.color.madeena_text_color));
        serverNameText = dialog.findViewById(R.id.server_name_text);
        serverNameText.setSelected(true);

        /*
        On click listener
         */
        quickConnect.setOnClickListener(this);
        cancelConnection.setOnClickListener(this);
        disConnectConnection.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        setLayout();
    }

    private void showPopup(final Activity activity) {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels - 250;
        int width = displaymetrics.widthPixels - 30;


        RelativeLayout viewGroup = activity.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.connection_status_layout, viewGroup);
        setPopupEventListner(layout);
        popup = new PopupWindow(activity);
        popup.setContentView(layout);
        popup.setWidth(width);
        popup.setHeight(height);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(layout, Gravity.CENTER, 0, 110);
    }

    private void setPopupEventListner(View layout) {

        btnCancel = layout.findViewById(R.id.btnCancel);
        notConnectedLayout = layout.findViewById(R.id.not_connected_layout);
        connectingLayout = layout.findViewById(R.id.connecting_layout);
        connectedLayout = layout.findViewById(R.id.connected_layout);

        quickConnect = layout.findViewById(R.id.quick_connect);
        cancelConnection = layout.findViewById(R.id.cancel_connection);
        disConnectConnection = layout.findViewById(R.id.disconnect_connection);
        connectingText = layout.findViewById(R.id.connecting_text);
        downloadVolumeText = layout.findViewById(R.id.download_volume_text);
        uploadVolumeText = layout.findViewById(R.id.upload_volume_text);
        downloadSpeedText = layout.findViewById(R.id.download_speed_text);
        uploadSpeedText = layout.findViewById(R.id.upload_speed_text);
        sessionTimeText = layout.findViewById(R.id.session_time_text);

        /*
        On click listener
         */
        quickConnect.setOnClickListener(this);
        cancelConnection.setOnClickListener(this);
        disConnectConnection.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        setLayout();
    }
    private void openInfoDialog() {
        infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.getWindow().setContentView(R.layout.info_dialog_layout);
        TextView idText = infoDialog.findViewById(R.id.user_id_text);
        idText.setText(prefManager.getUserName());
        TextView passwordText = infoDialog.findViewById(R.id.password_text);
        ImageView passwordShowHideButton = infoDialog.findViewById(R.id.password_show_hide_button);
        passwordShowHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordText.getText().equals("*******")) {
                    passwordText.setText(prefManager.getPassword());
                    passwordShowHideButton.setImageResource(R.drawable.ic_visibility_black_24dp);
                } else {
                    passwordText.setText("*******");
                    passwordShowHideButton.setImageResource(R.drawable.ic_visibility_off);
                }
            }
        });
        infobtnCancel = infoDialog.findViewById(R.id.infobtnCancel);
        infobtnCancel.setOnClickListener(this);
        infoDialog.show();
    }
    private void openHelpDialog() {

        helpDialog = new Dialog(this);
        helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        helpDialog.getWindow().setContentView(R.layout.help_dialog_layout);
        helpbtnCancel = helpDialog.findViewById(R.id.helpbtnCancel);
        helpbtnCancel.setOnClickListener(this);
        helpDialog.show();
    }
    private void openSettingDialog() {
    }
    public long getTimeDifference(long dateTwo, long dateOne) {

        long days = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.set(1995, 4, 3, 5, 00, 00);
        Date date1 = calendar.getTime();


        calendar = Calendar.getInstance();
        calendar.set(2011, 7, 04, 6, 01, 01);
        Date date2 = calendar.getTime();

        long diff = 0;

        if (dateTwo >= dateOne) {
            diff = dateTwo - dateOne;
        } else {
            diff = dateOne - dateTwo;
        }

        seconds = diff / 1000;
        minutes = diff / (60 * 1000);
        hours = diff / (60 * 60 * 1000);
        days = diff / (24 * 60 * 60 * 1000);

        System.out.println("Time differences expressed in various units are given below");

        System.out.println(diff + " Milliseconds");
        System.out.println(seconds + " Seconds");
        System.out.println(minutes + " Minutes");
        System.out.println(hours + " Hours");
        System.out.println(days + " Days");
        if (days > 0) {
            expiryTypeText = "DAYS";
            return days;
        } else if (hours > 0) {
            expiryTypeText = "HRS";
            return hours;
        } else {
            expiryTypeText = "MIN";
            return minutes;
        }
    }

    private void openSettingLayout() {
        startActivity(new Intent(ConnectActivity.this, AllAppsActivity.class));

    }
    private void doLogoutProcess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.logout_dialog).setTitle(R.string.logout_dialog_title);
        builder.setIcon(R.drawable.ic_exit_to_app_black_24dp);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startLogoutProcess();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create();
        if (!isFinishing()) {
            builder.show();
        }
    }
    public void showHideLayout(int show) {

        switch (show) {
            case 1:
                notConnectedLayout.setVisibility(View.VISIBLE);
                connectingLayout.setVisibility(View.INVISIBLE);
                connectedLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                notConnectedLayout.setVisibility(View.INVISIBLE);
                connectingLayout.setVisibility(View.VISIBLE);
                connectedLayout.setVisibility(View.INVISIBLE);
                break;
            case 3:
                notConnectedLayout.setVisibility(View.INVISIBLE);
                connectingLayout.setVisibility(View.INVISIBLE);
                connectedLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void startLogoutProcess() {
        if (prefManager.getConnectionState() == VPN_CONNECTION_STATE.CONNECTED || prefManager.getConnectionState() == VPN_CONNECTION_STATE.CONNECTING) {
            cancelConnection();
            logoutWork();
        } else {
            logoutWork();
        }
    }
    private void logoutWork() {
    }

    private void openValidityUpdationActivity() {
    }
    @Override
    public void okHttpErrorResponse() {

    }


    @Override
    public void onDialogYesButtonIsClicked() {

    }

    @Override
    public void onDialogNoButtonIsClicked() {

    }
    private void attemptLogin() {

        boolean cancel = false;
        View focusView = null;
        mEmailView.setError(null);
        mPasswordView.setError(null);
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();
        try {


            if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
                mPasswordView.setError(getString(R.string.error_invalid_password));
                focusView = mPasswordView;
                cancel = true;
            }
        }catch (Exception e){

        }

        if (cancel) {
            try {
                focusView.requestFocus();
            }catch (Exception e){
                Toast.makeText(ConnectActivity.this,"check voucher Code",Toast.LENGTH_SHORT).show();
            }
        } else {
            doLoginWork(email, password);
        }
    }
    private boolean isPasswordValid(String password) {
        return password.length() > 1;
    }

    private boolean isEmailValid(String email) {
        return email.trim().length() > 0;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        experimentPermissionClass.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                boolean showRationale = shouldShowRequestPermissionRationale(permission);
            }
        }
    }
    public void doLoginWork(String email, String password) {
        this.email = email;
        this.password = password;
        prefManager.setUserName(email);
        prefManager.setPassword(password);
        if (waitDialog != null)
            waitDialog.show();
        serverSni.clear();
        sniList.clear();
        Log.e("quickConnect3 :", "selectedNetwork : "+MessageConstatns.selectedNetwork);
        switch (MessageConstatns.selectedNetwork) {
            case 1:
                serverSni.add(sniListNme.get(0));
                serverSni.add(sniListNme.get(8));
                break;
            case 2:
                serverSni.add(sniListNme.get(1));
                serverSni.add(sniListNme.get(0));

                break;
            case 3:
                serverSni.add(sniListNme.get(1));
                serverSni.add(sniListNme.get(0));
                break;
            case 4:
                serverSni.add(sniListNme.get(1));
                serverSni.add(sniListNme.get(0));
                break;
            case 5:
                serverSni.add(sniListNme.get(4));
                serverSni.add(sniListNme.get(0));
                serverSni.add(sniListNme.get(17));
                break;
            case 6:
                serverSni.add(sniListNme.get(7));
                serverSni.add(sniListNme.get(0));
                break;
            case 7:
                serverSni.add(sniListNme.get(18));
                serverSni.add(sniListNme.get(4));
                serverSni.add(sniListNme.get(5));
                break;
            case 8:
                serverSni.add(sniListNme.get(19));
                serverSni.add(sniListNme.get(4));
                serverSni.add(sniListNme.get(5));
                break;
            case 9:
                serverSni.add(sniListNme.get(4));
                serverSni.add(sniListNme.get(0));
                serverSni.add(sniListNme.get(17));

                break;
            case 10:
                serverSni.add(sniListNme.get(4));
                serverSni.add(sniListNme.get(0));
                serverSni.add(sniListNme.get(17));
                break;
            case 11:
                serverSni.add(sniListNme.get(4));
                serverSni.add(sniListNme.get(0));
                serverSni.add((sniListNme.get(17)));
                break;
            case 12:
                serverSni.add(sniListNme.get(4));
                serverSni.add(sniListNme.get(0));
                serverSni.add((sniListNme.get(17)));
                break;
            case 13:
                serverSni.add(sniListNme.get(4));
                serverSni.add(sniListNme.get(0));
                serverSni.add(sniListNme.get(16));
                serverSni.add((sniListNme.get(17)));
                break;
            case 14:
                serverSni.add(sniListNme.get(4));
                serverSni.add(sniListNme.get(0));
                serverSni.add((sniListNme.get(16)));
                serverSni.add((sniListNme.get(17)));
                break;
            default:
                serverSni.add(sniListNme.get(1));
                serverSni.add(sniListNme.get(0));
                break;
        }

        for (String sni:serverSni) {
            Log.e("quickConnect3 :", "selectedNetwork  added : "+ sni );
        }
        sniList.add(new SniModel(serverSni));
        sendProvisiningRequest(email, password, sniList);
    }
    String parseErrorCode(int errorCode) {
        switch (errorCode) {
            case 1000:
            case 1001:
                return "Invalid Credentials";
            case 1004:
                return "User Account Expired.";
            case 1005:
                return "Account linked to another device.";
            case 1006:
                return "Unsupported Version. Please update app";
            case 1007:
                return "Invalid Credentials";
            case 1008:
                return "Maximum allowed devices exceeded.";
            case 1010:
                return "UserID Not Found";
            case 1016:
                return "Multiple Login Not Allowed !!";
            default:
                return "Sorry! Something went wrong.";
        }
    }
    public class PagerAdapter extends FragmentPagerAdapter {


        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public int getCount() {

            return 1;

        }

        @Override
        public Fragment getItem(int position) { // decide which one to load
            switch (position) {
                case 0:
                    return new ServerListFragment();
                default:
                    return null;
            }
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {
        Context mContext;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            mContext = context;
            int status = NetworkUtil.getConnectivityStatus(context);
            changeServerConatainer(status);

            if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
                Log.e("ConnectActivity", "Not Connected");
                MessageConstatns.networkType="0";
                if(networkStatus == status && networkStatus != -1){
                    //Do nothing
                }else{
                    networkStatus = status;
                }

            } else if (status == NetworkUtil.TYPE_WIFI) {

                        /*
                        Connected to wifi
                         */
                Log.e("ConnectActivity", "Connected to wifi");

                MessageConstatns.networkType="0";
                if (networkStatus != status && networkStatus != -1) {
                    networkStatus = status;
                } else {
                    networkStatus = status;

                }


            } else if (status == NetworkUtil.TYPE_MOBILE) {
                          /*
                        Connected to mobile
                         */
                Log.e("ConnectActivity", "Connected to mobile");
                MessageConstatns.networkType="1";
                if (networkStatus != status && networkStatus != -1) {
                    networkStatus = status;
                } else {
                    networkStatus = status;
                }

            }
        }
    }

}

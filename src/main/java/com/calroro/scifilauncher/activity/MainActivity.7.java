package com.calroro.scifilauncher.activity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.calroro.scifilauncher.dao.DesktopAppEntry;
import com.calroro.scifilauncher.dao.DesktopFolderApp;
import com.calroro.scifilauncher.dao.DesktopFolderDao;
import com.calroro.scifilauncher.dao.HiddenApp;
import com.calroro.scifilauncher.dao.HiddenAppDao;
import com.calroro.scifilauncher.dao.StartMenuDao;
import com.calroro.scifilauncher.dao.TaskBarDao;
import com.calroro.scifilauncher.dao.ThemeAppIcon;
import com.calroro.scifilauncher.dao.ThemeAppIconsDao;
import com.calroro.scifilauncher.dao.ThemeInfo;
import com.calroro.scifilauncher.dao.ThemeInfoDao;
import com.calroro.scifilauncher.dialogs.HiddenAppPinDialog;
import com.calroro.scifilauncher.dialogs.NotificationAccessDialog;
import com.calroro.scifilauncher.dialogs.ResetDesktopDialog2;
import com.calroro.scifilauncher.helper.location.GpsTracker;
import com.calroro.scifilauncher.util.AppPrefs;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.CameraImageStore;
import com.calroro.scifilauncher.util.billing.BillingHelper;
import com.calroro.scifilauncher.util.billing.IabBroadcastReceiver;
import com.calroro.scifilauncher.util.billing.IabResult;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.utils.BitmapUtils;
import desktop.widget.BatteryWidget;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
        IabBroadcastReceiver.IabBroadcastListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    public DesktopView desktopView;
    public LinearLayout fragment_layout;
    public boolean isShowHiddenApp = false;
    LinearLayout grid_layout, startMenu;
    public ImageView folder_opened;
    ImageView start, ib_msgs, ib_call, chrome, ib_settings;
    StartMenuDao startMenuDAO;
    GridView gv_apps;
    public String pkgeName;

    public com.calroro.scifilauncher.dao.DesktopAppDao desktopAppsDAO;
    private List<DesktopAppEntry> desktopDaoApps;
    public List<DesktopFolderApp> desktopFolderAppList;
    public DesktopFolderDao desktopFolderAppsDAO;
    TaskBarDao taskBarDao;
    public List<ThemeInfo> themeInfo;
    private ThemeInfoDao themeInfoDao;
    public List<ThemeAppIcon> themeAppIcons;
    private ThemeAppIconsDao themeAppIconsDAO;
    private List<HiddenApp> hiddenApps;
    HiddenAppDao hiddenAppDAO;
    private SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    private String[] colors;
    int bg_id;
    Resources resources;
    LinearLayout ll_launcher_settings;
    private TextView tv_airplane, tv_wifi, tv_bluetooth, tv_flash, tv_rotate, tv_location, tv_brightness;
    private ImageView iv_gsmSignalInfo, iv_wifi, iv_batteryInfo;
    public LinearLayout mainLinear_layout;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private ProgressDialog pd_progressDialog;
    private Button btn_pin_hide_app;
    private PhoneSignalListener mPhoneStatelistener;
    private TelephonyManager mTelephonyManager;
    public LinearLayout bottom_layer;
    GpsTracker gps;
    public int count = 0, native_ad_count = 0;
    BillingHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;
    public BatteryWidget batteryWidget = null;
    public Intent batteryIntent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Preferences are read before super.onCreate, and one editor is kept for the whole
        // activity because dialogs such as NotificationAccessDialog write through it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // The flags are applied once here and again on every system UI visibility change, because
        // the system can clear them, for example when the user brings the bars back.
        setFlags();


        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        setFlags();
                    }
                });

        // The colour list comes from resources, so it is ready before any view below is used.
        colors = getResources().getStringArray(R.array.colors);
        Log.d("hhhh", "onCreate");
        desktopView = (DesktopView) findViewById(R.id.desktopView);
        tv_airplane = (TextView) findViewById(R.id.tv_airplane);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        tv_bluetooth = (TextView) findViewById(R.id.tv_bluetooth);
        tv_flash = (TextView) findViewById(R.id.tv_flash);
        TextView tv_settings = (TextView) findViewById(R.id.tv_settings);
        tv_rotate = (TextView) findViewById(R.id.tv_rotate);
        TextView tv_background = (TextView) findViewById(R.id.tv_background);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_brightness = (TextView) findViewById(R.id.tv_brightness);
        startMenu = (LinearLayout) findViewById(R.id.startMenu);
        ll_launcher_settings = (LinearLayout) findViewById(R.id.ll_launcher_settings);
        bottom_layer = (LinearLayout) findViewById(R.id.bottom_layer);
        ib_settings = (ImageView) findViewById(R.id.ib_settings);
        grid_layout = (LinearLayout) findViewById(R.id.gridview_layout);
        fragment_layout = (LinearLayout) findViewById(R.id.fragment_layout);
        mainLinear_layout = (LinearLayout) findViewById(R.id.mainLinear_layout);
        start = (ImageView) findViewById(R.id.start);
        ib_msgs = (ImageView) findViewById(R.id.ib_msgs);
        ib_call = (ImageView) findViewById(R.id.ib_call);
        chrome = (ImageView) findViewById(R.id.chrome);
        folder_opened = (ImageView) findViewById(R.id.folder);
        btn_pin_hide_app = (Button) findViewById(R.id.btn_pin_hide_app);
        iv_gsmSignalInfo = (ImageView) findViewById(R.id.iv_gsmSignalInfo);
        findViewById(R.id.tv_bluetooth).setOnClickListener(this);
        gv_apps = (GridView) findViewById(R.id.gv_apps);
        iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
        iv_batteryInfo = (ImageView) findViewById(R.id.iv_batteryInfo);
        tv_airplane.setOnClickListener(this);
        tv_wifi.setOnClickListener(this);
        tv_bluetooth.setOnClickListener(this);
        tv_flash.setOnClickListener(this);
        tv_settings.setOnClickListener(this);
        tv_rotate.setOnClickListener(this);
        tv_background.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        tv_brightness.setOnClickListener(this);
        tv_wifi.setOnClickListener(this);
        btn_pin_hide_app.setOnClickListener(this);
        findViewById(R.id.rl_default_launcher_settings).setOnClickListener(this);
        findViewById(R.id.rl_notification_settings).setOnClickListener(this);
        findViewById(R.id.rl_grid_view).setOnClickListener(this);
        findViewById(R.id.rl_background).setOnClickListener(this);
        findViewById(R.id.ll_remove_ads).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        findViewById(R.id.iv_rate_us).setOnClickListener(this);
        findViewById(R.id.rl_lock_screen).setOnClickListener(this);
        findViewById(R.id.rl_more_apps).setOnClickListener(this);
        findViewById(R.id.rl_select_theme).setOnClickListener(this);
        findViewById(R.id.iv_cross).setOnClickListener(this);
        findViewById(R.id.cross_btn).setOnClickListener(this);


        // All DAO lists are loaded before the three taskbar and icon calls that follow, so those
        // calls see the stored desktop, theme and hidden-app data.
        desktopAppsDAO = new com.calroro.scifilauncher.dao.DesktopAppDao();
        desktopDaoApps = desktopAppsDAO.getAll();
        desktopFolderAppsDAO = new DesktopFolderDao();
        desktopFolderAppList = desktopFolderAppsDAO.getAll();
        taskBarDao = new TaskBarDao();
        themeInfoDao = new ThemeInfoDao();
        themeInfo = themeInfoDao.getAll();
        themeAppIconsDAO = new ThemeAppIconsDao();
        themeAppIcons = themeAppIconsDAO.getAll();
        hiddenAppDAO = new HiddenAppDao();
        hiddenApps = hiddenAppDAO.getAll();
        replaceTaskBarApp();
        changeTaskBarIcons();
        changeNotiAndStartMenuIcon();

        // Firebase must be initialised before getInstance. The defaults are set long before
        // fetchResponse runs about three seconds later, so remote values always have a fallback.
        FirebaseApp.initializeApp(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);


        loadApps();

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // Surface lifecycle callbacks come to this activity from now on.
        surfaceHolder.addCallback(this);
        showHideStatusInfo();

        // The rest of the startup work runs one second later
        desktopView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pkgeName = AppUtils.getPkgName(MainActivity.this);
                // A null package name means there is no theme package, and the icon background is
                // left unset. Any lookup failure is only logged, so the rest of startup still
                // runs.
                if (pkgeName != null) {
                    try {
                        resources = getPackageManager().getResourcesForApplication(pkgeName);
                        // getIdentifier returns 0 when the theme has no "blank" drawable.
                        bg_id = resources.getIdentifier("blank", "drawable", pkgeName);
                        desktopView.setIconBg(BitmapUtils.drawableToBitmap(MainActivity.this, BitmapUtils.getBitmapFromPKG(MainActivity.this, pkgeName, bg_id), true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                gps = new GpsTracker(MainActivity.this);
                // The location alert appears only when location is off and the user has not turned
                // the alert off.
                if (!gps.canGetLocation() && !sharedPreferences.getBoolean("isLocationAlertDisabled", false)) {
                    gps.showSettingsAlert();
                }

                Intent intent = getIntent();
                String pkg = intent.getStringExtra("pkg");
                // A "pkg" extra opens that app's store page. The market: scheme is tried first,
                // and the web page is the fallback when no store app can handle it.
                if (pkg != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
                    }
                }

                Log.d("InAppPurchase", "Creating IAB helper.");
                mHelper = new BillingHelper(MainActivity.this, "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
                mHelper.startSetup(new BillingHelper.IabSetupListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d("InAppPurchase", "Setup finished.");

                        // On a failed setup no receiver is registered and the inventory is never
                        // queried.
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            complain("Problem setting up in-app billing: " + result);
                            return;
                        }
                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper == null) return;
                        mBroadcastReceiver = new IabBroadcastReceiver(MainActivity.this);
                        // The purchases-updated receiver is registered only after billing setup
                        // succeeds.
                        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        registerReceiver(mBroadcastReceiver, broadcastFilter);
                        Log.d("InAppPurchase", "Setup successful. Querying inventory.");
                        try {
                            // This throws if another billing operation is still running. The query
                            // is then skipped, not retried.
                            mHelper.queryInventoryAsync(mGotInventoryListener);
                        } catch (BillingHelper.IabAsyncInProgressException e) {
                            complain("Error querying inventory. Another async operation in progress.");
                        }
                    }
                });

                pd_progressDialog = new ProgressDialog(MainActivity.this);
                pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd_progressDialog.setMessage(" Please wait...");
                pd_progressDialog.setCancelable(false);
                pd_progressDialog.setTitle("Loading");
                // Each folder under /sdcard is created only when it is missing, so repeated
                // launches are harmless.
                if (!AppUtils.getRecyceBin().exists()) {
                    AppUtils.mkDir(MainActivity.this, "/sdcard", "Recycle Bin");
                }
                if (!AppUtils.getDocumentsFolder().exists()) {
                    AppUtils.mkDir(MainActivity.this, "/sdcard", "Documents");
                }
                if (!AppUtils.getMusicFolder().exists()) {
                    AppUtils.mkDir(MainActivity.this, "/sdcard", "Music");
                }
                // These flags and ad counters are read before loadListView, which runs right
                // after.
                isShowHiddenApp = sharedPreferences.getBoolean("isShowHiddenApp", false);
                count = sharedPreferences.getInt("adCount", 0);
                native_ad_count = sharedPreferences.getInt("native_adCount", 0);
                loadListView();

                // The notification settings row is shown on API 19 and above, whether or not the
                // access dialog appears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (!AppUtils.checkNotificationEnabled(MainActivity.this) && !sharedPreferences.getBoolean("isNotificationAlertDisabled", false)) {
                        new NotificationAccessDialog(MainActivity.this, editor).showDialog();
                    }
                    findViewById(R.id.rl_notification_settings).setVisibility(View.VISIBLE);
                }
                // A failure while changing the recycle bin icon is logged and does not stop the
                // rest of startup.
                try {
                    changeRecycleBinIcon();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mPhoneStatelistener = new PhoneSignalListener();
                mPhoneStatelistener.setImageView(iv_gsmSignalInfo);
                mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // Signal strength is tracked only when a telephony service exists.
                if (mTelephonyManager != null)
                    mTelephonyManager.listen(mPhoneStatelistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

                // There are three cases. A stored drawable id applies the colours with that
                // drawable. Otherwise, when both colours are stored, the -1, -1, null form is
                // used. Otherwise the default look stays. The default "#CCFFFFFF" is white with
                // alpha 0xCC, which is 204 of 255, about 80% opaque. A bad colour or id string is
                // caught below.
                if (!sharedPreferences.getString("taskbar_drawable_id", "").isEmpty()) {
                    PackageManager packageManager = getPackageManager();
                    try {
                        Resources resources = packageManager.getResourcesForApplication(AppUtils.getPkgName(MainActivity.this));
                        changeTaskBarAndStartMenuColor(Color.parseColor(sharedPreferences.getString("taskbar_color", "#CCFFFFFF")), Color.parseColor(getTaskbarColor()), resources.getDrawable(Integer.parseInt(sharedPreferences.getString("taskbar_drawable_id", ""))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!sharedPreferences.getString("taskbar_color", "").isEmpty() && !sharedPreferences.getString("startmenu_color", "").isEmpty()) {
                    changeTaskBarAndStartMenuColor(-1, -1, null);
                }

                startMenuDAO = new StartMenuDao();
                // The camera image list is filled once here, at startup.
                CameraImageStore.getInstance().setCameraImagesList(AppUtils.getCameraImages(MainActivity.this));
                getBrightness();
                displayBrightness();

                // This runs 2 seconds after the outer 1-second delay, about 3 seconds after
                // onCreate. The battery view updates only when both the widget and an intent have
                // been set by then.
                grid_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchResponse("AppIconsLite");
                        if (batteryWidget != null && batteryIntent != null) {
                            batteryWidget.batteryInfo(batteryIntent);
                        }
                    }
                }, 2000);

                // This runs about 7 seconds after onCreate. It uses whatever coordinates the
                // tracker holds at that moment.
                grid_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncData(gps.getLatitude(), gps.getLongitude());
                    }
                }, 6000);

                start.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // When the settings menu is open, the start menu waits 250 ms so the
                        // settings menu can hide first. With a delay of 0 the timer finishes at
                        // once, and its ticks do nothing.
                        int delay = 0;
                        if (ll_launcher_settings.getVisibility() == View.VISIBLE) {
                            delay = 250;
                            hideLauncherSettingsMenu();
                        }
                        if (startMenu.getVisibility() == View.GONE)
                            new CountDownTimer(delay, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    showMenu();
                                }
                            }.start();
                        else
                            hideMenu();
                    }
                });

                // A tap on the open start menu's own area closes it.
                startMenu.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (startMenu.getVisibility() == View.VISIBLE) {
                            hideMenu();
                        }
                    }
                });

                ib_msgs.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openMessageApp();
                    }
                });

                ib_msgs.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false leaves the long press unconsumed, so the normal click
                        // may also run when the finger lifts.
                        changeAppPopup(v, "message", "", true);
                        return false;
                    }
                });

                ib_call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openCallApp();
                    }
                });
                ib_call.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        changeAppPopup(v, "call", "", true);
                        return false;
                    }
                });

                chrome.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        openChromeApp();
                    }
                });

                chrome.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        changeAppPopup(v, "chrome", "", true);
                        return false;
                    }
                });

                folder_opened.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The settings menu is closed before the file explorer opens so the two do
                        // not overlap.
                        if (ll_launcher_settings.getVisibility() == View.VISIBLE) hideLauncherSettingsMenu();
                        fileExplorerClick();
                    }
                });

                ib_settings.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        // The start menu and the settings menu are never left open together.
                        if (startMenu.getVisibility() == View.VISIBLE) {
                            hideMenu();
                        }
                        if (ll_launcher_settings.getVisibility() == View.GONE) {
                            showLauncherSettingsMenu();
                        } else hideLauncherSettingsMenu();
                    }
                });


                final ToggleButton cb_nav_keys = (ToggleButton) findViewById(R.id.cb_nav_keys);
                // The toggle state is set before the listener is attached, so setting it here
                // opens no dialog.
                if (AppPrefs.getNavKeysEnabled(MainActivity.this)) {
                    cb_nav_keys.setChecked(true);
                }
                cb_nav_keys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // setChecked called from elsewhere also fires this listener. The guard
                        // stops a second confirmation when the state already matches the stored
                        // setting.
                        if (AppPrefs.getNavKeysEnabled(MainActivity.this) == isChecked) {
                            return;
                        }
                        ResetDesktopDialog2 resetDesktopDialog;
                        if (isChecked) {
                            resetDesktopDialog = new ResetDesktopDialog2(MainActivity.this, getString(R.string.do_you_want_to_enable_nav_keys), getString(R.string.confirmation), cb_nav_keys, true, true);
                        } else {
                            resetDesktopDialog = new ResetDesktopDialog2(MainActivity.this, getString(R.string.do_you_want_to_disable_nav_keys), getString(R.string.confirmation), cb_nav_keys, false, true);
                        }
                        resetDesktopDialog.showDialog();
                    }
                });
                final ToggleButton cb_push_noti = (ToggleButton) findViewById(R.id.cb_push_noti);
                if (AppPrefs.getPushNotiEnabled(MainActivity.this)) {
                    cb_push_noti.setChecked(true);
                }
                cb_push_noti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        AppPrefs.setPushNotiEnabled(MainActivity.this, isChecked);
                    }
                });
                final ToggleButton cb_hide_apps = (ToggleButton) findViewById(R.id.cb_hide_apps);
                cb_hide_apps.setChecked(AppPrefs.getShowHiddenApps(MainActivity.this));
                cb_hide_apps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // As with the nav keys toggle, nothing happens when the toggle already
                        // matches the stored setting.
                        if (AppPrefs.getShowHiddenApps(MainActivity.this) == isChecked) {
                            return;
                        }
                        // An empty "hideAppPin" means no PIN has been set yet. Showing hidden apps
                        // needs the existing PIN.
                        if (isChecked && !sharedPreferences.getString("hideAppPin", "").equals("")) {
                            new HiddenAppPinDialog(MainActivity.this, sharedPreferences, cb_hide_apps, true, "Please enter your pin to show the hidden apps.", true).showDialog();
                        } else if (isChecked && sharedPreferences.getString("hideAppPin", "").equals("")) {
                            // With no PIN, the toggle is reset and the PIN setup screen opens.
                            // Request code 14 is shared with the file manager lock toggle.
                            cb_hide_apps.setChecked(false);
                            startActivityForResult(new Intent(MainActivity.this, HideAppSetPin.class).putExtra("isSetPin", true), 14);
                            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                        } else {
                            if (!isChecked) {
                                // Turning hidden apps off marks the app list for reload, and the
                                // PIN dialog still has to confirm it.
                                AppPrefs.setReloadApps(MainActivity.this, true);
                            }
                            new HiddenAppPinDialog(MainActivity.this, sharedPreferences, cb_hide_apps, true, "Please enter your pin to hide the hidden apps.", isChecked).showDialog();
                        }

                    }
                });
                final ToggleButton cb_start_launcher = (ToggleButton) findViewById(R.id.cb_start_launcher);
                if (AppPrefs.getStartLauncherEnabled(MainActivity.this)) {
                    cb_start_launcher.setChecked(true);
                }
                cb_start_launcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        AppPrefs.setStartLauncherEnabled(MainActivity.this, isChecked);
                    }
                });

                final ToggleButton cb_lock_file_manager = (ToggleButton) findViewById(R.id.cb_lock_file_manager);
                cb_lock_file_manager.setChecked(AppPrefs.getLockFileManager(MainActivity.this));
                cb_lock_file_manager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // This guard stops a repeat dialog when setChecked matches the stored lock
                        // state.
                        if (AppPrefs.getLockFileManager(MainActivity.this) == isChecked) {
                            return;
                        }
                        if (isChecked && !sharedPreferences.getString("hideAppPin", "").equals("")) {
                            new HiddenAppPinDialog(MainActivity.this, sharedPreferences, cb_lock_file_manager, false, "Please enter your pin to lock file manager", true).showDialog();
                        } else if (isChecked && sharedPreferences.getString("hideAppPin", "").equals("")) {
                            // With no PIN the lock cannot be set. The toggle is reset and the user
                            // is sent to set a PIN first.
                            cb_lock_file_manager.setChecked(false);
                            startActivityForResult(new Intent(MainActivity.this, HideAppSetPin.class).putExtra("isSetPin", true), 14);
                            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                        } else {

                            new HiddenAppPinDialog(MainActivity.this, sharedPreferences, cb_lock_file_manager, false, "Please enter your pin to unlock file manager", isChecked).showDialog();
                        }

                    }
                });
                final ToggleButton cb_temp_unit = (ToggleButton) findViewById(R.id.cb_temp_unit);
                if (AppPrefs.getFahrenheitUnit(MainActivity.this)) {
                    cb_temp_unit.setChecked(true);
                }
                cb_temp_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        AppPrefs.setFahrenheitUnit(MainActivity.this,isChecked);
                    }
                });
                // Desktop items are arranged last, after all data, menus and toggles are ready.
                arrangeDesktopItemsList();
            }
        }, 1000);

    }
}

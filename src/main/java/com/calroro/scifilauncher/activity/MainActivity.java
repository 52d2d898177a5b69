/*
 * Runs the launcher's home screen as one activity, which builds a desktop with a task bar, start
 * menu, quick-settings tiles, file browser and widgets, and routes taps, broadcasts and activity
 * results through its own methods. Startup has two stages: onCreate loads the stored task-bar,
 * theme and hidden-app rows and the installed apps, then a block posted one second later sets up
 * billing, listeners and toggles, and ends with arrangeDesktopItemsList, which lays out the
 * desktop. Fields and SharedPreferences carry the shared state: appList backs the start-menu
 * adapter, themeInfo drives themed icons, and count paces interstitial ads across launches, clicks
 * and results. A theme is applied by applyTheme, which parses the theme package's appfilter XML
 * and hands the entries to getIdsArray to rebuild the theme tables, colours and wallpaper.
 */
package com.calroro.scifilauncher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.graphics.Palette;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.volley.RequestQueue;
import com.squareup.picasso.Target;
import com.calroro.scifilauncher.adapter.FolderAppsAdapter;
import com.calroro.scifilauncher.adapter.StartMenuGridAdapter;
import com.calroro.scifilauncher.dao.DesktopAppDao;
import com.calroro.scifilauncher.dao.DesktopAppEntry;
import com.calroro.scifilauncher.dao.DesktopFolderApp;
import com.calroro.scifilauncher.dao.DesktopFolderDao;
import com.calroro.scifilauncher.dao.HiddenApp;
import com.calroro.scifilauncher.dao.HiddenAppDao;
import com.calroro.scifilauncher.dao.StartMenuDao;
import com.calroro.scifilauncher.dao.StartMenuItem;
import com.calroro.scifilauncher.dao.TaskBarDao;
import com.calroro.scifilauncher.dao.TaskBarItem;
import com.calroro.scifilauncher.dao.ThemeAppIcon;
import com.calroro.scifilauncher.dao.ThemeAppIconsDao;
import com.calroro.scifilauncher.dao.ThemeInfo;
import com.calroro.scifilauncher.dao.ThemeInfoDao;
import com.calroro.scifilauncher.model.AppData;
import com.calroro.scifilauncher.model.AppInfo;
import com.calroro.scifilauncher.model.NotificationInfo;
import com.calroro.scifilauncher.model.ParsedXmlInfo;
import com.calroro.scifilauncher.model.location.GpsTracker;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.billing.BillingHelper;
import com.calroro.scifilauncher.util.billing.IabBroadcastReceiver;
import com.calroro.scifilauncher.util.billing.IabResult;
import com.calroro.scifilauncher.util.billing.Inventory;
import com.calroro.scifilauncher.util.billing.Purchase;
import com.facebook.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import desktop.CustomViews.DesktopView;
import desktop.data.DesktopDatabase;
import desktop.model.DesktopItem;
import desktop.utils.DesktopBitmapUtils;
import desktop.widget.BatteryWidget;
import desktop.widget.RamWidget;
import desktop.widget.StorageWidget;
import desktop.widget.WeatherWidget;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import pub.devrel.easypermissions.EasyPermissions;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import com.squareup.picasso.Picasso;
import com.calroro.scifilauncher.dialogs.LockDialog;
import com.calroro.scifilauncher.dialogs.RemoveAdDialog;
import com.calroro.scifilauncher.util.AppPrefs;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.themesmaster.scifi.ui.launcher.R;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.provider.Telephony;
import com.calroro.scifilauncher.dialogs.InstallAppDialog;
import com.google.gson.Gson;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.BatteryManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.view.ContextThemeWrapper;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import com.calroro.scifilauncher.adapter.FolderIconAdapter;
import com.calroro.scifilauncher.model.AppEntry;
import com.calroro.scifilauncher.model.WeatherInfo;
import java.io.File;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import com.calroro.scifilauncher.background.BackgroundSelection;
import com.calroro.scifilauncher.dialogs.GridSizeDialog;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.widget.CompoundButton;
import android.widget.ToggleButton;
import com.calroro.scifilauncher.dialogs.HiddenAppPinDialog;
import com.calroro.scifilauncher.dialogs.NotificationAccessDialog;
import com.calroro.scifilauncher.dialogs.ResetDesktopDialog2;
import com.calroro.scifilauncher.util.CameraImageStore;
import com.google.firebase.FirebaseApp;
import android.app.FragmentManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import pub.devrel.easypermissions.AppSettingsDialog;
import android.app.AlarmManager;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calroro.scifilauncher.broadcasts.AlarmBroadcast;
import com.calroro.scifilauncher.model.weather.WeatherResponse;
import com.calroro.scifilauncher.util.ApiKeys;
import java.text.SimpleDateFormat;
import java.util.Random;
import org.xmlpull.v1.XmlPullParser;

public class MainActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, IabBroadcastReceiver.IabBroadcastListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    /**
     * Product id of the purchase that unlocks everything. Owning it also stops ads, because every
     * ad check tests isAllUnlocked as well as isAdRemoved.
     */
    public static final String SKU_UNLOCK_ALL = "unlock_all";
    /**
     * Request code that routes the uninstaller's result back to onActivityResult, where the
     * removed package's desktop rows are deleted and the app lists reloaded.
     */
    public static final int UNINSTALL_REQUEST_CODE = 1243;
    /**
     * Every launcher activity found by the last loadApps, hidden ones included. Each load assigns
     * a new list. parseAppsResponse reads it to tell whether the promoted app is already
     * installed.
     */
    public static ArrayList<AppInfo> allApps;
    /**
     * Launcher activities the start menu may show. Hidden apps are left out unless isShowHiddenApp
     * is set. The same list object is cleared and refilled on later loads rather than replaced.
     */
    public static ArrayList<AppInfo> apps;
    /**
     * Purchase flags, static so they are shared across instances. saveData writes them and
     * loadData reads them back, using this activity's private preferences file, which is separate
     * from the default preferences used everywhere else.
     */
    public static boolean isAdRemoved = false, isAllUnlocked = false;
    static String FTP_PORT = "9997";
    // In app purchase
    static final String TAG = "InAppPurchase";
    /**
     * Product id whose purchase removes ads. Both purchase listeners set isAdRemoved when it is
     * owned.
     */
    static final String SKU_GAS = "no_ads";
    static final String SKU_THEME_PACK = "theme_pack";
    static final String SKU_ICON_PACK = "icon_pack";
    static final String SKU_WIDGETS = "widgets";
    static final String SKU_LOCK_SCREEN = "lock_screen";
    /**
     * Request code for the purchase flow. onActivityResult hands results with this code, written
     * there as 10001, to the billing helper.
     */
    static final int RC_REQUEST = 10001;
    /**
     * Permission checked before the camera is used for a photo or for the torch.
     */
    private static String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA};
    /**
     * Location permissions needed before weather is refreshed for the device position.
     */
    private static String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Last promotion data parsed from remote config. startAlarm reads the first entry's time from
     * it, and reLoadApps starts the alarm only when it is set.
     */
    AppData appIconObj;
    /**
     * Package picked in the uninstall popup. It is kept until the uninstall result arrives so that
     * package's desktop rows can be removed.
     */
    public String appToBeDeletedPkg;
    /**
     * Drawable id in the theme package used as the icon background. Every theme row saved by
     * saveThemeInfoToDB is stored with it.
     */
    int bg_id;
    public LinearLayout bottom_layer;
    private Button btn_pin_hide_app;
    /**
     * Camera held open while the torch is on. It is null whenever it has been released.
     */
    Camera cam;
    private boolean charging;
    ImageView chrome;
    /**
     * Hex colour strings from resources, indexed by the stored color_pos preference in onResume.
     */
    private String[] colors;
    public DesktopAppDao desktopAppsDAO;
    private List<DesktopAppEntry> desktopDaoApps;
    public List<DesktopFolderApp> desktopFolderAppList;
    public DesktopFolderDao desktopFolderAppsDAO;
    public DesktopView desktopView;
    public SharedPreferences.Editor editor;
    public FolderAppsAdapter folderAppsAdapter;
    public ImageView folder_opened;
    public LinearLayout fragment_layout;
    GpsTracker gps;
    LinearLayout grid_layout;
    GridView gv_apps;
    HiddenAppDao hiddenAppDAO;
    private List<HiddenApp> hiddenApps;
    ImageView ib_call;
    ImageView ib_msgs;
    ImageView ib_settings;
    public Uri imageUri;
    private ImageView iv_batteryInfo;
    private ImageView iv_gsmSignalInfo;
    private ImageView iv_wifi;
    LinearLayout ll_launcher_settings;
    IabBroadcastReceiver mBroadcastReceiver;
    // firebase dynamic remote config variables
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    BillingHelper mHelper;
    SurfaceHolder mHolder;
    InterstitialAd mInterstitialAd;
    private MyPhoneStateListener mPhoneStatelistener;
    private TelephonyManager mTelephonyManager;
    public LinearLayout mainLinear_layout;
    /**
     * Current file-browser fragment. It is null before the first open and after removeFragment.
     * fileExplorerClick creates one only while this is null and otherwise just toggles between
     * desktop and browser.
     */
    FileBrowserFragment myFrag;
    private int orientation;
    Camera.Parameters params;
    private ProgressDialog pd_progressDialog;
    public String pkgeName;
    public String promotionAppPkg;
    /**
     * Volley queue created on the first syncData call and reused for later weather requests.
     */
    private RequestQueue queue;
    /**
     * Resources of the current theme package, set by applyTheme and by the startup block.
     * saveThemeInfoToDB and setWallpaper read drawables through this field, so it must be set
     * before either runs.
     */
    Resources resources;
    private Bitmap scaledImage;
    private EditText searchBar;
    private SharedPreferences sharedPreferences;
    ImageView start;
    LinearLayout startMenu;
    StartMenuDao startMenuDAO;
    StartMenuGridAdapter startMenuGridAdapter;
    private List<StartMenuItem> startMenu_list;
    SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;
    /**
     * Kept in a field because Picasso holds its Target only weakly. A target held in a local
     * variable could be collected before the ad image arrives.
     */
    Target target;
    TaskBarDao taskBarDao;
    private List<TaskBarItem> taskBar_list;
    public List<ThemeAppIcon> themeAppIcons;
    private ThemeAppIconsDao themeAppIconsDAO;
    public List<ThemeInfo> themeInfo;
    private ThemeInfoDao themeInfoDao;
    private TextView tv_airplane;
    private TextView tv_bluetooth;
    private TextView tv_brightness;
    private TextView tv_flash;
    private TextView tv_location;
    private TextView tv_rotate;
    private TextView tv_wifi;
    public ArrayList<DesktopItem> desktopItems = new ArrayList<>();
    public ArrayList<DesktopItem> folderItems = new ArrayList<>();
    Boolean isRotationOn = false;
    Boolean isFlashOn = false;
    /**
     * Last known system brightness on the 0 to 255 scale. getBrightness reads it, setBrightness
     * steps it, and displayBrightness maps it to a label.
     */
    int brightness = 3;
    /**
     * When true, hidden apps stay in the start menu, marked isHidden, instead of being filtered
     * out. It is re-read from preferences before each reload that might follow a change.
     */
    public boolean isShowHiddenApp = false;
    /**
     * Taps and launches counted toward the next interstitial. Every change is stored as adCount,
     * and startup restores it, so the pace survives restarts.
     */
    public int count = 0;
    public int native_ad_count = 0;
    /**
     * Apps of the currently open folder, the list the folder adapter shows. removeFolderAppPopup
     * removes entries from it and notifies folderAppsAdapter.
     */
    public ArrayList<DesktopFolderApp> folderApps = new ArrayList<DesktopFolderApp>();
    /**
     * Desktop widget views, null until created. When present, the battery receiver, onResume, the
     * settings menu and syncData push fresh data to them.
     */
    public BatteryWidget batteryWidget = null;
    public WeatherWidget weatherWidget = null;
    public RamWidget ramWidget = null;
    public StorageWidget storageWidget = null;
    public boolean isAddWidgetToDrawer = true;
    /**
     * Read by addMarginToFragmentLayout to choose between the 15 dp margins and none. That method
     * does not change the flag.
     */
    public boolean isMarginAdded = false;
    /**
     * Ordered list shown by the start-menu grid. loadListView hands this exact object to the
     * adapter, so sortAppsAlphabetically clears and refills it in place, and it must never be
     * reassigned. Positions from listClickListener and the long-click popup index into it.
     */
    ArrayList<AppInfo> appList = new ArrayList<>();
    /**
     * Wallpaper bitmap last made by setWallpaper. The next call recycles it.
     */
    Bitmap bmp = null;
    /**
     * Most recent battery broadcast, kept so that a battery widget created later can be filled
     * without waiting for the next change.
     */
    public Intent batteryIntent = null;

    // listener for battery, wifi, bluetooth, airplane mode and configuration changes.
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Each action is tested separately. A battery broadcast updates the task-bar
            // indicator, is stored in batteryIntent, and is passed to the battery widget if one
            // exists.
            if (intent.getAction().matches("android.intent.action.BATTERY_CHANGED")) {
                batteryInfo(intent);
                batteryIntent = intent;
                if (batteryWidget != null) {
                    batteryWidget.batteryInfo(intent);
                }
            }
            // Wi-Fi connection changes and signal-strength changes go to separate AppUtils helpers
            // that update the task-bar icon and the quick-settings tile.
            if (intent.getAction().matches(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

                AppUtils.isWifion(intent, MainActivity.this, iv_wifi, tv_wifi);
            }
            if (intent.getAction().matches(WifiManager.RSSI_CHANGED_ACTION)) {
                AppUtils.wifiLevel(MainActivity.this, iv_wifi);
            }

            if (intent.getAction().matches(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                isBluetoothOn();
            }
            if (intent.getAction().matches(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                isAirplaneModeOn();
            }
            // A configuration change, such as a rotation, refreshes the rotation tile from the
            // current setting.
            if (intent.getAction().matches(Intent.ACTION_CONFIGURATION_CHANGED)) {
                isRotationOn();
            }
        }
    };
    /**
     * Rebuilds the app lists when a package is installed or removed. Only an install passes true,
     * so that reLoadApps checks whether the new package is the promoted app.
     */
    BroadcastReceiver appInstallUninstallBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().matches(Intent.ACTION_PACKAGE_ADDED)) {
                reLoadApps(true);
            }
            if (intent.getAction().matches(Intent.ACTION_PACKAGE_REMOVED)) {
                reLoadApps(false);

            }
        }
    };
    /**
     * Last notification that counted toward a badge. It is compared by id and post time to skip
     * near-duplicate posts.
     */
    NotificationInfo tempNoti = null;
    /**
     * Receives local broadcasts with action Msg, which onResume registers. The extras describe one
     * posted notification, and a missing postTime falls back to the current time.
     */
    private BroadcastReceiver onNotice = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Calendar calendar = Calendar.getInstance();
            String id = intent.getStringExtra("id");
            String pack = intent.getStringExtra("package");
            String title = intent.getStringExtra("title");
            String text = intent.getStringExtra("text");
            long postTime = intent.getLongExtra("postTime", calendar.getTime().getTime());
            Bitmap icon = intent.getParcelableExtra("icon");
            PendingIntent pendingIntent = intent.getParcelableExtra("pendingIntent");
            final NotificationInfo noti = new NotificationInfo(id, icon, title, text, 1, pack, postTime, pendingIntent);
            boolean isNewNotification = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (tempNoti != null) {
                    if (tempNoti.id.equals(noti.id)) {
                        // Two posts with the same id less than a second apart count as one
                        // notification, so the badge count is not raised twice. With post times of
                        // 5000 ms and 5800 ms, the gap is 0 seconds and the second post is ignored.
                        if (TimeUnit.MILLISECONDS.toSeconds(noti.postTime - tempNoti.postTime) < 1)
                            isNewNotification = false;
                    }
                }
                // Desktop items are reloaded from storage before matching, so the badge goes to
                // the rows as they are saved now, not to a stale in-memory list.
                desktopItems.clear();
                desktopItems = DesktopBitmapUtils.getData("Desktop", "ASC");
                // For each desktop item of the notifying package, the first stored row with that
                // label and package gets its count raised and saved at once. The badge colour
                // follows later, when Palette finishes in the background, saves the row again and
                // redraws the grid.
                if (isNewNotification) {
                    for (int i = 0; i < desktopItems.size(); i++) {
                        if (desktopItems.get(i).pkg != null)
                            if (desktopItems.get(i).pkg.equals(noti.pack)) {
                                List<DesktopDatabase> viewItem = DesktopDatabase.getItemByPkg(desktopItems.get(i).label,
                                        desktopItems.get(i).pkg, "Desktop");
                                viewItem.get(0).noti_count += 1;
                                viewItem.get(0).save();
                                // Items not using a theme take the badge colour from their own app
                                // icon. Themed items take it from the theme drawable named by
                                // themeResIdName, and fall back to the app icon when no theme
                                // package is recorded or loading throws. getLightVibrantColor
                                // returns red when no light vibrant swatch exists.
                                if (!desktopItems.get(i).useTheme) {
                                    Palette.from(AppUtils.getAppsBitmap(MainActivity.this, desktopItems.get(i))).generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(Palette palette) {
                                            viewItem.get(0).notiColor = palette.getLightVibrantColor(Color.RED);
                                            viewItem.get(0).save();
                                            desktopView.refreshAppGrid();
                                        }
                                    });
                                } else {
                                    if (desktopItems.get(i).themeResIdName != null && desktopItems.get(i).themePackage != null) {
                                        if (!desktopItems.get(i).themePackage.equals("")) {
                                            try {
                                                PackageManager manager = getPackageManager();
                                                Resources resources = manager.getResourcesForApplication(AppUtils.getPkgName(MainActivity.this));
                                                int iconId = resources.getIdentifier(desktopItems.get(i).themeResIdName, "drawable", AppUtils.getPkgName(MainActivity.this));
                                                Palette.from(DesktopBitmapUtils.drawableToBitmap(MainActivity.this,
                                                        DesktopBitmapUtils.getDrawableFromPkg(MainActivity.this, desktopItems.get(i).themePackage, iconId), true))
                                                        .generate(new Palette.PaletteAsyncListener() {
                                                            @Override
                                                            public void onGenerated(Palette palette) {
                                                                viewItem.get(0).notiColor = palette.getLightVibrantColor(Color.RED);
                                                                viewItem.get(0).save();
                                                                desktopView.refreshAppGrid();
                                                            }
                                                        });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Palette.from(AppUtils.getAppsBitmap(MainActivity.this, desktopItems.get(i))).generate(new Palette.PaletteAsyncListener() {
                                                    @Override
                                                    public void onGenerated(Palette palette) {
                                                        viewItem.get(0).notiColor = palette.getLightVibrantColor(Color.RED);
                                                        viewItem.get(0).save();
                                                        desktopView.refreshAppGrid();
                                                    }
                                                });
                                            }
                                        } else {
                                            Palette.from(AppUtils.getAppsBitmap(MainActivity.this, desktopItems.get(i))).generate(new Palette.PaletteAsyncListener() {
                                                @Override
                                                public void onGenerated(Palette palette) {
                                                    viewItem.get(0).notiColor = palette.getLightVibrantColor(Color.RED);
                                                    viewItem.get(0).save();
                                                    desktopView.refreshAppGrid();
                                                }
                                            });
                                        }
                                    } else {
                                        Palette.from(AppUtils.getAppsBitmap(MainActivity.this, desktopItems.get(i))).generate(new Palette.PaletteAsyncListener() {
                                            @Override
                                            public void onGenerated(Palette palette) {
                                                viewItem.get(0).notiColor = palette.getLightVibrantColor(Color.RED);
                                                viewItem.get(0).save();
                                                desktopView.refreshAppGrid();
                                            }
                                        });
                                    }

                                }
                            }
                    }
                    // Only a post that was counted becomes the new reference for duplicate checks,
                    // so a burst of same-id posts is compared against the first one.
                    tempNoti = noti;
                }
            }
            // Runs for every notice, duplicate or not, and on every API level, so the start and
            // file-manager icons are refreshed even when no badge changed.
            changeNotiAndStartMenuIcon();
        }
    };
    /**
     * Handles the inventory query started after billing setup or after a purchase broadcast. Each
     * owned product sets its flag and saves it. loadData then applies the flags, removing the ad
     * item or loading interstitials, and the wait dialog is closed.
     */
    BillingHelper.QueryInventoryFinishedListener mGotInventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // A null helper means billing was torn down while the query ran, so the result is
            // dropped.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            // Owned purchases pass through verifyDeveloperPayload before their flag is set. Both
            // products are checked independently, so owning both sets both flags.
            Purchase purmiumPurchase = inventory.getPurchase(SKU_GAS);
            if (purmiumPurchase != null && verifyDeveloperPayload(purmiumPurchase)) {
                Log.d(TAG, "We have gas. Consuming it.");
                isAdRemoved = true;
                saveData();
            }

            Purchase allUnlockPurchase = inventory.getPurchase(SKU_UNLOCK_ALL);
            if (allUnlockPurchase != null && verifyDeveloperPayload(allUnlockPurchase)) {
                Log.d(TAG, "We have gas. Consuming it.");
                isAllUnlocked = true;
                saveData();
            }

            loadData();

            setWaitScreen(false);
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
    /**
     * A failed purchase only closes the wait dialog. A successful one sets the flag for the
     * product bought, saves it and re-applies it through loadData.
     */
    BillingHelper.PurchaseFinishedListener mPurchaseFinishedListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) return;

            if (result.isFailure()) {
                setWaitScreen(false);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");
            if (purchase.getSku().equals(SKU_GAS)) {
                isAdRemoved = true;
                saveData();
                loadData();
            }
            if (purchase.getSku().equals(SKU_UNLOCK_ALL)) {
                isAllUnlocked = true;
                saveData();
                loadData();
            }
        }
    };
    /**
     * Entries parsed from the theme's appfilter XML by applyTheme, in document order. getIdsArray
     * reads entry 0 as the icon background name and maps the other entries to apps and system
     * slots.
     */
    ArrayList<ParsedXmlInfo> parsedXMLInfo = new ArrayList<>();

    /**
     * Opens the camera and binds its preview to the given holder only when none is held, so
     * repeated calls reuse it. If open fails, cam stays null and a toast asks for a restart. If
     * binding the preview fails, the camera that was opened is released and cam is reset to null,
     * so callers must check cam afterwards.
     */
    private void acquireCamera(SurfaceHolder surfaceHolder) {
        if (cam == null) {
            try {
                cam = Camera.open();
                params = cam.getParameters();
                cam.setPreviewDisplay(surfaceHolder);
            } catch (Exception e) {
                if (cam == null) {
                    Toast.makeText(MainActivity.this, "Phone restart required for this feature.!", Toast.LENGTH_SHORT).show();
                    return;
                }
                cam.release();
                cam = null;
                return;
            }
        }
    }

    /**
     * Reads the current theme package's appfilter XML into parsedXMLInfo, then rebuilds themed
     * icons through getIdsArray. Any failure, such as a missing package or missing XML, is caught
     * and logged. In that case getIdsArray never runs, so the stored theme rows stay as they were.
     */
    private void applyTheme() {
        Log.d("hhhh", "applyTheme Called");
        if (parsedXMLInfo.size() != 0)
            parsedXMLInfo.clear();
        pkgeName = AppUtils.getPkgName(MainActivity.this);
        if (pkgeName != null) {
            // Writing null removes the key from SharedPreferences, so later reads of
            // taskbar_drawable_id get the empty default until getIdsArray stores a background id
            // again.
            editor.putString("taskbar_drawable_id", null);
            editor.apply();
            PackageManager packageManager = getPackageManager();
            try {
                // The field resources is set here, before getIdsArray runs, because
                // saveThemeInfoToDB and setWallpaper read drawables through it.
                resources = packageManager.getResourcesForApplication(pkgeName);
                int id = resources.getIdentifier("appfilter", "xml", pkgeName);
                XmlResourceParser xmlResourceParser = resources.getXml(id);

                // Any earlier list is cleared above, so the entries reflect only this theme.
                xmlResourceParser.next();
                xmlResourceParser.next();

                // The first two next() calls step past the document start and the root start tag,
                // so the loop begins at the first child element. The loop stops at the end of
                // the document.
                while (xmlResourceParser.next() > XmlPullParser.END_DOCUMENT) {
                    // Text events have no name and are skipped. Attributes are read by position:
                    // with two or more, the first two become the component key and the icon name,
                    // and with one, only that value is kept. End tags report a negative attribute
                    // count and add nothing.
                    if (xmlResourceParser.getName() != null) {
                        if (xmlResourceParser.getAttributeCount() > 1) {
                            Log.d("XML pkg", xmlResourceParser.getName()
                                    + ":" + xmlResourceParser.getAttributeValue(0)
                                    + ":" + xmlResourceParser.getAttributeValue(1));
                            parsedXMLInfo.add(new ParsedXmlInfo(xmlResourceParser.getAttributeValue(0),
                                    xmlResourceParser.getAttributeValue(1)));
                        } else if (xmlResourceParser.getAttributeCount() == 1) {
                            Log.d("XML pkg", xmlResourceParser.getName()
                                    + ":" + xmlResourceParser.getAttributeValue(0));
                            parsedXMLInfo.add(new ParsedXmlInfo(xmlResourceParser.getAttributeValue(0)));
                        }
                        // skip the event that follows a named tag
                        xmlResourceParser.next();
                    }
                }
                xmlResourceParser.close();
                Log.d("XML pkg count", String.valueOf(parsedXMLInfo.size()));
                if (parsedXMLInfo != null) {
                    // on first load the icons are applied after a delay
                    if (sharedPreferences.getBoolean("isAppLoadingFirstTime", true)) {
                        // The 2000 ms delay applies while isAppLoadingFirstTime is still true,
                        // which arrangeDesktopItemsList clears after saving the first desktop.
                        // Both paths run getIdsArray, setMaskForIcons and a grid refresh in that
                        // order.
                        desktopView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getIdsArray();
                                DesktopDatabase.setMaskForIcons();
                                desktopView.refreshAppGrid();
                            }
                        }, 2000);
                    }
                    else {
                        getIdsArray();
                        DesktopDatabase.setMaskForIcons();
                        desktopView.refreshAppGrid();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("hhhh", "themeApplied");
        }
    }

    /**
     * Asks AppUtils for an output Uri, keeps it in imageUri for the result, and starts the camera
     * app with request code 100. The orientation is locked here and released by onActivityResult
     * 3000 ms after the result.
     */
    private void captureImage() {
        imageUri = AppUtils.CameraRequest(this);
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 100);
        AppUtils.lockOrientation(MainActivity.this);
    }

    /**
     * Applies the themed start-button and file-manager icons from the themeInfo rows keyed
     * computer.normal.startmenu, computer.selected.startmenu and computer.this.pc. Nothing changes
     * when there is no theme package or themeInfo is empty, and resource errors are caught.
     */
    private void changeNotiAndStartMenuIcon() {
        PackageManager manager = getPackageManager();
        Drawable normal = null, selected = null;
        int padding = (int) AppUtils.convertDpToPixel(15, MainActivity.this);
        if (AppUtils.getPkgName(MainActivity.this) != null && themeInfo.size() > 0) {
            try {
                Resources resources = manager.getResourcesForApplication(AppUtils.getPkgName(MainActivity.this));
                if (resources != null) {
                    for (int i = 0; i < themeInfo.size(); i++) {
                        if (themeInfo.get(i).pkgName.equals("computer.normal.startmenu")) {
                            normal = AppUtils.drawableToBitmap(MainActivity.this, resources.getDrawable(themeInfo.get(i).drawableID), false);
                        } else if (themeInfo.get(i).pkgName.equals("computer.selected.startmenu")) {
                            selected = AppUtils.drawableToBitmap(MainActivity.this, resources.getDrawable(themeInfo.get(i).drawableID), false);
                        } else if (themeInfo.get(i).pkgName.equals("computer.this.pc")) {
                            folder_opened.setImageDrawable(AppUtils.drawableToBitmap(MainActivity.this, resources.getDrawable(themeInfo.get(i).drawableID), false));
                            folder_opened.setPadding(0, 0, 0, padding);
                            folder_opened.setBackground(null);
                        }
                    }
                    // The start button gets a pressed/normal selector only when both images were
                    // found. With just one of them, it keeps its current image.
                    if (selected != null && normal != null) {
                        createStartMenuButtonSelector(AppUtils.drawableToBitmap(MainActivity.this, selected, false),
                                AppUtils.drawableToBitmap(MainActivity.this, normal, false));

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Besides painting the bars, it refreshes the airplane, rotation, Bluetooth, location, Wi-Fi
     * and torch tiles. Any colour change, such as a theme or palette switch, therefore also
     * re-syncs the quick-settings panel.
     */
    private void changeTaskBarAndStartMenuColor(int taskBarColor, int startMenuColor, Drawable taskBarDrawable) {
        // The task bar takes the theme's drawable when there is one, else taskBarColor; the start
        // menu takes the second colour.
        if (taskBarDrawable != null) {
            bottom_layer.setBackground(taskBarDrawable);
        } else {
            bottom_layer.setBackgroundColor(taskBarColor);
        }
        startMenu.setBackgroundColor(startMenuColor);
        //Network, bluetooth and autorotate
        isAirplaneModeOn();
        isRotationOn();
        isBluetoothOn();
        isLocationOn();
        // The Wi-Fi tile is read directly from WifiManager here, while the torch tile follows the
        // isFlashOn field rather than the camera.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            if (!wifiManager.isWifiEnabled()) {
                tv_wifi.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wifi, 0, 0);
            } else {
                tv_wifi.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.wifi_select, 0, 0);
            }
        }
        if (isFlashOn) {
            tv_flash.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight_select, 0, 0);
        } else {
            tv_flash.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight, 0, 0);
        }
    }

    /**
     * In manual mode the 0 to 255 brightness maps to five labels: 0-3 shows 0%, 4-66 shows 25%,
     * 67-129 shows 50%, 130-192 shows 75%, and 193-255 shows 100%. For example, 150 shows 75%.
     * Values outside 0 to 255 leave the text as it was. In automatic mode it shows Auto.
     */
    private void displayBrightness() {
        if (getBrightMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            if (brightness >= 0 && brightness <= 3) {
                tv_brightness.setText("0%");
            } else if (brightness >= 4 && brightness <= 66) {
                tv_brightness.setText("25%");
            } else if (brightness >= 67 && brightness <= 129) {
                tv_brightness.setText("50%");
            } else if (brightness >= 130 && brightness <= 192) {
                tv_brightness.setText("75%");
            } else if (brightness >= 193 && brightness <= 255) {
                tv_brightness.setText("100%");
            }
        } else {
            tv_brightness.setText("Auto");
        }

    }

    /**
     * Hides the call button only when AppUtils reports no telephony and the TelephonyManager also
     * reports no phone type.
     */
    private void checkAndHideCallBtn() {
        //if phone is tablet mean if not telephony
        if (!AppUtils.isTelephonyEnabled(this)) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                ib_call.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The pressed state is added first because a StateListDrawable uses the first entry whose
     * states match. The empty state set matches everything, so it must come last as the fallback.
     */
    private void createStartMenuButtonSelector(Drawable pressedDrawable, Drawable normalDrawable) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selector.addState(new int[0], normalDrawable);
        start.setImageDrawable(selector);
        start.setPadding(0, 0, 0, (int) AppUtils.convertDpToPixel(15.0F, this));
    }

    /**
     * Each hidden app clears at most one desktop slot, the first one whose label matches. The
     * stored item is deleted and its slot replaced with an empty placeholder, so the positions of
     * the other items do not move.
     */
    private void hideDesktopShortcuts() {
        desktopItems = DesktopBitmapUtils.getData("Desktop", "ASC");
        for (int i = 0; i < hiddenApps.size(); i++) {
            for (int j = 0; j < desktopItems.size(); j++) {
                if (hiddenApps.get(i).name.equals(desktopItems.get(j).label)) {
                    DesktopDatabase.deleteItem(desktopItems.get(j));
                    desktopItems.set(j, new DesktopItem("", "AppEmpty", "transparent", ""));
                    break;
                }
            }
        }
    }

    /**
     * On failure the previous value stays, which before the first read is the initial 3.
     */
    private void getBrightness() {
        try {
            brightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches remote config with a one-hour cache, or zero in developer mode, activates it on
     * success and reads the string keyed by tag. Only the AppIconsLite tag is acted on, by
     * parseAppsResponse. A failed fetch does nothing further.
     */
    private void fetchResponse(final String tag) {
        long cacheExpiration = 3600; // 1 hour in seconds.
        // In developer mode cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        try {
            mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                // After config data is successfully fetched, it must be activated before newly fetched
                                // values are returned.
                                mFirebaseRemoteConfig.activateFetched();
                                String data = mFirebaseRemoteConfig.getString(tag);

                                switch (tag) {

                                    case "AppIconsLite":
                                        parseAppsResponse(data);
                                        break;

                                }
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the stored theme with the one described by parsedXMLInfo. It clears the in-memory
     * lists and both tables and drops the old theme from the desktop items, then rebuilds them from
     * the theme package's resources. If the package cannot be found, nothing after the wipe runs,
     * and the old theme data stays deleted.
     */
    private void getIdsArray() {
        if (themeInfo != null)
            themeInfo.clear();
        if (themeAppIcons != null)
            themeAppIcons.clear();
        themeInfoDao.deleteAll();
        themeAppIconsDAO.deleteAll();
        DesktopDatabase.setDefaultIcons();

        Resources mResources = null;
        PackageManager packageManager = getPackageManager();
        try {
            mResources = packageManager
                    .getResourcesForApplication(AppUtils.getPkgName(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (mResources != null) {
            // Entry 0's first value is looked up as the background drawable name, so the appfilter
            // XML must list that entry first and parsedXMLInfo must not be empty.
            bg_id = mResources
                    .getIdentifier(parsedXMLInfo.get(0).pkgName, "drawable", AppUtils.getPkgName(this));
            desktopView.setIconBg(DesktopBitmapUtils.drawableToBitmap(this, DesktopBitmapUtils.getDrawableFromPkg(this, pkgeName, bg_id), true));
            int taskBarDrawable_id = -1;
            for (int i = 0; i < parsedXMLInfo.size(); i++) {
                for (int j = 0; j < appList.size(); j++) {
                    // The app's package must stand whole in the key's "{pkg/" part, so a package
                    // that is only a prefix of a longer one does not match. The first themed icon
                    // is saved only once per label, but updateItem runs on every match.
                    if (parsedXMLInfo.get(i).pkgName.contains("{" + appList.get(j).pkg + "/")) {
                        // saveThemeInfoToDB keeps a row only when the icon name resolves to a
                        // drawable. For example, the key
                        // ComponentInfo{com.example.mail/com.example.mail.Main} matches an app
                        // whose package is com.example.mail, and not one whose package is
                        // com.example.
                        saveThemeInfoToDB(parsedXMLInfo.get(i).iconName, appList.get(j).pkg, bg_id);
                        if (themeAppIconsDAO.getItem(appList.get(j).label).size() == 0) {
                            themeAppIconsDAO.save(pkgeName, parsedXMLInfo.get(i).iconName, appList.get(j).label, "AppIcon");
                        }
                        DesktopBitmapUtils.updateItem(pkgeName, parsedXMLInfo.get(i).iconName, appList.get(j).label, "AppIcon");
                    }
                }
                // The system keys are tested in order with else-if, so one entry fills at most one
                // slot and the first matching key wins. Entries that already matched apps above
                // are tested here too. Height and colour values are stored as raw strings and
                // parsed where they are used.
                if (parsedXMLInfo.get(i).pkgName.contains("computer.this.pc")) {
                    saveThemeInfoToDB(parsedXMLInfo.get(i).iconName, "computer.this.pc", bg_id);
                    DesktopBitmapUtils.updateItem(pkgeName, parsedXMLInfo.get(i).iconName, getString(R.string.this_pc), "SystemIcon");

                } else if (parsedXMLInfo.get(i).pkgName.contains("computer.recycle.bin")) {
                    saveThemeInfoToDB(parsedXMLInfo.get(i).iconName, "computer.recycle.bin", bg_id);
                    DesktopBitmapUtils.updateItem(pkgeName, parsedXMLInfo.get(i).iconName, getString(R.string.recycle_bin), "SystemIcon");

                } else if (parsedXMLInfo.get(i).pkgName.contains("computer.theme")) {
                    saveThemeInfoToDB(parsedXMLInfo.get(i).iconName, "computer.theme", bg_id);
                    DesktopBitmapUtils.updateItem(pkgeName, parsedXMLInfo.get(i).iconName,
                            getString(R.string.theme1), "SystemIcon");

                } else if (parsedXMLInfo.get(i).pkgName.contains("computer.normal.startmenu")) {
                    saveThemeInfoToDB(parsedXMLInfo.get(i).iconName, "computer.normal.startmenu", bg_id);

                } else if (parsedXMLInfo.get(i).pkgName.contains("computer.selected.startmenu")) {
                    saveThemeInfoToDB(parsedXMLInfo.get(i).iconName, "computer.selected.startmenu", bg_id);

                } else if (parsedXMLInfo.get(i).pkgName.contains("computer.recent.apps.icon")) {
                    saveThemeInfoToDB(parsedXMLInfo.get(i).iconName, "computer.recent.apps.icon", bg_id);

                } else if (parsedXMLInfo.get(i).pkgName.contains("computer.desktop.newfolder")) {
                    saveThemeInfoToDB(parsedXMLInfo.get(i).iconName, "computer.desktop.newfolder", bg_id);
                    DesktopBitmapUtils.updateFolderIcon(pkgeName, parsedXMLInfo.get(i).iconName,
                            "AppFolderIcon");
                    AppPrefs.setThemeFolderName(this, parsedXMLInfo.get(i).iconName);
                } else if (parsedXMLInfo.get(i).pkgName.contains("computer.taskbar.height")) {
                    editor.putString("taskbar_height", parsedXMLInfo.get(i).iconName);
                    editor.apply();

                } else if (parsedXMLInfo.get(i).pkgName.contains("computer.taskbar.background")) {
                    // The resolved id is stored as a string preference so that startup can reload
                    // the background. An id of 0 means the name did not resolve, and onResume
                    // treats 0 like no background.
                    taskBarDrawable_id = mResources.getIdentifier(parsedXMLInfo.get(i).iconName, "drawable", AppUtils.getPkgName(this));
                    editor.putString("taskbar_drawable_id", String.valueOf(taskBarDrawable_id));
                    editor.apply();
                    saveThemeInfoToDB(parsedXMLInfo.get(i).iconName, "computer.taskbar.background", bg_id);
                } else if (parsedXMLInfo.get(i).pkgName.contains("computer.taskbar.color")) {
                    editor.putString("taskbar_color", parsedXMLInfo.get(i).iconName);
                    editor.apply();

                } else if (parsedXMLInfo.get(i).pkgName.contains("computer.menu.color")) {
                    editor.putString("startmenu_color", parsedXMLInfo.get(i).iconName);
                    editor.apply();
                } else if (parsedXMLInfo.get(i).pkgName.contains("computer.desktop.apps.color")) {
                    AppPrefs.setDesktopAppColor(this, parsedXMLInfo.get(i).iconName);
                } else if (parsedXMLInfo.get(i).pkgName.contains("computer.time.color")) {
                    AppPrefs.setTimeColor(this, parsedXMLInfo.get(i).iconName);
                }
            }

            int wallpaper = mResources.getIdentifier("wallpaper2", "drawable", AppUtils.getPkgName(this));

            // "wallpaper2" is only used from API 18 on, otherwise fall back to "funbg"
            if (wallpaper > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                setWallpaper(wallpaper);
            } else {
                wallpaper = mResources.getIdentifier("funbg", "drawable", AppUtils.getPkgName(this));
                if (wallpaper > 0) {
                    setWallpaper(wallpaper);
                }
            }
            //Reload the theme lists from the database
            themeInfo.addAll(themeInfoDao.getAll());
            themeAppIcons.addAll(themeAppIconsDAO.getAll());

            // Without a resolved background id, the task bar falls back to the stored colour,
            // which defaults to #CCFFFFFF, white at alpha 0xCC (204 of 255). The start-menu colour
            // comes from getTaskbarColor.
            if (taskBarDrawable_id > 0) {
                changeTaskBarAndStartMenuColor(Color.parseColor(sharedPreferences.getString("taskbar_color", "#CCFFFFFF")), Color.parseColor(getTaskbarColor()), mResources.getDrawable(taskBarDrawable_id));
            } else {
                changeTaskBarAndStartMenuColor(Color.parseColor(sharedPreferences.getString("taskbar_color", "#CCFFFFFF")), Color.parseColor(getTaskbarColor()), null);
            }
            changeTaskBarIcons();
            changeNotiAndStartMenuIcon();
            // Setting color_pos to -1 tells onResume not to repaint the bars with a palette colour
            // over the theme.
            editor.putInt("color_pos", -1);
            editor.apply();
        }
    }

    /**
     * Keeps the stored start-menu colour from index 3 onward and prefixes alpha DD. With the
     * default #77171717, substring(3) is 171717 and the result is #DD171717: the same grey at
     * alpha 221 of 255 instead of 119.
     */
    private String getTaskbarColor() {
        return "#DD" + sharedPreferences.getString("startmenu_color", "#77171717").substring(3);

    }

    private void isBluetoothOn() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            tv_bluetooth.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bluetooth_select, 0, 0);
        } else {
            tv_bluetooth.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bluetooth, 0, 0);
        }
    }

    /**
     * Returns the index of the first task-bar row whose name equals s, or -1. The name is the slot
     * key, such as call or message, not a package.
     */
    private int isTaskBarItemExist(String s) {
        if (taskBar_list.size() > 0) {
            for (int i = 0; i < taskBar_list.size(); i++) {
                if (taskBar_list.get(i).name.equals(s)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same first-match search over the start-menu rows, returning -1 when none matches or the list
     * is empty.
     */
    private int isStartMenuItemExist(String s) {
        if (startMenu_list.size() > 0) {
            for (int i = 0; i < startMenu_list.size(); i++) {
                if (startMenu_list.get(i).name.equals(s)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * For each of the four slots, uses the stored row's package and activity when a row exists.
     * Otherwise it passes a built-in key, which setTaskBarIcon maps to a bundled drawable when no
     * theme is loaded. The lookup repeats for each field read, so taskBar_list must not change
     * between them.
     */
    private void changeTaskBarIcons() {
        if (isTaskBarItemExist("chrome") != -1) {
            setTaskBarIcon(taskBar_list.get(isTaskBarItemExist("chrome")).pkg, taskBar_list.get(isTaskBarItemExist("chrome")).infoName, chrome);
        } else {
            setTaskBarIcon("com.android.chrome", "", chrome);
        }

        if (isTaskBarItemExist("call") != -1) {
            setTaskBarIcon(taskBar_list.get(isTaskBarItemExist("call")).pkg, taskBar_list.get(isTaskBarItemExist("call")).infoName, ib_call);
        } else {
            setTaskBarIcon("phone", "", ib_call);
        }

        if (isTaskBarItemExist("message") != -1) {
            setTaskBarIcon(taskBar_list.get(isTaskBarItemExist("message")).pkg, taskBar_list.get(isTaskBarItemExist("message")).infoName, ib_msgs);
        } else {
            setTaskBarIcon("sms", "", ib_msgs);
        }

        if (isTaskBarItemExist("settings") != -1) {
            setTaskBarIcon(taskBar_list.get(isTaskBarItemExist("settings")).pkg, taskBar_list.get(isTaskBarItemExist("settings")).infoName, ib_settings);
        } else {
            setTaskBarIcon("settings", "", ib_settings);
        }
    }

    /**
     * The first open checks the file-manager lock and, if it is not locked, creates the browser
     * fragment and hides the desktop. Once a fragment exists, later clicks only switch between the
     * desktop grid and the browser, keeping the folder the browser was in.
     */
    private void fileExplorerClick() {
        if (myFrag == null) {
            if (AppPrefs.getLockFileManager(this)) {
                new LockDialog(this, null, sharedPreferences).showDialog();
            } else {
                fragmentTransaction("Home", "");
                hideDesktop();
            }
        } else {
            if (grid_layout.getVisibility() == View.VISIBLE) {
                hideDesktop();
            } else if (grid_layout.getVisibility() == View.GONE) {
                showDesktop();
            }
        }
    }

    /**
     * Keeps the apps whose uppercased label contains s, which the caller has already uppercased,
     * so the match ignores case. For example, the query MA matches both Maps and Gmail. The result
     * is copied into appList in query order (the true flag skips grouping), and apps itself is
     * untouched.
     */
    private void getFilteredList(String s) {
        ArrayList<AppInfo> filteredList = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).label.toUpperCase().startsWith(s) || apps.get(i).label.toUpperCase().contains(s)) {
                filteredList.add(apps.get(i));
            }
        }

        sortAppsAlphabetically(filteredList, true);
        startMenuGridAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the interstitial with the placement id from resources. On dismissal it loads the
     * next ad at once, offers the remove-ads purchase while showRemoveAdDialog is true, and
     * restores the window flags 600 ms later.
     */
    private void initializeInterstitial() {

        mInterstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));

        mInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("InAppPurchase", "Interstitial ad displayed.");


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                requestNewInterstitial();
                if (sharedPreferences.getBoolean("showRemoveAdDialog", true)) {
                    new RemoveAdDialog(MainActivity.this, "Remove Ads", "Do you want to remove ads?",
                            "no_ads", editor).showDialog();
                }

                grid_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFlags();
                    }
                }, 600);


                // Interstitial dismissed callback
                Log.e("InAppPurchase", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("InAppPurchase", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("InAppPurchase", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("InAppPurchase", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("InAppPurchase", "Interstitial ad impression logged!");
            }
        });

    }

    /**
     * Builds the image URL by replacing a fixed token with the given name, then loads it with
     * Picasso. A bitmap with non-zero size becomes desktopView.adsBitmap and the grid is redrawn.
     * A failed load leaves the previous image.
     */
    private void loadAdImage(String app_name) {
        String url = "http://launcher-assets.example/api/AppIcons/images/append_app_name_here.png".replace("append_app_name_here", app_name);
        target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    desktopView.adsBitmap = bitmap;
                    desktopView.refreshAppGrid();
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.with(this).load(url).into(target);

    }


    /**
     * Rebuilds apps and allApps from every activity that answers MAIN with the LAUNCHER category.
     * Hidden apps are matched by label, so two apps with the same label are hidden together. It
     * also records default messaging, camera and phone apps in preferences, then orders apps into
     * appList. An exception is caught and can leave the lists partly filled.
     */
    private void loadApps() {
        try {
            PackageManager pManager = getPackageManager();


            // apps keeps its identity across loads because other code holds the same static list,
            // while allApps is replaced each time.
            if (apps != null) {
                apps.clear();
            } else {
                apps = new ArrayList<AppInfo>();
            }
            allApps = new ArrayList<AppInfo>();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> resolved = pManager.queryIntentActivities(mainIntent, 0);

            for (ResolveInfo app : resolved) {
                AppInfo appInfo = new AppInfo();
                appInfo.label = app.loadLabel(pManager).toString();
                appInfo.pkg = app.activityInfo.packageName;
                appInfo.info = app.activityInfo;
                appInfo.isSorted = false;

                boolean isExist = false;
                // With hidden apps off, matching entries are kept out of apps. With them shown,
                // they stay and are marked isHidden, so the long-click popup offers Unhide.
                // allApps gets every entry either way.
                if (!isShowHiddenApp) {
                    for (int i = 0; i < hiddenApps.size(); i++) {
                        if (hiddenApps.get(i).name.equals(appInfo.label)) {
                            isExist = true;
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < hiddenApps.size(); i++) {
                        if (hiddenApps.get(i).name.equals(appInfo.label)) {
                            appInfo.isHidden = true;
                            break;
                        }
                    }
                }
                if (!isExist) {

                    apps.add(appInfo);
                }
                allApps.add(appInfo);

                // The first package whose name contains mms or messaging is kept as msg_pkg and is
                // not replaced while set. The camera entry is overwritten by each app labelled
                // camera, so the last one in query order wins. The phone entry works the same way,
                // matched by the label phone or the activity name dialler.
                if ((app.activityInfo.packageName.contains("mms") || app.activityInfo.packageName.contains("messaging")) && sharedPreferences.getString("msg_pkg", "").isEmpty()) {
                    editor.putString("msg_pkg", app.activityInfo.packageName);
                    editor.apply();
                }
                if (app.loadLabel(pManager).toString().toLowerCase().equals("camera")) {
                    editor.putString("camera_pkg", app.activityInfo.packageName);
                    editor.apply();
                }
                if (app.loadLabel(pManager).toString().toLowerCase().equals("phone") ||
                        app.activityInfo.name.toLowerCase().equals("dialler")) {
                    editor.putString("phone_pkg", app.activityInfo.packageName);
                    editor.putString("phone_info", app.activityInfo.name);
                    editor.apply();

                }
            }

            sortAppsAlphabetically(apps, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the first-run desktop in desktopItems: the theme and recycle-bin system icons, three
     * preset app shortcuts, then every row saved in the older desktop-app table. Each preset is
     * included unless its preference is false. The older table is emptied afterwards, so its rows
     * are converted once.
     */
    private void makeDesktopAppsList() {
        //get the saved apps list from DB
        desktopItems.clear();
        // The saved desktop apps are read first and only then deleted, so the loop below puts
        // every saved row on the desktop.
        desktopDaoApps = desktopAppsDAO.getAll();

        desktopAppsDAO.deleteAll();

        if (sharedPreferences.getBoolean("isThemesShortcutPresent", true)) {
            desktopItems.add(new DesktopItem(getString(R.string.theme1), "SystemIcon", "themes_desktop_icon", "computer.theme"));
            editor.putBoolean("isThemesShortcutPresent", true);
            editor.commit();
        }
        if (sharedPreferences.getBoolean("isRecycleBinShortcutPresent", true)) {
            // checkIfEmpty returns false when the bin folder cannot be listed, so a missing folder
            // shows the filled icon.
            if (checkIfEmpty()) {
                desktopItems.add(new DesktopItem(getString(R.string.recycle_bin), "SystemIcon", "recycle_bin", "computer.recycle.bin"));
            } else {
                desktopItems.add(new DesktopItem(getString(R.string.recycle_bin), "SystemIcon", "recycle_bin_filled", "computer.recycle.bin"));
            }
            editor.putBoolean("isRecycleBinShortcutPresent", true);
            editor.commit();
        }
        if (sharedPreferences.getBoolean("isWhatsAppShortcutPresent", true)) {
            desktopItems.add(new DesktopItem("WhatsApp", "AppIcon", "whatsapps", "com.whatsapp", 0));
        }
        if (sharedPreferences.getBoolean("isYouTubeShortcutPresent", true)) {
            desktopItems.add(new DesktopItem("YouTube", "AppIcon", "youtube_icon", "com.google.android.youtube", 0));
        }
        if (sharedPreferences.getBoolean("isGoogleShortcutPresent", true)) {
            desktopItems.add(new DesktopItem("Google", "AppIcon", "google_icon", "com.google.android.googlequicksearchbox", 0));
        }

        for (int i = 0; i < desktopDaoApps.size(); i++) {
            if (desktopDaoApps.get(i).isApp) {
                desktopItems.add(new DesktopItem(desktopDaoApps.get(i).name, "AppIcon", desktopDaoApps.get(i).pkg, desktopDaoApps.get(i).infoName, desktopDaoApps.get(i).isHidden, desktopDaoApps.get(i).noti_count));
            } else {
                // For folder rows, a folderIconIndex of -1 uses the plain dir_icon, and any other
                // value picks that name from R.array.folder_imgs_name. A pkg containing a slash is
                // a file path and becomes a FileFolderIcon, otherwise an AppFolderIcon. For
                // example, index 2 with pkg /storage/emulated/0/Music gives a FileFolderIcon with
                // the third name.
                if (desktopDaoApps.get(i).folderIconIndex != -1) {
                    if (desktopDaoApps.get(i).pkg.contains("/")) {
                        desktopItems.add(new DesktopItem(desktopDaoApps.get(i).name, "FileFolderIcon", getResources().getStringArray(R.array.folder_imgs_name)[desktopDaoApps.get(i).folderIconIndex], desktopDaoApps.get(i).pkg));
                    } else {
                        desktopItems.add(new DesktopItem(desktopDaoApps.get(i).name, "AppFolderIcon", getResources().getStringArray(R.array.folder_imgs_name)[desktopDaoApps.get(i).folderIconIndex], desktopDaoApps.get(i).pkg));
                    }
                } else {
                    if (desktopDaoApps.get(i).pkg.contains("/")) {
                        desktopItems.add(new DesktopItem(desktopDaoApps.get(i).name, "FileFolderIcon", "dir_icon", desktopDaoApps.get(i).pkg));
                    } else {
                        desktopItems.add(new DesktopItem(desktopDaoApps.get(i).name, "AppFolderIcon", "dir_icon", desktopDaoApps.get(i).pkg));
                    }
                }
            }
        }
    }


    /**
     * Opens the app assigned to the call slot, or a default phone app when the slot is empty.
     */
    private void openCallApp() {
        int pos = isTaskBarItemExist("call");
        if (pos != -1) {
            try {
                Intent launchIntent;
                // A stored slot launches its exact activity when the package does not have exactly
                // two dot-separated parts and an activity name is stored. Otherwise it uses the
                // package's launch intent. For example, com.example.dialer splits into 3 parts and
                // uses the activity, while com.example splits into 2 and uses the launch intent. A
                // null launch intent makes the Intent copy constructor throw, and the catch logs
                // it.
                if (taskBar_list.get(pos).pkg.split("\\.").length != 2 && taskBar_list.get(pos).infoName != null && !taskBar_list.get(pos).infoName.isEmpty()) {
                    launchIntent = new Intent();
                    launchIntent.setComponent(new ComponentName(taskBar_list.get(pos).pkg, taskBar_list.get(pos).infoName));
                } else {

                    launchIntent = new Intent(getPackageManager().getLaunchIntentForPackage(taskBar_list.get(pos).pkg));
                }
                startActivity(launchIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no stored slot, it tries the phone package and activity recorded by loadApps,
            // then the dialler with an empty tel: URI. Any failure shows a toast.
            try {
                String pkg = sharedPreferences.getString("phone_pkg", "");
                String infoName = sharedPreferences.getString("phone_info", "");
                if (!pkg.isEmpty() && !infoName.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(pkg, infoName));
                    startActivity(intent);
                } else {
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                    dialIntent.setData(Uri.parse("tel:"));
                    startActivity(dialIntent);
                }
            } catch (Exception e) {
                Toast.makeText(this, "Telephone app not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uses the same slot rules as openCallApp for the chrome key. Without a stored slot it
     * launches the fixed default package and, if that fails, offers an install dialog for it.
     */
    private void openChromeApp() {
        int pos = isTaskBarItemExist("chrome");
        if (pos != -1) {
            try {

                Intent launchIntent;
                if (taskBar_list.get(pos).pkg.split("\\.").length != 2 && taskBar_list.get(pos).infoName != null && !taskBar_list.get(pos).infoName.isEmpty()) {
                    launchIntent = new Intent();
                    launchIntent.setComponent(new ComponentName(taskBar_list.get(pos).pkg, taskBar_list.get(pos).infoName));
                } else {

                    launchIntent = new Intent(getPackageManager().getLaunchIntentForPackage(taskBar_list.get(pos).pkg));
                }
                startActivity(launchIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                startActivity(new Intent(getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.android.chrome")));
            } catch (Exception e) {

                new InstallAppDialog(this, "com.android.chrome", R.drawable.chrome_icon, "", true).showDialog();
            }
        }
    }

    /**
     * Fallback for messaging. Before KitKat it views an sms: URI. From KitKat on it sends plain
     * text, aimed at the default SMS app when the system names one. Only ActivityNotFoundException
     * is caught.
     */
    private void openMSGApp() {

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"));
                startActivity(sendIntent);
            } else {
                String defaultApplication = Telephony.Sms.getDefaultSmsPackage(this);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                if (defaultApplication != null) {
                    sendIntent.setPackage(defaultApplication);
                }

                startActivity(sendIntent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Messaging app not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same slot rules as openCallApp for the message key. Without a slot it launches
     * msg_pkg, or a fixed default package when none was recorded. Any failure falls back to
     * openMSGApp.
     */
    private void openMessageApp() {

        int pos = isTaskBarItemExist("message");
        if (pos != -1) {
            try {

                Intent launchIntent;
                if (taskBar_list.get(pos).pkg.split("\\.").length != 2 && taskBar_list.get(pos).infoName != null && !taskBar_list.get(pos).infoName.isEmpty()) {
                    launchIntent = new Intent();
                    launchIntent.setComponent(new ComponentName(taskBar_list.get(pos).pkg, taskBar_list.get(pos).infoName));
                } else {

                    launchIntent = new Intent(getPackageManager().getLaunchIntentForPackage(taskBar_list.get(pos).pkg));
                }
                startActivity(launchIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                startActivity(getApplicationContext().getPackageManager().getLaunchIntentForPackage(sharedPreferences.getString("msg_pkg", "com.google.android.apps.messaging")));

            } catch (Exception e) {

                openMSGApp();
            }
        }
    }

    /**
     * Parses the remote promotion JSON and looks only at the first AppIcons entry. While ads are
     * active, that app is added as an ad shortcut unless it is installed, is already the desktop
     * ad item, or another promotion is still recorded. Parse errors and an empty list are caught
     * and change nothing.
     */
    private void parseAppsResponse(String response) {
        Gson gson = new Gson();
        try {
            appIconObj = gson.fromJson(response, AppData.class);
            if (!isAdRemoved && !isAllUnlocked && sharedPreferences.getBoolean("isAdEnabled", true)) {
                boolean isExist = false;
                // allApps is searched, so an installed app counts even when it is hidden from the
                // start menu.
                for (int i = 0; i < allApps.size(); i++) {
                    if (appIconObj.AppIcons.get(0).pkg.equals(allApps.get(i).pkg)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    List<DesktopDatabase> list = DesktopDatabase.getAdsItem("Desktop");
                    if (list.size() > 0) {
                        if (list.get(0).pkg.equals(appIconObj.AppIcons.get(0).pkg)) {
                            isExist = true;
                        }
                    }
                }
                // A recorded promotionAppPkg that differs from the new entry is cleared first, so
                // a new promotion can take its place on the next check.
                if (!sharedPreferences.getString("promotionAppPkg", "").isEmpty() && !appIconObj.AppIcons.get(0).pkg.equals(sharedPreferences.getString("promotionAppPkg", ""))) {
                    editor.putString("promotionAppPkg", "");
                    editor.apply();
                }
                if (!isExist && sharedPreferences.getString("promotionAppPkg", "").isEmpty()) {
                    addShortcut(new DesktopItem(appIconObj.AppIcons.get(0).name, "AppAdIcon", appIconObj.AppIcons.get(0).pkg, appIconObj.AppIcons.get(0).icon, appIconObj.AppIcons.get(0).time));
                    desktopView.refreshAppGrid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reloads the app lists and refreshes the start-menu grid if it exists. After an install, it
     * also checks whether the new app is the promoted one.
     */
    private void reLoadApps(boolean isDialogForShortcut) {

        loadApps();
        if (startMenuGridAdapter != null) {
            startMenuGridAdapter.notifyDataSetChanged();
        }

        // When the installed package equals promotionAppPkg, the desktop ad row for it becomes an
        // ordinary app shortcut, ads are switched off through isAdEnabled, the package is
        // recorded, and an alarm is set for the promoted period when promotion data is loaded.
        // Only apps is searched, so a hidden app is not matched.
        if (isDialogForShortcut && promotionAppPkg != null) {
            DesktopItem obj = null;
            for (int i = 0; i < apps.size(); i++) {
                if (promotionAppPkg.equals(apps.get(i).pkg)) {
                    obj = new DesktopItem(apps.get(i).label, "AppIcon", apps.get(i).pkg, apps.get(i).info.name, apps.get(i).isHidden);
                    break;
                }
            }
            if (obj != null) {
                List<DesktopDatabase> list = DesktopDatabase.getAdItemByPkg(obj.pkg);
                if (list.size() > 0) {
                    DesktopBitmapUtils.updateDBItem(list.get(0), obj);
                    desktopView.refreshAppGrid();
                }
                if (appIconObj != null) {
                    startAlarm();
                }
                editor.putBoolean("isAdEnabled", false);
                editor.apply();
                editor.putString("promotionAppPkg", obj.pkg);
                editor.apply();
            }
        }
    }


    /**
     * Runs only while the refresh-grid flag is set. Both orientations are marked as first-time,
     * the saved desktop is deleted and then re-saved from the rows read just before, and the flag
     * is cleared so it runs once per change.
     */
    private void refreshGridSize() {
        if (AppPrefs.getRefreshGrid(this)) {

            AppPrefs.setPortFirstTime(this, true);
            AppPrefs.setLandFirstTime(this, true);

            List<DesktopDatabase> list = DesktopDatabase.getAll("Desktop", "ASC");
            DesktopDatabase.deleteAllDesktopItems();
            desktopView.refreshAppGrid();
            desktopItems.clear();
            for (int i = 0; i < list.size(); i++) {

                // Only the icon types are carried over, so other rows, such as widgets, are not
                // re-added here. Coordinates are not copied, so the icons are saved again without
                // their old positions.
                if (list.get(i).type.equals("AppIcon") || list.get(i).type.equals("AppFolderIcon") || list.get(i).type.equals("FileFolderIcon")
                        || list.get(i).type.equals("AppAdIcon")
                        || list.get(i).type.equals("SystemIcon")) {
                    DesktopItem item = new DesktopItem();
                    item.pkg = list.get(i).pkg;
                    item.label = list.get(i).label;
                    item.type = list.get(i).type;
                    item.useMask = list.get(i).useMask;
                    item.widgetId = list.get(i).widgetId;
                    item.parentFolder = list.get(i).parentFolder;
                    item.useTheme = list.get(i).useTheme;
                    item.notiColor = list.get(i).notiColor;
                    item.themePackage = list.get(i).themePackage;
                    item.themeResIdName = list.get(i).themeResIdName;
                    item.url = list.get(i).url;
                    item.resIdName = list.get(i).resIdName;
                    item.time = list.get(i).time;
                    item.infoName = list.get(i).infoName;
                    item.noti_count = list.get(i).noti_count;
                    item.folderIconIndex = list.get(i).folderIconIndex;
                    item.isHidden = list.get(i).isHidden;
                    item.isSystemWidget = list.get(i).isSystemWidget;
                    desktopItems.add(item);
                }

            }

            DesktopBitmapUtils.addItems(desktopItems, "Desktop");
            desktopView.refreshAppGrid();
            AppPrefs.setRefreshGrid(this, false);
        }
    }

    /**
     * Creates a GpsTracker and, if it can report a location, decides 6000 ms later whether to call
     * syncData with its coordinates. Nothing is scheduled when location is unavailable.
     */
    private void refreshWeather(final boolean isForSync) {
        gps = new GpsTracker(MainActivity.this);

        if (gps.canGetLocation()) {

            grid_layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A forced sync needs location on; otherwise sync only when no weather date is stored or it is older than 30
                    if ((isForSync ? isLocationOn() : (sharedPreferences.getString("weather_date", "").equals("") || AppUtils.calculateTimeDifference(sharedPreferences.getString("weather_date", ""), true) > 30))) {
                        syncData(gps.getLatitude(), gps.getLongitude());
                    }

                }
            }, 6000);

        }
    }

    /**
     * Stops the preview, clears the preview callback and releases the camera. The null check lets
     * it be called again after the camera is already gone.
     */
    private void releaseCamera() {
        if (cam != null) {
            cam.stopPreview();
            cam.setPreviewCallback(null);
            cam.release();
            cam = null;
        }
    }

    /**
     * Reloads the task-bar rows and repaints the slots. With no rows, the current icons are left
     * as they are.
     */
    private void replaceTaskBarApp() {

        taskBar_list = taskBarDao.getAll();
        if (taskBar_list.size() > 0) {
            changeTaskBarIcons();
        }


    }

    /**
     * Asks for the next interstitial. Any exception is caught, so a failed request only logs.
     */
    private void requestNewInterstitial() {
        try {
            mInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves name as a drawable in the theme package through the resources field, and saves a
     * theme row only when it resolves (id above 0). type is the app package or system key the row
     * is stored under, and later lookups match on it.
     */
    private void saveThemeInfoToDB(String name, String type, int bgId) {
        int id = resources.getIdentifier(name, "drawable", AppUtils.getPkgName(this));

        if (id > 0) {
            themeInfoDao.save(id, type, bgId, name);
        }
    }

    private void setBrightness() {
        // Steps brightness to the top of the next band and wraps around: 0-3 goes to 66, 4-66 to
        // 129, 67-129 to 192, 130-192 to 255, and 193-255 back to 3. For example, 100 becomes 192,
        // which displayBrightness shows as 75%. Values outside 0 to 255 are written unchanged.
        if (brightness >= 0 && brightness <= 3)
            brightness = 3 + 63;
        else if (brightness >= 4 && brightness <= 66)
            brightness = 66 + 63;
        else if (brightness >= 67 && brightness <= 129)
            brightness = 129 + 63;
        else if (brightness >= 130 && brightness <= 192)
            brightness = 192 + 63;
        else if (brightness >= 193 && brightness <= 255)
            brightness = 3;
        // Automatic mode is switched to manual before the level is written. The caller has already
        // checked the write-settings permission.
        if (getBrightMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * Restores the bundled start and file-manager images without padding. onResume uses it when a
     * default theme is requested.
     */
    private void setDefaultTaskBarIcons() {
        start.setPadding(0, 0, 0, 0);
        start.setImageResource(R.drawable.start);
        folder_opened.setImageResource(R.drawable.filemanager);
        folder_opened.setPadding(0, 0, 0, 0);
    }

    /**
     * Sets one task-bar image. With theme rows loaded, the last row whose key equals app (ignoring
     * case) or whose icon name equals app supplies the drawable, and the installed app icon is
     * used if that fails or nothing matches. Themed and app icons get 15 dp of bottom padding. A
     * package that is not installed is logged and the image left unchanged.
     */
    private void setTaskBarIcon(String app, String activityName, ImageView img) {
        if (themeInfo != null && themeInfo.size() > 0) {
            int pos = -1;
            PackageManager pm = getPackageManager();
            try {
                Resources res = pm.getResourcesForApplication(AppUtils.getPkgName(this));
                if (res != null) {
                    boolean isFound = false;
                    for (int i = 0; i < themeInfo.size(); i++) {
                        if (themeInfo.get(i).pkgName.equalsIgnoreCase(app) ||
                                themeInfo.get(i).iconName.equals(app)) {
                            isFound = true;
                            pos = i;
                        }
                    }
                    if (isFound) {
                        try {
                            Drawable drawable = res.getDrawable(themeInfo.get(pos).drawableID);
                            img.setImageDrawable(AppUtils.drawableToBitmap(this, drawable, false));
                            img.setBackgroundColor(Color.TRANSPARENT);
                            img.setPadding(0, 0, 0, (int) AppUtils.convertDpToPixel(15, this));
                        } catch (Exception e) {
                            img.setImageDrawable(AppUtils.
                                    drawableToBitmap(this, getPackageManager().getApplicationIcon(app), false));
                            img.setBackgroundColor(Color.TRANSPARENT);
                            img.setPadding(0, 0, 0, (int) AppUtils.convertDpToPixel(15, this));
                        }
                    } else {
                        img.setImageDrawable(AppUtils.drawableToBitmap(this,
                                getPackageManager().getApplicationIcon(app), false));
                        img.setBackgroundColor(Color.TRANSPARENT);
                        img.setPadding(0, 0, 0, (int) AppUtils.convertDpToPixel(15, this));
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Without a theme, the built-in keys phone, sms, settings and the default browser
            // package map to bundled drawables with no padding. Any other package uses the icon of
            // its stored activity when that resolves, otherwise its app icon.
            try {
                switch (app) {
                    case "phone":
                        img.setImageResource(R.drawable.phone);
                        img.setPadding(0, 0, 0, 0);
                        return;
                    case "com.android.chrome":
                        img.setImageResource(R.drawable.chrome);
                        img.setPadding(0, 0, 0, 0);
                        return;
                    case "sms":
                        img.setImageResource(R.drawable.messages);
                        img.setPadding(0, 0, 0, 0);
                        return;
                    case "settings":
                        img.setImageResource(R.drawable.app_settings);
                        img.setPadding(0, 0, 0, 0);
                        return;
                    default:
                        if (activityName != null && !activityName.isEmpty()) {
                            ActivityInfo act = AppUtils.getActivityInfo(this, app, activityName);
                            if (act != null) {
                                // activity found
                                img.setImageDrawable(AppUtils.drawableToBitmap(this,
                                        act.loadIcon(getPackageManager()), false));
                                img.setPadding(0, 0, 0, (int) AppUtils.convertDpToPixel(15, this));
                            } else {
                                img.setImageDrawable(AppUtils.drawableToBitmap(this,
                                        getPackageManager().getApplicationIcon(app), false));
                                img.setPadding(0, 0, 0, (int) AppUtils.convertDpToPixel(15, this));
                            }
                        } else {
                            img.setImageDrawable(AppUtils.drawableToBitmap(this,
                                    getPackageManager().getApplicationIcon(app), false));
                            img.setPadding(0, 0, 0, (int) AppUtils.convertDpToPixel(15, this));
                        }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the drawable off the UI thread, at high density from API 18 on, converts it to a
     * bitmap and sets it as the wallpaper through AppUtils. The id must belong to the resources
     * field, because that is where it is looked up.
     */
    private void setWallpaper(final int wallpaper) {
        try {
            new Thread(new Runnable() {
                public void run() {
                    Drawable drawable;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        drawable = resources.getDrawable(wallpaper);
                    } else {
                        drawable = resources.getDrawableForDensity(wallpaper,
                                DisplayMetrics.DENSITY_HIGH);
                    }
                    // The old bitmap is recycled on the UI thread. This is only posted, so it
                    // holds the old bitmap itself and never recycles the one made below.
                    final Bitmap oldBmp = bmp;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (oldBmp != null) {
                                oldBmp.recycle();
                            }
                        }
                    });

                    bmp = AppUtils.drawableToBmp(MainActivity.this, drawable, -1);
                    if (bmp != null) {
                        AppUtils.setMobWallpaper(MainActivity.this, bmp);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The status info row is hidden when navigation keys are enabled and shown otherwise.
     */
    private void showHideStatusInfo() {
        if (AppPrefs.getNavKeysEnabled(this)) {
            findViewById(R.id.ll_info_statusbar).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_info_statusbar).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Groups apps by first character. The byte loop visits 0 to 9, then jumps from 57 to 64 so the
     * increment resumes at A (65) and runs to Z (90). Matching apps are appended in that order and
     * marked isSorted, and within a group they keep query order. For example, _tool, Maps and 2048
     * become _tool, 2048, Maps.
     */
    private void sortAppsAlphabetically(ArrayList<AppInfo> apps, boolean isFavapps) {
        appList.clear();
        ArrayList<AppInfo> symbolAndNumberApp = new ArrayList<>();

        if (!isFavapps) {
            // digits '0'..'9', then letters 'A'..'Z'
            for (byte i = 48; i <= 90; i++) {
                for (int j = 0; j < apps.size(); j++) {
                    if ((apps.get(j).label != null) && (apps.get(j).label.length() > 0)) {
                        if (i < 58) {
                            if (apps.get(j).label.charAt(0) == i) {
                                apps.get(j).isSorted = true;
                                symbolAndNumberApp.add(apps.get(j));
                            }
                        } else {
                            if (apps.get(j).label.toUpperCase(Locale.ROOT).charAt(0) == i) {
                                apps.get(j).isSorted = true;
                                symbolAndNumberApp.add(apps.get(j));
                            }
                        }
                    }
                }
                if (i == 57) {
                    i = 64;
                }
            }

            // Apps whose first character is not a digit or an ASCII letter were never marked, so
            // they go first, ahead of the grouped ones. A null or empty label also ends up here.
            for (int i = 0; i < apps.size(); i++) {
                if (!apps.get(i).isSorted) {
                    appList.add(apps.get(i));
                }
            }
            appList.addAll(symbolAndNumberApp);
        } else {
            appList.addAll(apps);
        }
    }

    /**
     * Turning on opens the camera if needed and starts a torch preview. Any failure, including a
     * camera that could not be opened, resets the tile and releases the camera. The surface holder
     * comes from surfaceCreated.
     */
    private void turnFlashOnOff() {
        if (!isFlashOn) {
            acquireCamera(mHolder);
            try {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cam.setParameters(params);
                cam.startPreview();
                tv_flash.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight_select, 0, 0);
                isFlashOn = true;
            } catch (Exception e) {
                tv_flash.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight, 0, 0);
                isFlashOn = false;
                releaseCamera();
            }
        } else {
            // Turning off switches the torch off and releases the camera, so the next turn-on
            // opens it again. The tile and the flag end up off in every case, even when no camera
            // was held.
            if (cam != null) {
                try {
                    params = cam.getParameters();
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    cam.setParameters(params);
                    cam.stopPreview();
                    tv_flash.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight, 0, 0);
                    isFlashOn = false;
                    releaseCamera();
                } catch (Exception e) {
                    releaseCamera();
                }
            }
            tv_flash.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.flashlight, 0, 0);
            isFlashOn = false;
        }
    }

    /**
     * Adds 15 dp top and right margins to the browser area when isMarginAdded is false, and
     * removes all margins when it is true.
     */
    public void addMarginToFragmentLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment_layout.getLayoutParams();
        if (!isMarginAdded) {
            params.setMargins(0, DesktopBitmapUtils.convertDpToPixel(this, 15),
                    DesktopBitmapUtils.convertDpToPixel(this, 15), 0);
        } else params.setMargins(0, 0, 0, 0);
        fragment_layout.setLayoutParams(params);
    }

    /**
     * For ordinary items, adding is refused when the label is already on the desktop, and a toast
     * reports a full desktop when addItems returns false. The Theme label also sets its present
     * flag and skips the success toast. Ad items are saved or updated in place and their image is
     * loaded from item.url.
     */
    public void addShortcut(DesktopItem item) {
        if (!item.type.equals("AppAdIcon")) {
            List<DesktopDatabase> mainPresentList = DesktopDatabase.getItemByLabel(item.label, "Desktop");
            if (mainPresentList.size() > 0) {
                Toast.makeText(MainActivity.this, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
            } else {
                boolean isTheme = false;
                switch (item.label) {
                    case "Theme":
                        editor.putBoolean("isThemesShortcutPresent", true);
                        editor.commit();
                        isTheme = true;
                        break;
                }
                ArrayList<DesktopItem> items = new ArrayList<>();
                items.add(item);
                if (DesktopBitmapUtils.addItems(items, "Desktop")) {
                    if (!isTheme) {
                        Toast.makeText(MainActivity.this, R.string.shortcut_created, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MainActivity.this, R.string.shortcut_limit_reached, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Ad item: save it and load its image
            DesktopBitmapUtils.addUpdateAdItem(item, "Desktop");
            loadAdImage(item.url);
        }
    }

    /**
     * Saves one widget position through saveWidgets, with both portrait and landscape coordinates
     * so the widget has a place in either orientation. y is in dp and is converted for both yP and
     * yL. The widget id is stored unchanged.
     */
    public void addWidgetViews(int y, int widgetId, boolean isSystemWidget) {
        ArrayList<DesktopItem> items = new ArrayList<>();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        DesktopItem item = new DesktopItem();
        orientation = getResources().getConfiguration().orientation;

        if (!isSystemWidget) {
            // The widget is placed 180dp (250dp for system
            // widgets) from the right edge in both orientations. In landscape, height and width
            // swap roles, so each orientation's x is measured from its own display width. For
            // example, on a 1080x1920 portrait screen at 3x density, a 180dp offset gives
            // xP=1080-540=540 and xL=1920-540=1380.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                item.xP = width - DesktopBitmapUtils.convertDpToPixel(this, 180);
                item.yP = DesktopBitmapUtils.convertDpToPixel(this, y);
                item.xL = height - DesktopBitmapUtils.convertDpToPixel(this, 180);
            } else {               // Landscape Orientation
                item.xP = height - DesktopBitmapUtils.convertDpToPixel(this, 180);
                item.yP = DesktopBitmapUtils.convertDpToPixel(this, y);
                item.xL = width - DesktopBitmapUtils.convertDpToPixel(this, 180);
            }
            item.yL = DesktopBitmapUtils.convertDpToPixel(this, y);
            item.type = "AppWidget";
            item.parentFolder = "Widgets";
            item.isSystemWidget = false;
        } else {
            // System widgets use a 250 dp offset. On the same 1080x1920 screen at 3x density, that
            // gives xP=1080-750=330 and xL=1920-750=1170.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                item.xP = width - DesktopBitmapUtils.convertDpToPixel(this, 250);
                item.yP = DesktopBitmapUtils.convertDpToPixel(this, y);
                item.xL = height - DesktopBitmapUtils.convertDpToPixel(this, 250);
            } else {                 // Landscape Orientation
                item.xP = height - DesktopBitmapUtils.convertDpToPixel(this, 250);
                item.yP = DesktopBitmapUtils.convertDpToPixel(this, y);
                item.xL = width - DesktopBitmapUtils.convertDpToPixel(this, 250);
            }
            item.yL = DesktopBitmapUtils.convertDpToPixel(this, y);
            item.type = "AppWidget";
            item.parentFolder = "Widgets";
            item.isSystemWidget = true;
        }
        item.widgetId = widgetId;
        items.add(item);
        DesktopBitmapUtils.saveWidgets(items);
    }

    @SuppressLint("RestrictedApi")
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(
                new android.support.v7.view.ContextThemeWrapper(this, R.style.AlertDialogCustom));
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("InAppPurchase", "Showing alert dialog: " + message);
        // The isFinishing check skips windows that are going away. show can still throw if the
        // window token is gone, so it is caught.
        if (!isFinishing()) {
            try {
                bld.create().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the status receiver and the package receiver. onResume calls this each time the
     * activity resumes.
     */
    public void appInstallReceiver() {
        IntentFilter intf = new IntentFilter();
        intf.addAction(Intent.ACTION_BATTERY_CHANGED);
        intf.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        intf.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intf.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intf.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intf.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(br, intf);
        // Package broadcasts carry a package: URI, so this filter needs the package data scheme to
        // match them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(appInstallUninstallBr, filter);
    }

    /**
     * On first run, builds and saves the default desktop, saves folder items, sets the bundled
     * wallpaper and places two widgets at 20 dp and 125 dp, then clears isAppLoadingFirstTime. A
     * stored ad item gets its image loaded, and the orientation locked elsewhere is released 5000
     * ms later.
     */
    void arrangeDesktopItemsList() {
        desktopItems.clear();
        if (sharedPreferences.getBoolean("isAppLoadingFirstTime", true)) {
            try {
                makeDesktopAppsList();
                DesktopBitmapUtils.addItems(desktopItems, "Desktop");  // save this desktop icons list
                DesktopBitmapUtils.addItemsToFolder(folderItems);       // save the folder icons list
                AppUtils.setMobWallpaper(this, BitmapFactory.decodeResource(getResources(), R.drawable.theme_background));

                addWidgetViews(20, 10001, false);
                addWidgetViews(125, 10004, false);
                editor.putBoolean("isAppLoadingFirstTime", false);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The ad image is loaded on every call, first run or not, so an ad item saved earlier
        // shows its image after a restart.
        List<DesktopDatabase> adsItem = DesktopDatabase.getAdsItem("Desktop");
        if (adsItem.size() > 0) {
            loadAdImage(adsItem.get(0).url);
        }

        desktopView.refreshAppGrid();
        // The theme is re-applied here when onNewIntentCallTime is recent, using the same under-10
        // test as onNewIntent.
        String startTime = sharedPreferences.getString("onNewIntentCallTime", "");
        if (!startTime.isEmpty() && AppUtils.calculateTimeDifference(startTime, false) < 10) {
            applyTheme();
        }
        // After 5 sec it unlocks the fixed orientation
        desktopView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }, 5000);
    }

    /**
     * Reads status and level from the battery broadcast. A full battery counts as charging and
     * shows the charging image; otherwise AppUtils picks an image for the level. The level is
     * shown as given, with a percent sign.
     */
    public void batteryInfo(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        TextView battery_level = findViewById(R.id.tv_battery_perc);
        battery_level.setText(level + "%");

        if (charging) {
            iv_batteryInfo.setImageResource(R.drawable.charging_00);
        } else {
            AppUtils.levels(intent, iv_batteryInfo, false);
        }
    }

    /**
     * Popup for a long-pressed task-bar slot, 180 dp wide and anchored 80 dp above the bottom
     * edge. Open starts the slot's app, and Change App opens AppsListActivity with request code
     * 12, whose result replaces the slot's row.
     */
    public void changeAppPopup(View anchorView, final String name, String activityName, final boolean isTaskBar) {
        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.grid_long_click_popup, null, false);

        // DIPs value to pixels
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());

        // Initialize a new instance of popup window
        final PopupWindow pw = new PopupWindow(
                popupView,
                px,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                true
        );

        pw.setOutsideTouchable(true);
        pw.setTouchable(true);
        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));

        // Populate all click Listners
        RelativeLayout rl_open = popupView.findViewById(R.id.rl_open);
        RelativeLayout rl_deleteShortcut = popupView.findViewById(R.id.rl_deleteShortcut);
        RelativeLayout rl_uninstall = popupView.findViewById(R.id.rl_uninstall);
        RelativeLayout rl_properties = popupView.findViewById(R.id.rl_properties);
        RelativeLayout rl_changeApp = popupView.findViewById(R.id.rl_changeApp);

        // The shared popup layout also has delete, uninstall and properties rows, which are hidden
        // here because they do not apply to a task-bar slot.
        rl_uninstall.setVisibility(View.GONE);
        rl_properties.setVisibility(View.GONE);
        rl_deleteShortcut.setVisibility(View.GONE);
        rl_changeApp.setVisibility(View.VISIBLE);

        // Only the message, call and chrome names are handled, matching the three slots that have
        // long-click popups.
        rl_open.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (name.equals("message")) {
                    openMessageApp();
                } else if (name.equals("call")) {
                    openCallApp();
                } else if (name.equals("chrome")) {
                    openChromeApp();
                }
                pw.dismiss();
            }
        });

        rl_changeApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, AppsListActivity.class).
                        putExtra("name", name).
                        putExtra("isTaskBar", isTaskBar), 12);
                pw.dismiss();
            }
        });

        pw.showAtLocation(anchorView, Gravity.BOTTOM, 0,
                (int) AppUtils.convertDpToPixel(80, this));

        // Closing the popup restores the immersive window flags through setFlags 600 ms later, a
        // pattern the other popups and dialogs here repeat.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                grid_layout.postDelayed(new Runnable() {
                    public void run() {
                        setFlags();
                    }
                }, 600L);
            }
        });
    }

    /**
     * Lets the user pick a folder icon from a three-column grid. The chosen position is both the
     * index into R.array.folder_imgs_name and the stored folderIconIndex, which
     * makeDesktopAppsList later reads back.
     */
    @SuppressLint("RestrictedApi")
    public void changeFolderIconDialog(final DesktopItem viewItem) {

        AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).create();

        GridView view = new GridView(this);
        FolderIconAdapter folderIconAdapter = new FolderIconAdapter(MainActivity.this);

        view.setAdapter(folderIconAdapter);
        view.setNumColumns(3);
        view.setVerticalSpacing((int) AppUtils.convertDpToPixel(10, MainActivity.this));
        view.setPadding((int) AppUtils.convertDpToPixel(10, MainActivity.this), (int) AppUtils.convertDpToPixel(10, MainActivity.this), (int) AppUtils.convertDpToPixel(10, MainActivity.this), (int) AppUtils.convertDpToPixel(10, MainActivity.this));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Changing icons needs the unlock-all purchase. Without it, the tap offers that
                // purchase instead, and the dialog closes either way.
                if (isAllUnlocked) {

                    List<DesktopDatabase> folderByLabel = DesktopDatabase.getFolderByLabel(viewItem.label, viewItem.type);
                    if (folderByLabel.size() > 0) {
                        DesktopBitmapUtils.updateDBItem(folderByLabel.get(0), new DesktopItem(viewItem.label, viewItem.type, getResources().getStringArray(R.array.folder_imgs_name)[position], viewItem.pkg, viewItem.isHidden, 0, position));
                    }

                    desktopView.refreshAppGrid();

                } else {
                    RemoveAdDialog removeAdDialog = new RemoveAdDialog(MainActivity.this, "Unlock Feature", "Do you want to enable this feature?", "unlock_all", editor);
                    removeAdDialog.showDialog();
                }

                alert.dismiss();

            }
        });
        alert.setView(view);
        alert.setTitle("Change Icon");
        alert.show();

        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setFlags();
            }
        });
    }

    /**
     * True only when the recycle-bin folder lists zero files. A null listing, from a missing or
     * unreadable folder, counts as not empty.
     */
    public boolean checkIfEmpty() {
        boolean isEmpty = false;
        File[] files = AppUtils.getRecyceBin().listFiles();
        if (files != null)
            if (files.length == 0) {
                isEmpty = true;
            }
        return isEmpty;
    }

    /**
     * Switches the stored recycle-bin row between its empty and filled icons to match the folder,
     * then redraws. Nothing is saved when the row is not on the desktop.
     */
    public void changeRecycleBinIcon() {
        List<DesktopDatabase> itemByLabel = DesktopDatabase.getItemByLabel(getString(R.string.recycle_bin), "Desktop");
        if (!checkIfEmpty()) {

            if (itemByLabel.size() > 0) {
                itemByLabel.get(0).resIdName = "recycle_bin_filled";
                itemByLabel.get(0).save();
            }

        } else {

            if (itemByLabel.size() > 0) {
                itemByLabel.get(0).resIdName = "recycle_bin";
                itemByLabel.get(0).save();

            }
        }

        desktopView.refreshAppGrid();
    }

    // Show an interstitial ad every seventh call, unless ads are disabled
    public void checkAndShowAd() {
        // Ads run only while neither purchase is owned and isAdEnabled is on; reLoadApps turns
        // isAdEnabled off after the promoted app is installed. count runs from 0 to 6. The call
        // that finds 6 resets it, shows the interstitial (or only creates one when none exists
        // yet) and fetches the promotion again.
        if (!isAdRemoved && !isAllUnlocked && sharedPreferences.getBoolean("isAdEnabled", true)) {
            if (count >= 6) {
                count = 0;
                editor.putInt("adCount", count);
                editor.apply();
                if (mInterstitialAd != null)
                    displayInterstitial();
                else
                    initializeInterstitial();
                fetchResponse("AppIconsLite");
            } else {
                count++;
                editor.putInt("adCount", count);
                editor.apply();
            }
        }
    }

    /**
     * Recursively deletes a folder's contents, children first. A null listing stops early without
     * deleting anything.
     */
    public void deleteDirectoryAndFile(File folder) {
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files == null) {
                return;
            }
            for (final File file : files) {
                if (file.isDirectory()) {
                    deleteDirectoryAndFile(file);
                } else {
                    file.delete();
                    AppUtils.scanFiles(this, file);
                }
            }
            // The folder itself is deleted unless it is named Recycle Bin, so emptying the bin
            // keeps the bin folder. Each deleted path is passed to AppUtils.scanFiles.
            if (!folder.getName().equals("Recycle Bin")) {
                folder.delete();
                AppUtils.scanFiles(this, folder);

            }

        }
    }

    // Display the interstitial ad, or request a new one if none is ready
    public void displayInterstitial() {
        // An ad that is loaded and still valid is shown; otherwise a new one is requested, to be
        // shown on a later turn.
        if (mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated())
            mInterstitialAd.show();
        else
            requestNewInterstitial();

    }

    /**
     * Replaces the browser area with a new FileBrowserFragment for the given title and path, adds
     * it to the back stack and keeps it in myFrag.
     */
    public void fragmentTransaction(String title, String path) {
        LinearLayout fragmentLayout = findViewById(R.id.fragment_layout);
        FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
        myFrag = new FileBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", title);
        bundle.putString("path", path);
        myFrag.setArguments(bundle);
        mFragmentTransaction.replace(fragmentLayout.getId(), myFrag, "fragment");
        mFragmentTransaction.addToBackStack(null);
        // Commits even after the activity state has been saved, at the cost of losing this change
        // if the activity is later restored from that state.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns 0 when the setting cannot be read. 0 equals SCREEN_BRIGHTNESS_MODE_MANUAL, so a
     * failed read is treated as manual mode.
     */
    protected int getBrightMode() {
        int brightMode = 0;
        try {
            brightMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            Log.d("tag", e.toString());
        }

        return brightMode;
    }

    /**
     * Shows the browser in place of the desktop grid and closes the start menu if it is open.
     */
    public void hideDesktop() {
        grid_layout.setVisibility(View.GONE);
        fragment_layout.setVisibility(View.VISIBLE);
        if (startMenu.getVisibility() == View.VISIBLE) {
            hideMenu();
        }
    }

    // Hide Launcher Setting Menu
    public void hideLauncherSettingsMenu() {
        // Plays the slide animation, then after 300 ms hides the settings panel and applies what
        // changed there: window flags, a grid resize 600 ms later, an app reload when one was
        // requested, status-bar info and the weather widget.
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);
        ll_launcher_settings.startAnimation(slideIn);
        ll_launcher_settings.postDelayed(new Runnable() {

            @Override
            public void run() {
                ll_launcher_settings.setVisibility(View.GONE);
                ll_launcher_settings.clearAnimation();
                setFlags();

                // Grid resizing waits another 600 ms after the panel is gone.
                ll_launcher_settings.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        refreshGridSize();
                    }
                }, 600);

                // The reload flag is set when hidden apps are switched off, so the start menu
                // drops them once the panel closes.
                if (AppPrefs.getReloadApps(MainActivity.this)) {
                    isShowHiddenApp = sharedPreferences.getBoolean("isShowHiddenApp", false);

                    loadApps();


                    startMenuGridAdapter.notifyDataSetChanged();
                    AppPrefs.setReloadApps(MainActivity.this, false);
                }
                showHideStatusInfo();
                WeatherInfo info = AppUtils.RetriveWeatherInfo(MainActivity.this);
                if (info != null && weatherWidget != null) {
                    weatherWidget.updateWeather(info, MainActivity.this);
                }
            }
        }, 300);
    }

    /**
     * Plays the slide-out animation, then after 300 ms hides the start menu and clears the search
     * box, which restores the full app list.
     */
    public void hideMenu() {
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);
        startMenu.startAnimation(slideIn);
        startMenu.postDelayed(new Runnable() {

            @Override
            public void run() {

                startMenu.setVisibility(View.GONE);
                if (searchBar != null)
                    searchBar.setText("");
                startMenu.clearAnimation();
            }
        }, 300);

        // Without a theme package the start button's background is cleared at once; with a theme,
        // the themed selector stays.
        if (AppUtils.getPkgName(this) == null)
            start.setBackgroundResource(0);
    }

    /**
     * Popup for a long-pressed start-menu app, with uninstall, desktop shortcut, hide or unhide,
     * properties and pin-to-task-bar actions. position is the app's index in appList.
     */
    public void listLongClickShowPopup(View anchorView, final AppInfo appDetail, final int position) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popUpView = layoutInflater.inflate(R.layout.list_long_click_popup, null, false);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, getResources().getDisplayMetrics());
        final PopupWindow pw = new PopupWindow(popUpView, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);


        pw.setOutsideTouchable(true);
        pw.setTouchable(true);

        pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_up_bg_drawable));
        final TextView tv_hideApp = popUpView.findViewById(R.id.tv_hideApp);
        if (appDetail.isHidden)
            tv_hideApp.setText(R.string.unhide_app);
        popUpView.findViewById(R.id.rl_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // appToBeDeletedPkg takes the package of the last app in apps with the same label,
                // while the uninstall itself uses appDetail.pkg.
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).label.equals(appDetail.label))
                        appToBeDeletedPkg = apps.get(i).pkg;
                }

                uninstallApp(appDetail.pkg);
                searchBar.clearFocus();
                hideMenu();
                pw.dismiss();
            }
        });

        popUpView.findViewById(R.id.rl_shortcut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int themeIndex;
                // With a theme loaded, the shortcut records the theme package. getThemeIconIndex
                // reloads themeInfo before searching, so the index is read from the same new list.
                if (pkgeName != null) {
                    themeIndex = getThemeIconIndex(appDetail.pkg);
                    // -1 is the "not found" value from getThemeIconIndex, so any row index uses a
                    // themed icon name. Otherwise the item is flagged to use the default icon with
                    // no theme icon name.
                    if (themeIndex >= 0)
                        addShortcut(new DesktopItem(appDetail.label, "AppIcon", appDetail.pkg, appDetail.info.name, appDetail.isHidden, 0, true, false, pkgeName, themeInfo.get(themeIndex).iconName));
                    else
                        addShortcut(new DesktopItem(appDetail.label, "AppIcon", appDetail.pkg, appDetail.info.name, appDetail.isHidden, 0, true, true, pkgeName, null));
                } else {
                    addShortcut(new DesktopItem(appDetail.label, "AppIcon", appDetail.pkg, appDetail.info.name, appDetail.isHidden, 0));
                }

                desktopView.refreshAppGrid();
                pw.dismiss();
            }
        });

        popUpView.findViewById(R.id.rl_hide_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The action is chosen by the label text set above, so the string resources must
                // read Hide App and Unhide App for either branch to run.
                if (tv_hideApp.getText().toString().equals("Hide App")) {

                    // Hiding needs a PIN. Without one, the user is sent to set it and nothing is
                    // hidden yet. With one, the row leaves appList, the hidden table is updated,
                    // the lists are rebuilt and matching desktop shortcuts are removed.
                    if (sharedPreferences.getString("hideAppPin", "").equals("")) {
                        startActivity(new Intent(MainActivity.this, HideAppSetPin.class));
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                    } else {
                        appList.remove(position);
                        hiddenAppDAO.save(appDetail.label, appDetail.pkg);
                        hiddenApps = hiddenAppDAO.getAll();
                        loadApps();
                        startMenuGridAdapter.notifyDataSetChanged();
                        hideDesktopShortcuts();
                        desktopView.refreshAppGrid();
                    }

                } else {

                    // Unhiding deletes the hidden row by package and rebuilds the lists. Desktop
                    // shortcuts removed while the app was hidden are not restored.
                    if (tv_hideApp.getText().toString().equals("Unhide App")) {
                        hiddenAppDAO.deleteItem(appDetail.pkg);
                        hiddenApps = hiddenAppDAO.getAll();
                        loadApps();
                        startMenuGridAdapter.notifyDataSetChanged();
                    }

                }
                pw.dismiss();
            }
        });

        // Reveals the three slot icons inside the popup, and the popup stays open so the user can
        // pick one.
        popUpView.findViewById(R.id.rl_pin_taskbar_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpView.findViewById(R.id.ll_iv_icons).setVisibility(View.VISIBLE);
            }
        });

        // Opens the app's details screen, falling back to the general app list when no activity
        // handles that screen.
        popUpView.findViewById(R.id.rl_properties).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + appDetail.pkg));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivity(intent);
                }
                pw.dismiss();
            }
        });

        // The three icons pin the app to the chrome, call and message slots. The slot's old row is
        // deleted before the new one is saved, so each slot holds one row.
        popUpView.findViewById(R.id.rl_first_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskBarDao.deleteItem("chrome");
                taskBarDao.save("chrome", appDetail.pkg, appDetail.info.name);
                replaceTaskBarApp();
                pw.dismiss();
            }
        });

        popUpView.findViewById(R.id.rl_second_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskBarDao.deleteItem("call");
                taskBarDao.save("call", appDetail.pkg, appDetail.info.name);
                replaceTaskBarApp();
                pw.dismiss();
            }
        });

        popUpView.findViewById(R.id.rl_third_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskBarDao.deleteItem("message");
                taskBarDao.save("message", appDetail.pkg, appDetail.info.name);
                replaceTaskBarApp();
                pw.dismiss();
            }
        });

        pw.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                grid_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFlags();
                    }
                }, 600);
            }
        });
    }

    /**
     * Looks up the theme row stored under pkgName.
     */
    public int getThemeIconIndex(String pkgName) {
        themeInfo.clear();
        themeInfo = themeInfoDao.getAll();
        int pos = -1;
        for (int j = 0; j < themeInfo.size(); j++) {
            // Later matches overwrite earlier ones, so the last matching row wins. -1 stands for
            // "no match".
            if (themeInfo.get(j).pkgName.equals(pkgName))
                pos = j;
        }
        return pos;
    }


    /**
     * A stored value of 1 means airplane mode is on; a missing value counts as off.
     */
    public void isAirplaneModeOn() {
        boolean isEnabled = Settings.System.getInt(getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        if (!isEnabled)
            tv_airplane.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.airplane, 0, 0);
        else
            tv_airplane.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.airplane_select, 0, 0);
    }

    // Toggle auto-rotation and update its indicator
    public void isAutoRotateOn() {
        // Reads the current rotation setting and writes the opposite. The tile shows the new
        // state, so a selected icon means rotation was just enabled.
        isRotationOn = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        if (!isRotationOn) {
            AppUtils.setAutoOrientationEnabled(this, true);
            tv_rotate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rotation_select, 0, 0);
        } else {
            AppUtils.setAutoOrientationEnabled(this, false);
            tv_rotate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rotation, 0, 0);
        }
    }

    /**
     * Only the GPS provider is checked. The tile is updated as a side effect, and the returned
     * state gates forced weather syncs.
     */
    public boolean isLocationOn() {
        boolean isEnabled = ((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isEnabled)
            tv_location.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.location_select, 0, 0);
        else
            tv_location.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.location, 0, 0);
        return isEnabled;
    }

    /**
     * Unlike isAutoRotateOn, this only reflects the current setting on the tile and never changes
     * it.
     */
    public void isRotationOn() {
        if (AppUtils.isRotationOn(this))
            tv_rotate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rotation_select, 0, 0);
        else
            tv_rotate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rotation, 0, 0);
    }

    /**
     * Launches the app at position in appList, then closes the menu and clears the search, which
     * restores the full grouped list.
     */
    public void listClickListener(int position) {
        try {
            AppInfo appInfo = appList.get(position);
            Intent i;
            // The named system labels are started by explicit component from the stored activity.
            // Others use the package's launch intent, where a null intent throws and the catch
            // logs it.
            if (appInfo.label.equals("Contacts") || appInfo.label.equals("Dialler") || appInfo.label.equals("Phone") || appInfo.label.equals("Voice search") || appInfo.label.equals("Google")) {


                i = new Intent();
                i.setComponent(new ComponentName(appInfo.pkg, appInfo.info.name));
            } else {

                i = new Intent(getPackageManager().getLaunchIntentForPackage(appInfo.pkg));

            }
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        hideMenu();
        searchBar.setText("");
    }


    /**
     * Request codes 29 (torch) and 28 (photo) carry the intended action through the permission
     * prompt to onPermissionsGranted. With the permission already held, the action runs at once.
     */
    public void getCameraPermission(boolean isFlash) {

        if (!AppUtils.hasPermissions(MainActivity.this, CAMERA_PERMISSION)) {
            int requestCode;
            String msg;
            if (isFlash) {
                msg = getString(R.string.rationale_camera);
                requestCode = 29;
            } else {
                msg = getString(R.string.rationale_camera);
                requestCode = 28;
            }
            EasyPermissions.requestPermissions(
                    MainActivity.this, msg,
                    requestCode,
                    CAMERA_PERMISSION);

        } else {
            if (isFlash) {
                turnFlashOnOff();
            } else {
                captureImage();
            }
        }
    }

    /**
     * Requests location with code 30, handled in onPermissionsGranted. With the permission already
     * held and isWeather true, it opens a fixed weather app entry through onItemClickListener.
     */
    public void getLocationPermission(boolean isWeather) {

        if (!AppUtils.hasPermissions(MainActivity.this, LOCATION_PERMISSION)) {

            EasyPermissions.requestPermissions(
                    MainActivity.this, getString(R.string.rationale_location),
                    30,
                    LOCATION_PERMISSION);
        } else {
            if (isWeather)
                onItemClickListener(new AppEntry("Weather Live", true, "com.forcast.weatherapplication", null, ""), "");
        }
    }

    /**
     * Logs the message and shows it in an alert dialog prefixed with Error.
     */
    void complain(String message) {
        Log.e("InAppPurchase", "**** InAppPurchase Error: " + message);
        alert("Error: " + message);
    }

    /**
     * Reads both purchase flags from this activity's private preferences. With either one set, the
     * first desktop ad row is copied into a DesktopItem, deleted and the grid redrawn. Otherwise
     * the interstitial is created and a load requested.
     */
    void loadData() {
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        MainActivity.isAdRemoved = preferences.getBoolean("isAdRemoved",false);
        MainActivity.isAllUnlocked = preferences.getBoolean("isAllUnlocked", false);
        // Without a purchase the interstitials are loaded, otherwise the ad item is removed from the desktop
        if (MainActivity.isAdRemoved || MainActivity.isAllUnlocked) {
            List<DesktopDatabase> itemsToRemove = DesktopDatabase.getAdsItem("Desktop");
            if(itemsToRemove.size() > 0) {
                // The row is copied field by field into a DesktopDatabase because deleteItem takes
                // that type, not the DesktopDatabase row.
                DesktopItem item = new DesktopItem();
                item.mID = itemsToRemove.get(0).getId();
                item.xL = itemsToRemove.get(0).xL;
                item.yL = itemsToRemove.get(0).yL;
                item.xP = itemsToRemove.get(0).xP;
                item.yP = itemsToRemove.get(0).yP;
                item.pkg = itemsToRemove.get(0).pkg;
                item.label = itemsToRemove.get(0).label;
                item.type = itemsToRemove.get(0).type;
                item.useMask = itemsToRemove.get(0).useMask;
                item.widgetId = itemsToRemove.get(0).widgetId;
                item.parentFolder = itemsToRemove.get(0).parentFolder;
                item.useTheme = itemsToRemove.get(0).useTheme;
                item.themePackage = itemsToRemove.get(0).themePackage;
                item.themeResIdName = itemsToRemove.get(0).themeResIdName;
                item.url = itemsToRemove.get(0).url;
                item.resIdName = itemsToRemove.get(0).resIdName;
                item.time = itemsToRemove.get(0).time;
                item.infoName = itemsToRemove.get(0).infoName;
                item.noti_count = itemsToRemove.get(0).noti_count;
                item.folderIconIndex = itemsToRemove.get(0).folderIconIndex;
                item.isHidden = itemsToRemove.get(0).isHidden;
                item.isSystemWidget = itemsToRemove.get(0).isSystemWidget;

                DesktopDatabase.deleteItem(item);
                desktopView.refreshAppGrid();

            }
        } else {
            initializeInterstitial();
            requestNewInterstitial();
        }
        Log.d("InAppPurchase", "Loaded pkg: tank = " + MainActivity.isAdRemoved);
    }


    /**
     * Wires the search box and creates the start-menu adapter over appList. It must run after
     * loadApps has filled appList, and before anything calls
     * startMenuGridAdapter.notifyDataSetChanged.
     */
    public void loadListView() {
        searchBar = findViewById(R.id.et_search);
        searchBar.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any non-empty text filters from scratch against apps. Clearing the box rebuilds the
            // grouped order.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    getFilteredList(s.toString().toUpperCase());
                } else {
                    sortAppsAlphabetically(apps, false);
                    startMenuGridAdapter.notifyDataSetChanged();
                }
            }
        });
        // Enter hides the keyboard and drops focus. Returning false lets the key event continue to
        // the view.
        searchBar.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    AppUtils.hideSoftKeyboard(MainActivity.this, searchBar);
                    searchBar.clearFocus();
                }
                return false;
            }

        });
        searchBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchBar.requestFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // From here on, every change to appList shows in the grid after notifyDataSetChanged.
        this.startMenuGridAdapter = new StartMenuGridAdapter(this, this.appList);
        this.gv_apps.setAdapter(this.startMenuGridAdapter);
    }

    /**
     * Routes results by request code. Several codes only count toward the next ad.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 12:
                // Code 12 comes from AppsListActivity: the named slot's row is replaced with the
                // chosen package and activity, and the task bar is repainted.
                if (resultCode == RESULT_OK && data != null) {
                    if ((data.getBooleanExtra("isTaskBar", false))) {
                        this.taskBarDao.deleteItem(data.getStringExtra("name"));
                        this.taskBarDao.save(data.getStringExtra("name"),
                                data.getStringExtra("pkg"),
                                data.getStringExtra("activity_info"));
                        replaceTaskBarApp();
                    }
                }
                break;
            // Code 13 reloads the apps, since the show-hidden setting may have changed, and counts
            // toward the next ad.
            case 13:
                this.isShowHiddenApp = this.sharedPreferences.getBoolean("isShowHiddenApp", false);
                loadApps();
                if (startMenuGridAdapter != null)
                    startMenuGridAdapter.notifyDataSetChanged();
                checkAndShowAd();
                break;
            // Code 14 returns from PIN setup. Once a PIN is stored, the settings button switches
            // to its change-PIN text.
            case 14:
                if (!this.sharedPreferences.getString("hideAppPin", "").equals("")) {
                    this.btn_pin_hide_app.setText(getString(R.string.change_pin));
                }
                break;

            case 19: {
                checkAndShowAd();
                break;
            }

            case 20:
                checkAndShowAd();
                break;
            case 21:
                if (resultCode == RESULT_OK) {
                    // The access taken is masked to the read and write flags from the result, and
                    // is kept across restarts by takePersistableUriPermission.
                    Uri treeUri = data.getData();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        final int takeFlags = data.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                        // Checks the picked tree itself, not an earlier persisted grant.
                        String name = treeUri.toString();
                        // The root of the internal storage does not count as an SD card grant
                        if (!name.equals("content://com.android.externalstorage.documents/tree/primary%3A")) {
                            this.editor.putBoolean("isSDCardPermGranted", true);
                            this.editor.apply();
                            if(myFrag != null) {
                                myFrag.completeSDCardsTask();
                            }
                        } else {
                            Toast.makeText(this, R.string.sd_card_permission, Toast.LENGTH_LONG).show();
                            if(myFrag != null) {
                                myFrag.pendingTask = "";
                            }
                        }

                    } else {
                        break;
                    }
                } else {
                    Toast.makeText(this, R.string.sd_card_permission, Toast.LENGTH_LONG).show();
                    if(myFrag != null) {
                        myFrag.pendingTask = "";
                    }
                }
                break;
            case 22:
                checkAndShowAd();
                break;
            case 24:
                checkAndShowAd();

                break;
            case 27:
                if (this.sharedPreferences.getBoolean("isShowDemo", true)) {
                    this.editor.putBoolean("isShowDemo", false);
                    this.editor.apply();
                }
                break;
            // Camera result. The photo at imageUri is loaded with rotation handling, after the
            // previous scaled bitmap is recycled; the desktop is shown and the photo set as
            // wallpaper. The orientation locked by captureImage is released 3000 ms later whatever
            // the outcome.
            case 100:
                if (resultCode == RESULT_OK) {
                    if (imageUri != null) {
                        String imagePath = AppUtils.getPathFromUri(this, imageUri);
                        if (scaledImage != null) {
                            scaledImage.recycle();
                            scaledImage = null;
                        }

                        if (imagePath != null) {
                            scaledImage = AppUtils.ifRotationRequired(imagePath, false, this);
                            if (grid_layout.getVisibility() == View.GONE) {
                                grid_layout.setVisibility(View.VISIBLE);
                                fragment_layout.setVisibility(View.GONE);
                                folder_opened.setBackgroundResource(0);
                            }
                            if (scaledImage != null) {
                                AppUtils.setMobWallpaper(this, scaledImage);
                            } else Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_SHORT).show();
                    }
                    else Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_SHORT).show();
                }
                grid_layout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }, 3000);
                break;
            // Gallery result, handled like the camera photo but from the returned Uri. A
            // successful wallpaper returns at once, and nothing follows it in this method.
            case 200:
                if (resultCode == RESULT_OK) {
                    Uri source = data.getData();
                    if (source != null) {
                        String imagePath = AppUtils.getPathFromUri(this, source);

                        if (scaledImage != null) {
                            scaledImage.recycle();
                            scaledImage = null;
                        }
                        if (imagePath != null) {
                            scaledImage = AppUtils.ifRotationRequired(imagePath, false, this);
                            if (grid_layout.getVisibility() == View.GONE) {
                                grid_layout.setVisibility(View.VISIBLE);
                                fragment_layout.setVisibility(View.GONE);
                                folder_opened.setBackgroundResource(0);
                            }
                            if (scaledImage != null) {
                                AppUtils.setMobWallpaper(this, scaledImage);
                                return;
                            } else
                                Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_SHORT).show();
                    }
                    else Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_LONG).show();
                }
                break;
            // A confirmed uninstall removes the package's desktop rows and reloads the apps
            // without the promotion check.
            case UNINSTALL_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (appToBeDeletedPkg != null) {
                        DesktopDatabase.deleteItemByPkg(appToBeDeletedPkg);
                        desktopView.refreshAppGrid();
                    }
                    reLoadApps(false);

                }
                break;
            // Purchase results go to the billing helper, which reports to
            // mPurchaseFinishedListener.
            case 10001:
                // Pass on the activity result to the billing helper for handling
                if (mHelper != null) {
                    mHelper.handleActivityResult(requestCode,
                            resultCode, data);
                }
                break;
            // On return from the app settings screen, weather is refreshed if location has since
            // been granted.
            case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE:
                if (AppUtils.hasPermissions(this, LOCATION_PERMISSION)) {
                    refreshWeather(true);
                }

        }
    }

    /**
     * Closes the innermost open layer: the start menu first, then the settings panel, then the
     * file browser.
     */
    @Override
    public void onBackPressed() {
        if (this.startMenu.getVisibility() == View.VISIBLE) {
            hideMenu();
            return;
        }
        else if (ll_launcher_settings.getVisibility() == View.VISIBLE) {
            hideLauncherSettingsMenu();
            return;
        }
        else if (this.fragment_layout != null && this.fragment_layout.getVisibility() == View.VISIBLE) {
            // In the browser, back first leaves multi-select and clears every selection. After
            // that it returns from the more-apps page to home, then moves up one folder, and only
            // at home shows the desktop. super.onBackPressed is never called, so back never
            // finishes this activity.
            if (this.myFrag != null && this.myFrag.adapter != null && this.myFrag.adapter.isSelectable) {
                this.myFrag.adapter.isSelectable = false;
                this.myFrag.adapter.selectAll = false;
                int limit = this.myFrag.adapter.files.size();
                for (int i = 0; i < limit; i++) {
                    this.myFrag.adapter.files.get(i).setIsSelected(false);
                }
                this.myFrag.adapter.notifyDataSetChanged();
                if (this.startMenu.getVisibility() == View.VISIBLE) {
                    hideMenu();
                }
                return;
            }
            if (this.myFrag != null && this.myFrag.folderpath != null
                    && this.myFrag.folderpath.getText().toString().equals(getString(R.string.more_apps))) {
                this.myFrag.setHomeDirectory();
                return;
            }
            if (this.myFrag != null && this.myFrag.folderpath != null && !this.myFrag.folderpath.getText()
                    .toString().equals(getString(R.string.home))) {
                this.myFrag.goToPreviousDirectory();
                return;
            }

            this.grid_layout.setVisibility(View.VISIBLE);
            this.fragment_layout.setVisibility(View.GONE);
            this.folder_opened.setBackgroundResource(0);
        }


    }

    /**
     * Handles the quick-settings tiles and settings-panel rows registered in onCreate. Unknown ids
     * do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {

            case R.id.rl_background:
                i = new Intent(this, BackgroundSelection.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.cross_btn:
                hideLauncherSettingsMenu();
                break;
            case R.id.rl_grid_view:
                new GridSizeDialog(this).showDialog();
                break;
            case R.id.btn_pin_hide_app:
                // The button text decides which screen opens: set PIN or change PIN, both
                // returning through code 14. Any other text only plays the transition.
                if (btn_pin_hide_app.getText().toString().equals(getString(R.string.set_pin)))
                    i = new Intent(this, HideAppSetPin.class).putExtra("isSetPin", true);
                else if (btn_pin_hide_app.getText().toString().equals(getString(R.string.change_pin)))
                    i = new Intent(this, HideAppSetPin.class).putExtra("isSetPin", false);
                else {
                    overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                    break;
                }
                startActivityForResult(i, 14);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.rl_more_apps:
                i = new Intent(this, ThemesActivity.class).putExtra("isThemeActivity", false);
                startActivity(i);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.rl_select_theme:
                i = new Intent(this, ThemesActivity.class);
                i.putExtra("isThemeActivity", true);
                startActivity(i);

                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.rl_lock_screen:
                i = new Intent(this, LiveWallpaperActivity.class).putExtra("fetchString", "AppLockScreen");
                startActivity(i);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.rl_notification_settings:
                i = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                startActivity(i);
                break;
            case R.id.rl_default_launcher_settings:
                new DefaultLauncherDialog(this).launchHomeOrClearDefaultsDialog();
                break;

            case R.id.ll_remove_ads:
                onRemoveAdButtonClicked("no_ads");
                break;
            case R.id.iv_share:
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared link is built from this app's own package name.
                String shareBody = "https://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName;
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(share);
                break;
            case R.id.iv_rate_us:

                // Opens the store app with a market: URI and falls back to the web page when no
                // app handles it.
                try {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            + getApplication().getPackageName())));
                } catch (ActivityNotFoundException anf) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getApplication().getPackageName())));
                }
                break;

            case R.id.iv_cross:
                hideMenu();

                break;

            case R.id.tv_wifi:
                AppUtils.wifiOnOff(this, tv_wifi);
                break;
            case R.id.tv_bluetooth:
                AppUtils.bluetoothOnOff(this, tv_bluetooth);
                break;
            case R.id.tv_airplane:
                AppUtils.airplaneMode(this);
                break;
            case R.id.tv_location:
                try {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_background:
                i = new Intent(this, BackgroundSelection.class);
                startActivity(i);
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                break;
            case R.id.tv_settings:
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Settings not found", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_flash:
                getCameraPermission(true);
                break;
            // Brightness changes need the write-settings permission; without it the permission
            // screen opens. The label is refreshed in both cases.
            case R.id.tv_brightness:
                //Check for system settings modification permission
                if (AppUtils.checkSystemWritePermission(this)) {

                    setBrightness();

                } else
                    AppUtils.openAndroidPermissionsMenu(this);
                displayBrightness();

                break;
            // Rotation follows the same permission rule as brightness, with isAutoRotateOn
            // flipping the setting.
            case R.id.tv_rotate:

                //Check for system settings modification permission
                if (AppUtils.checkSystemWritePermission(this)) {
                    isAutoRotateOn();
                } else
                    AppUtils.openAndroidPermissionsMenu(this);

                break;

            default:
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Preferences and the editor are set before anything else because almost every helper
        // below reads or writes them.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        setFlags();


        // Re-applies the immersive flags whenever the system bars change visibility, so bars
        // revealed by a swipe are hidden again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        setFlags();
                    }
                });

        // Colour strings are loaded now for onResume's palette path, which runs before the delayed
        // block.
        colors = getResources().getStringArray(R.array.colors);
        Log.d("hhhh", "onCreate");
        desktopView = findViewById(R.id.desktopView);
        tv_airplane = findViewById(R.id.tv_airplane);
        tv_wifi = findViewById(R.id.tv_wifi);
        tv_bluetooth = findViewById(R.id.tv_bluetooth);
        tv_flash = findViewById(R.id.tv_flash);
        TextView tv_settings = findViewById(R.id.tv_settings);
        tv_rotate = findViewById(R.id.tv_rotate);
        TextView tv_background = findViewById(R.id.tv_background);
        tv_location = findViewById(R.id.tv_location);
        tv_brightness = findViewById(R.id.tv_brightness);
        startMenu = findViewById(R.id.startMenu);
        ll_launcher_settings = findViewById(R.id.ll_launcher_settings);
        bottom_layer = findViewById(R.id.bottom_layer);
        ib_settings = findViewById(R.id.ib_settings);
        grid_layout = findViewById(R.id.gridview_layout);
        fragment_layout = findViewById(R.id.fragment_layout);
        mainLinear_layout = findViewById(R.id.mainLinear_layout);
        start = findViewById(R.id.start);
        ib_msgs = findViewById(R.id.ib_msgs);
        ib_call = findViewById(R.id.ib_call);
        chrome = findViewById(R.id.chrome);
        folder_opened = findViewById(R.id.folder);
        btn_pin_hide_app = findViewById(R.id.btn_pin_hide_app);
        iv_gsmSignalInfo = findViewById(R.id.iv_gsmSignalInfo);
        findViewById(R.id.tv_bluetooth).setOnClickListener(this);
        gv_apps = findViewById(R.id.gv_apps);
        iv_wifi = findViewById(R.id.iv_wifi);
        iv_batteryInfo = findViewById(R.id.iv_batteryInfo);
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


        // Stored rows are loaded before any icons are drawn, because changeTaskBarIcons and
        // changeNotiAndStartMenuIcon read taskBar_list and themeInfo.
        desktopAppsDAO = new DesktopAppDao();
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

        // Firebase is initialised before the remote config instance is taken. The defaults come
        // from an XML resource until a fetch succeeds.
        FirebaseApp.initializeApp(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);


        // Apps are loaded now so appList is ready when the delayed block builds the start-menu
        // adapter.
        loadApps();

        // The surface holder is reported later through surfaceCreated, and the torch needs it for
        // its preview.
        surfaceView = findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        showHideStatusInfo();

        // The rest of the startup work runs one second later
        desktopView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sets the icon background from the theme package's blank drawable when a theme is
                // set. Errors are caught and the current background is kept.
                pkgeName = AppUtils.getPkgName(MainActivity.this);
                if (pkgeName != null) {
                    try {
                        resources = getPackageManager().getResourcesForApplication(pkgeName);
                        bg_id = resources.getIdentifier("blank", "drawable", pkgeName);
                        desktopView.setIconBg(DesktopBitmapUtils.drawableToBitmap(MainActivity.this, DesktopBitmapUtils.getDrawableFromPkg(MainActivity.this, pkgeName, bg_id), true));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The location settings alert appears when location is unavailable, unless the
                // user has turned that alert off.
                gps = new GpsTracker(MainActivity.this);
                if (!gps.canGetLocation() && !sharedPreferences.getBoolean("isLocationAlertDisabled", false)) {
                    gps.showSettingsAlert();
                }

                // A pkg extra in the starting intent opens that app's store page, with a web
                // fallback.
                Intent intent = getIntent();
                String pkg = intent.getStringExtra("pkg");
                if (pkg != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
                    }
                }

                Log.d("InAppPurchase", "Creating IAB helper.");
                // Billing setup reports through its listener. On success it registers for
                // purchase-update broadcasts and queries the inventory, whose listener applies the
                // owned flags.
                mHelper = new BillingHelper(MainActivity.this, "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
                mHelper.startSetup(new BillingHelper.IabSetupListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d("InAppPurchase", "Setup finished.");

                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            complain("Problem setting up in-app billing: " + result);
                            return;
                        }
                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper == null) return;
                        mBroadcastReceiver = new IabBroadcastReceiver(MainActivity.this);
                        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        registerReceiver(mBroadcastReceiver, broadcastFilter);
                        Log.d("InAppPurchase", "Setup successful. Querying inventory.");
                        try {
                            mHelper.queryInventoryAsync(mGotInventoryListener);
                        } catch (BillingHelper.AsyncInProgressException e) {
                            complain("Error querying inventory. Another async operation in progress.");
                        }
                    }
                });

                // The wait dialog is created here, and setWaitScreen shows or dismisses it, so
                // purchase callbacks depend on this block having run.
                pd_progressDialog = new ProgressDialog(MainActivity.this);
                pd_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd_progressDialog.setMessage(" Please wait...");
                pd_progressDialog.setCancelable(false);
                pd_progressDialog.setTitle("Loading");
                // Each folder on external storage is created only when it is missing, so repeated
                // launches are harmless.
                if (!AppUtils.getRecyceBin().exists()) {
                    AppUtils.mkDir(MainActivity.this, Environment.getExternalStorageDirectory().getPath(), "Recycle Bin");
                }
                if (!AppUtils.getDocumentsFolder().exists()) {
                    AppUtils.mkDir(MainActivity.this, Environment.getExternalStorageDirectory().getPath(), "Documents");
                }
                if (!AppUtils.getMusicFolder().exists()) {
                    AppUtils.mkDir(MainActivity.this, Environment.getExternalStorageDirectory().getPath(), "Music");
                }
                // Settings and ad counters are restored before the list view is built and before
                // the first checkAndShowAd can run.
                isShowHiddenApp = sharedPreferences.getBoolean("isShowHiddenApp", false);
                count = sharedPreferences.getInt("adCount", 0);
                native_ad_count = sharedPreferences.getInt("native_adCount", 0);
                loadListView();

                // From KitKat on, the notification settings row is shown. A dialog asks for
                // notification access unless it is already granted or the user turned the prompt
                // off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (!AppUtils.checkNotificationEnabled(MainActivity.this) && !sharedPreferences.getBoolean("isNotificationAlertDisabled", false)) {
                        new NotificationAccessDialog(MainActivity.this, editor).showDialog();
                    }
                    findViewById(R.id.rl_notification_settings).setVisibility(View.VISIBLE);
                }
                try {
                    changeRecycleBinIcon();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Signal-strength changes are forwarded to the listener, which updates the GSM
                // icon.
                mPhoneStatelistener = new MyPhoneStateListener();
                mPhoneStatelistener.setImageView(iv_gsmSignalInfo);
                mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                if (mTelephonyManager != null)
                    mTelephonyManager.listen(mPhoneStatelistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

                // A stored background id is restored together with the stored colours. With
                // colours but no id, -1 is passed for both, which as an ARGB int is 0xFFFFFFFF,
                // opaque white.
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

                // Camera images are collected once at startup into the shared CameraImageStore,
                // and the brightness label is set from the current system value.
                startMenuDAO = new StartMenuDao();
                CameraImageStore.getInstance().setCameraImagesList(AppUtils.getCameraImages(MainActivity.this));
                getBrightness();
                displayBrightness();

                // 2000 ms later the promotion config is fetched, and a battery widget created in
                // the meantime gets the last battery broadcast.
                grid_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchResponse("AppIconsLite");
                        if (batteryWidget != null && batteryIntent != null) {
                            batteryWidget.batteryInfo(batteryIntent);
                        }
                    }
                }, 2000);

                // Passing false means a grant only refreshes weather through code 30 and does not
                // open the weather app. Separately, syncData runs 6000 ms later with whatever
                // position the tracker holds.
                getLocationPermission(false);
                grid_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncData(gps.getLatitude(), gps.getLongitude());
                    }
                }, 6000);

                // Opens the start menu or closes it. If the settings panel is open, it is closed
                // first and the menu opens 250 ms later, so the two animations do not overlap.
                start.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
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

                // A tap on the menu's own background closes it.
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

                // Long presses on the three app slots open the change-app popup. Returning false
                // lets the click handling continue.
                ib_msgs.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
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

                // The settings panel is closed before the file browser is toggled.
                folder_opened.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (ll_launcher_settings.getVisibility() == View.VISIBLE) hideLauncherSettingsMenu();
                        fileExplorerClick();
                    }
                });

                // The settings button closes the start menu, then toggles the settings panel.
                ib_settings.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        if (startMenu.getVisibility() == View.VISIBLE) {
                            hideMenu();
                        }
                        if (ll_launcher_settings.getVisibility() == View.GONE) {
                            showLauncherSettingsMenu();
                        } else hideLauncherSettingsMenu();
                    }
                });


                final ToggleButton cb_nav_keys = findViewById(R.id.cb_nav_keys);
                if (AppPrefs.getNavKeysEnabled(MainActivity.this)) {
                    cb_nav_keys.setChecked(true);
                }
                cb_nav_keys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Returns when the box already matches the stored setting, so a
                        // programmatic setChecked that restores a state does not prompt again. A
                        // change is confirmed through ResetDesktopDialog2.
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
                // The push-notification toggle is saved directly, with no confirmation.
                final ToggleButton cb_push_noti = findViewById(R.id.cb_push_noti);
                if (AppPrefs.getPushNotiEnabled(MainActivity.this)) {
                    cb_push_noti.setChecked(true);
                }
                cb_push_noti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        AppPrefs.setPushNotiEnabled(MainActivity.this, isChecked);
                    }
                });
                final ToggleButton cb_hide_apps = findViewById(R.id.cb_hide_apps);
                cb_hide_apps.setChecked(AppPrefs.getShowHiddenApps(MainActivity.this));
                cb_hide_apps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (AppPrefs.getShowHiddenApps(MainActivity.this) == isChecked) {
                            return;
                        }
                        // Turning on without a PIN unchecks the box and opens PIN setup. That
                        // setChecked(false) re-enters this listener and stops at the first check,
                        // because the stored value is already false. Turning off marks the apps
                        // for reload when the settings panel closes.
                        if (isChecked && !sharedPreferences.getString("hideAppPin", "").equals("")) {
                            new HiddenAppPinDialog(MainActivity.this, sharedPreferences, cb_hide_apps, true, "Please enter your pin to show the hidden apps.", true).showDialog();
                        } else if (isChecked && sharedPreferences.getString("hideAppPin", "").equals("")) {
                            cb_hide_apps.setChecked(false);
                            startActivityForResult(new Intent(MainActivity.this, HideAppSetPin.class).putExtra("isSetPin", true), 14);
                            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                        } else {
                            if (!isChecked) {
                                AppPrefs.setReloadApps(MainActivity.this, true);
                            }
                            new HiddenAppPinDialog(MainActivity.this, sharedPreferences, cb_hide_apps, true, "Please enter your pin to hide the hidden apps.", isChecked).showDialog();
                        }

                    }
                });
                // When enabled, the start menu opens at startup.
                final ToggleButton cb_start_launcher = findViewById(R.id.cb_start_launcher);
                if (AppPrefs.getStartLauncherEnabled(MainActivity.this)) {
                    cb_start_launcher.setChecked(true);
                    showMenu();
                }
                cb_start_launcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        AppPrefs.setStartLauncherEnabled(MainActivity.this, isChecked);
                    }
                });

                // The file-manager lock follows the same PIN rules as hidden apps. A new PIN is
                // set through code 14, and both locking and unlocking ask for it.
                final ToggleButton cb_lock_file_manager = findViewById(R.id.cb_lock_file_manager);
                cb_lock_file_manager.setChecked(AppPrefs.getLockFileManager(MainActivity.this));
                cb_lock_file_manager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (AppPrefs.getLockFileManager(MainActivity.this) == isChecked) {
                            return;
                        }
                        if (isChecked && !sharedPreferences.getString("hideAppPin", "").equals("")) {
                            new HiddenAppPinDialog(MainActivity.this, sharedPreferences, cb_lock_file_manager, false, "Please enter your pin to lock file manager", true).showDialog();
                        } else if (isChecked && sharedPreferences.getString("hideAppPin", "").equals("")) {
                            cb_lock_file_manager.setChecked(false);
                            startActivityForResult(new Intent(MainActivity.this, HideAppSetPin.class).putExtra("isSetPin", true), 14);
                            overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                        } else {

                            new HiddenAppPinDialog(MainActivity.this, sharedPreferences, cb_lock_file_manager, false, "Please enter your pin to unlock file manager", isChecked).showDialog();
                        }

                    }
                });
                // The temperature-unit toggle is saved directly.
                final ToggleButton cb_temp_unit = findViewById(R.id.cb_temp_unit);
                if (AppPrefs.getFahrenheitUnit(MainActivity.this)) {
                    cb_temp_unit.setChecked(true);
                }
                cb_temp_unit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        AppPrefs.setFahrenheitUnit(MainActivity.this,isChecked);
                    }
                });
                // The desktop is arranged last, after every view and listener above is in place.
                arrangeDesktopItemsList();
            }
        }, 1000);

    }

    /**
     * Each receiver is unregistered in its own try, because unregisterReceiver throws
     * IllegalArgumentException for one that is not registered, and that would otherwise skip the
     * rest.
     */
    @Override
    protected void onDestroy() {

        try {
            unregisterReceiver(br);
            unregisterReceiver(appInstallUninstallBr);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(onNotice);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Opens a desktop or folder entry. Entries that are not apps and have no time are system
     * items: Theme opens the theme screen, and the rest open a folder path in the file browser.
     */
    public void onItemClickListener(final AppEntry app, String msg) {
        if (!app.isApp && app.time == null) {
            if (app.name.equals("Theme")) {
                startActivity(new Intent(MainActivity.this, ThemesActivity.class).putExtra("isThemeActivity", true));
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
            } else {
                // The lock dialog appears only while no browser fragment exists. Once the browser
                // has been opened, later folders open without the PIN.
                if (myFrag == null && AppPrefs.getLockFileManager(MainActivity.this)) {
                    new LockDialog(MainActivity.this, app, sharedPreferences).showDialog();
                } else {
                    fragmentTransaction(app.name, app.pkg);
                    grid_layout.setVisibility(View.GONE);
                    fragment_layout.setVisibility(View.VISIBLE);
                }

            }
            checkAndShowAd();
            return;
        }

        // The named system apps with a stored activity are launched by exact component. Other apps
        // use the package's launch intent, and opening them clears their desktop badge. Any
        // failure, including a package that is not installed, opens the install dialog.
        try {
            if ((app.name.equals("Contacts") || app.name.equals("Dialler") || app.name.equals("Phone") || app.name.equals("Voice search") || app.name.equals("Google"))
                    && app.infoName != null && !app.infoName.isEmpty()) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(app.pkg, app.infoName));
                startActivity(intent);
            } else {
                startActivity(new Intent(this.getPackageManager().getLaunchIntentForPackage(app.pkg)));
                // Clear the notification badge of the opened app
                List<DesktopDatabase> items = DesktopDatabase.getItemByPkg(app.name, app.pkg, "Desktop");
                if (items.size() > 0 && items.get(0).noti_count > 0) {
                    items.get(0).noti_count = 0;
                    items.get(0).save();
                    desktopView.refreshAppGrid();
                }
            }
        } catch (Exception e) {
            new InstallAppDialog(this, app.pkg, R.drawable.transparent, msg, true).showDialog();
        }
        // Launches count toward the next ad, but only checkAndShowAd shows one.
        count++;
        editor.putInt("adCount", count);
        editor.apply();
    }

    /**
     * A new intent re-applies the theme only when onNewIntentCallTime is set and
     * calculateTimeDifference reports less than 10.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("hhhh", "onNewIntent");
        String onNewIntent_CallTime = sharedPreferences.getString("onNewIntentCallTime", "");
        if (!onNewIntent_CallTime.isEmpty()) {
            long timeDifference = AppUtils.calculateTimeDifference(onNewIntent_CallTime, false);
            if (timeDifference < 10) {
                applyTheme();
            }
        }
    }

    /**
     * A permanent denial opens the app settings dialog, which returns through its default request
     * code. Otherwise a toast explains.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
    }

    /**
     * Each code re-checks the permission before acting: 28 takes a photo, 29 toggles the torch,
     * and 30 refreshes weather with a forced sync.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        switch (requestCode) {
            case 28:
                if (AppUtils.hasPermissions(this, MainActivity.CAMERA_PERMISSION)) {
                    captureImage();
                }
                break;

            case 29:
                if (AppUtils.hasPermissions(this, MainActivity.CAMERA_PERMISSION)) {
                    turnFlashOnOff();
                }
                break;

            case 30:
                if (AppUtils.hasPermissions(this, MainActivity.LOCATION_PERMISSION)) {
                    refreshWeather(true);
                }
                break;
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    /**
     * When the rationale is dismissed but location is already granted, weather is refreshed
     * anyway.
     */
    @Override
    public void onRationaleDenied(int requestCode) {
        if (AppUtils.hasPermissions(this, LOCATION_PERMISSION)) {
            refreshWeather(true);
        }
    }


    /**
     * Starts the purchase flow for no_ads or unlock_all with request code 10001 and an empty
     * payload.
     */
    public void onRemoveAdButtonClicked(String inAppId) {
        Log.d("InAppPurchase", "Buy gas button clicked.");

        int messageId = R.string.ads_already_removed;

        // For no_ads, owning either product counts as owned, and the message names which one.
        // Other ids go on to the purchase flow.
        if ((isAdRemoved && inAppId.equals("no_ads")) || (isAllUnlocked && inAppId.equals("no_ads"))) {
            messageId = isAdRemoved ? R.string.ads_already_removed : R.string.folder_already_purchased;
            complain(getString(messageId));
            return;
        }
        setWaitScreen(true);
        String payload = "";
        String m = "Error launching purchase flow.Please restart launcher and try again ";
        try {
            if (inAppId.equals("no_ads"))
                mHelper.launchPurchaseFlow(this, "no_ads", 10001, mPurchaseFinishedListener, payload);
            else if (inAppId.equals("unlock_all"))
                mHelper.launchPurchaseFlow(this, "unlock_all", 10001, mPurchaseFinishedListener, payload);
            // The wait dialog closes as soon as the flow is launched. The outcome arrives later in
            // mPurchaseFinishedListener.
            setWaitScreen(false);
            return;
        } catch (BillingHelper.AsyncInProgressException e) {
            m = "Error launching purchase flow. Another async operation in progress.";
        } catch (Exception ex) {

        }

        complain(m);
        setWaitScreen(false);
    }

    /**
     * Results are forwarded to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Re-registers receivers, refreshes tiles and widgets, and applies any pending default-theme
     * reset or palette colour.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The status and package receivers are registered on each resume.
        appInstallReceiver();
        isLocationOn();
        displayBrightness();
        checkAndHideCallBtn();
        grid_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                setFlags();
            }
        }, 600);
        if (weatherWidget != null) {
            weatherWidget.updateWeather(AppUtils.RetriveWeatherInfo(this), this);
        }
        if (ramWidget != null) {
            ramWidget.memoryInfo(this);
        }
        if (storageWidget != null) {
            storageWidget.updateStorageWidget();
        }
        if (!sharedPreferences.getBoolean("isTaskbarIconsHidden", false)) {
            ib_msgs.setVisibility(View.VISIBLE);
            ib_call.setVisibility(View.VISIBLE);
            chrome.setVisibility(View.VISIBLE);
        } else if (sharedPreferences.getBoolean("isTaskbarIconsHidden", false)) {
            ib_msgs.setVisibility(View.GONE);
            ib_call.setVisibility(View.GONE);
            chrome.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The registration of an earlier resume is dropped first, so each notice is handled once.
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(onNotice);
            LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(onNotice, new IntentFilter("Msg"));
        }

        // A requested default theme empties the theme tables and lists, restores default colours
        // and icons, and forgets the theme package. The flag is then cleared so this runs once per
        // request.
        if (sharedPreferences.getBoolean("isApplyDefaultTheme", false)) {
            themeInfoDao.deleteAll();
            themeAppIconsDAO.deleteAll();
            themeInfo.clear();
            changeTaskBarIcons();
            changeNotiAndStartMenuIcon();
            AppPrefs.setTimeColor(MainActivity.this, "#ffffff");
            changeTaskBarAndStartMenuColor(Color.WHITE, Color.WHITE, null);
            setDefaultTaskBarIcons();
            DesktopDatabase.setDefaultIcons();
            AppPrefs.setThemeFolderName(MainActivity.this, null);
            AppUtils.setPkgName(MainActivity.this, null);
            pkgeName = null;
            desktopView.refreshAppGrid();
            editor.putBoolean("isApplyDefaultTheme", false);
            editor.putString("taskbar_drawable_id", null);
            editor.apply();


        }

        // A chosen palette colour paints the task bar with the hex entry and the start menu with
        // alpha 77 added. With an entry such as 3366FF, that gives #3366FF and #773366FF. The
        // background id is removed so the plain colour stays.
        int colorPos = sharedPreferences.getInt("color_pos", -1);
        if (colorPos != -1) {

            changeTaskBarAndStartMenuColor(Color.parseColor("#" + colors[colorPos]), Color.parseColor("#77" + colors[colorPos]), null);

            editor.putString("taskbar_drawable_id", null);
            editor.apply();

        } else {
            // An empty or 0 background id means no themed task bar, so both bars fall back to
            // white.
            if (sharedPreferences.getString("taskbar_drawable_id", "").isEmpty() ||
                    sharedPreferences.getString("taskbar_drawable_id", "").equals("0")) {
                changeTaskBarAndStartMenuColor(Color.WHITE, Color.WHITE, null);
            }
        }


    }

    /**
     * Tiles are refreshed before the activity becomes visible, because settings may have changed
     * while it was stopped.
     */
    @Override
    protected void onStart() {
        isRotationOn();
        isBluetoothOn();
        isAirplaneModeOn();
        super.onStart();
    }

    /**
     * A purchase-update broadcast queries the inventory again, so outside purchases are applied.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d("InAppPurchase", "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (BillingHelper.AsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * Popup for an app inside an open folder, offering Open and Remove App. Remove App uses the
     * shared layout's remove-all row, relabelled.
     */
    public void removeFolderAppPopup(View view, final AppEntry app, final AlertDialog alert) {

        final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.grid_long_click_popup, null, false);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, dm);
        final PopupWindow popupWindow = new PopupWindow(popupView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.pop_up_bg_drawable));
        final RelativeLayout rl_open = popupView.findViewById(R.id.rl_open);
        RelativeLayout rl_deleteShortcut = popupView.findViewById(R.id.rl_deleteShortcut);
        RelativeLayout rl_uninstall = popupView.findViewById(R.id.rl_uninstall);
        RelativeLayout rl_properties = popupView.findViewById(R.id.rl_properties);
        RelativeLayout rl_changeApp = popupView.findViewById(R.id.rl_changeApp);
        RelativeLayout rl_removeAllRecentApps = popupView.findViewById(R.id.rl_removeAllRecentApps);
        TextView tv_removeAllRecentApps = popupView.findViewById(R.id.tv_removeAllRecentApps);
        tv_removeAllRecentApps.setText("Remove App");
        rl_uninstall.setVisibility(View.GONE);
        rl_properties.setVisibility(View.GONE);
        rl_deleteShortcut.setVisibility(View.GONE);
        rl_changeApp.setVisibility(View.GONE);
        rl_removeAllRecentApps.setVisibility(View.VISIBLE);


        rl_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener(app, "");
                alert.dismiss();

                popupWindow.dismiss();
            }
        });

        rl_removeAllRecentApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the first entry with the app's name from the stored folder list. The
                // table is emptied at once, and the remaining entries are written back on a
                // background thread.
                int removeFolderItem = -1;
                for (int i = 0; i < desktopFolderAppList.size(); i++) {

                    if (desktopFolderAppList.get(i).appName.equals(app.name)) {

                        removeFolderItem = i;
                        break;
                    }
                }
                if (removeFolderItem != -1 && removeFolderItem < desktopFolderAppList.size()) {
                    desktopFolderAppList.remove(removeFolderItem);
                    desktopFolderAppsDAO.deleteAll();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            desktopFolderAppsDAO.bulkInsert(desktopFolderAppList);
                        }
                    }).start();
                    removeFolderItem = -1;
                }


                // removeFolderItem holds -1 here, so this second search, over the open folder's
                // adapter list, does not depend on the first.
                for (int i = 0; i < folderApps.size(); i++) {
                    if (folderApps.get(i).appName.equals(app.name)) {
                        removeFolderItem = i;
                        break;
                    }
                }
                if (removeFolderItem != -1 && removeFolderItem < folderApps.size()) {
                    folderApps.remove(removeFolderItem);
                    folderAppsAdapter.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, (int) AppUtils.convertDpToPixel(60, this));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                grid_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFlags();
                    }
                }, 600);
            }
        });


    }

    /**
     * Removes the browser fragment and clears myFrag, so the next file-manager click builds a new
     * one and re-checks the lock.
     */
    public void removeFragment() {

        if (myFrag != null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(myFrag);
            ft.commit();
            myFrag = null;
        }
    }

    /**
     * Removing the Theme shortcut clears its present flag, so the default list built on first load
     * leaves it out. The desktop row is found by label and deleted through its package.
     */
    public void removeSysIconShortcut(String name) {
        switch (name) {
            case "Theme":
                editor.putBoolean("isThemesShortcutPresent", false);
                editor.commit();
                break;
        }

        List<DesktopDatabase> items = DesktopDatabase.getItemByLabel(name, "Desktop");
        if (items.size() > 0) {
            DesktopDatabase.deleteItemByPkg(items.get(0).pkg);
            desktopView.refreshAppGrid();
        }
    }

    /**
     * Writes both purchase flags to this activity's private preferences, where loadData reads
     * them.
     */
    void saveData() {

        SharedPreferences.Editor spe = getPreferences(MODE_PRIVATE).edit();

        spe.putBoolean("isAdRemoved", isAdRemoved);
        spe.putBoolean("isAllUnlocked", isAllUnlocked);
        spe.apply();
        Log.d("InAppPurchase", "Saved pkg: tank = " + String.valueOf(isAdRemoved));
    }

    /**
     * With navigation keys enabled, the no-limits and bar-background flags are cleared, the bars
     * are made visible and the method returns.
     */
    public void setFlags() {
        if (AppPrefs.getNavKeysEnabled(this)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        MainActivity.this.getWindow().setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
                } catch (Resources.NotFoundException ex1) {
                    ex1.printStackTrace();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    MainActivity.this.getWindow().setStatusBarColor(Color.TRANSPARENT);
                View decorView = getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        // Without navigation keys, the window draws behind transparent bars, and immersive sticky
        // mode hides the status and navigation bars until the user swipes them in.
        Window w = MainActivity.this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Resources.NotFoundException ex1) {
            ex1.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                w.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
        } catch (Resources.NotFoundException ex1) {
            ex1.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Shows or dismisses the dialog created in the startup block.
     */
    void setWaitScreen(boolean set) {
        if (set)
            pd_progressDialog.show();
        else
            pd_progressDialog.dismiss();
    }

    /**
     * Returning to the desktop counts toward the next ad. The file-manager background is cleared
     * only when no theme is set.
     */
    public void showDesktop() {
        checkAndShowAd();
        grid_layout.setVisibility(View.VISIBLE);
        fragment_layout.setVisibility(View.GONE);
        if (AppUtils.getPkgName(this) == null) {
            folder_opened.setBackgroundResource(0);
        }
        if (startMenu.getVisibility() == View.VISIBLE)
            hideMenu();
    }

    /**
     * Shows the settings panel with its animation and updates the PIN button text. The remove-ads
     * row is hidden once either purchase is owned.
     */
    public void showLauncherSettingsMenu() {
        ll_launcher_settings.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_out);
        ll_launcher_settings.startAnimation(animation);
        if (!sharedPreferences.getString("hideAppPin", "").equals("")) {
            btn_pin_hide_app.setText(getString(R.string.change_pin));
        }
        if (isAdRemoved || isAllUnlocked) {
            findViewById(R.id.ll_remove_ads).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_remove_ads).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opening the menu also checks whether weather needs a sync.
     */
    public void showMenu() {
        startMenu.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_out);
        startMenu.startAnimation(animation);
        refreshWeather(false);


    }

    /**
     * Schedules AlarmBroadcast for the promotion's time field, counted in days from now. For a
     * time of 3, that is 3 x 86,400,000 = 259,200,000 ms. A time that is not a number ends in the
     * error toast.
     */
    public void startAlarm() {

        try {
            Intent intent = new Intent(MainActivity.this, AlarmBroadcast.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 18, intent, 0);
            AlarmManager alarmManager = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));

            if (alarmManager != null) {
                // the stored time is a number of days
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ((24L * 60 * 60 * 1000) * Integer.parseInt(appIconObj.AppIcons.get(0).time)), pendingIntent);
                Toast.makeText(this, "Ads removed for " + appIconObj.AppIcons.get(0).time + " day(s)", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(MainActivity.this, "Error Removing Ads " + appIconObj.AppIcons.get(0).time + " day(s)", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Kept for the torch, which binds the camera preview to this holder.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
    }

    /**
     * Losing the surface releases the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        releaseCamera();
    }

    /**
     * Requests current weather for the coordinates by GET. On success it saves the parsed
     * location, temperature, condition and icon through AppUtils, stamps weather_date and updates
     * the weather widget. Parse errors are logged and network errors ignored, so the last saved
     * weather stays.
     */
    public void syncData(double latitude, double longitude) {
        if (queue == null)
            queue = Volley.newRequestQueue(MainActivity.this);

        // one of the configured keys is picked at random for each request
        String weatherUrl = ApiKeys.getWeatherBaseUrl() + "/data/2.5/weather?lat=" + latitude + "&lon=" + longitude + "&appid=" + ApiKeys.WEATHER_API_KEY[new Random().nextInt(ApiKeys.WEATHER_API_KEY.length)];

        StringRequest stringRequest = new StringRequest(Request.Method.GET, weatherUrl,

                response -> {

                    try {

                        Gson gson = new Gson();
                        WeatherInfo weatherInfo = new WeatherInfo();
                        WeatherResponse weatherResponse = gson.fromJson(response, WeatherResponse.class);

                        float temperature = Float.parseFloat(weatherResponse.getMain().getTemp());
                        Log.i("Weather", "onResponse: " + ((int) temperature) + "°C");
                        String condition = weatherResponse.getWeather().get(0).getMain();

                        weatherInfo.setLocation(weatherResponse.getName());

                        weatherInfo.setTemprature(String.valueOf(temperature));
                        weatherInfo.setWeatherConditiongString(condition);
                        weatherInfo.setWeatherIcon(weatherResponse.getWeather().get(0).getIcon());
                        AppUtils.SaveWeather(this, weatherInfo);

                        WeatherInfo savedWeather = AppUtils.RetriveWeatherInfo(this);

                        Log.i("InAppPurchase", "location: " + savedWeather.getLocation());
                        Calendar calendar = Calendar.getInstance();

                        // weather_date uses the yyyy-MM-dd HH:mm:ss pattern, and refreshWeather
                        // passes it to calculateTimeDifference to decide when to sync again.
                        String weatherDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
                        editor.putString("weather_date", weatherDate);
                        editor.apply();
                        if (weatherWidget != null) {
                            weatherWidget.updateWeather(savedWeather, this);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }, error -> {
        });
        stringRequest.setRetryPolicy(AppUtils.getRequestRetryPolicy());

        queue.add(stringRequest);

    }

    public void uninstallApp(String pkg) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + pkg));
        // EXTRA_RETURN_RESULT makes the uninstaller report back, so onActivityResult receives
        // RESULT_OK under UNINSTALL_REQUEST_CODE and removes the app's desktop rows.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
    }

    /**
     * Accepts every purchase; the developer payload is read but not checked.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        return true;
    }
}

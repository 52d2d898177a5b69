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
import com.b.a.af;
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
import desktop.db.ViewItem;
import desktop.model.DesktopItem;
import desktop.utils.DesktopBitmapUtils;
import desktop.widget.BatteryWidget;
import desktop.widget.RamWidget;
import desktop.widget.StorageWidget;
import desktop.widget.WeatherWidget;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, IabBroadcastReceiver.IabBroadcastListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    public static final String SKU_UNLOCK_ALL = "unlock_all";
    public static final int UNINSTALL_REQUEST_CODE = 1243;
    public static ArrayList<AppInfo> allApps;
    public static ArrayList<AppInfo> apps;
    public static boolean isAdRemoved = false, isAllUnlocked = false;
    static String FTP_PORT = "9997";
    // In app purchase
    static final String TAG = "InAppPurchase";
    static final String SKU_GAS = "no_ads";
    static final String SKU_THEME_PACK = "theme_pack";
    static final String SKU_ICON_PACK = "icon_pack";
    static final String SKU_WIDGETS = "widgets";
    static final String SKU_LOCK_SCREEN = "lock_screen";
    static final int RC_REQUEST = 10001;
    private static String[] CAMERA_PERMISSION = {Manifest.permission.CAMERA};
    private static String[] LOCATION_PERMISSION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    AppData appIconObj;
    public String appToBeDeletedPkg;
    int bg_id;
    public LinearLayout bottom_layer;
    private Button btn_pin_hide_app;
    Camera cam;
    private boolean charging;
    ImageView chrome;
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
    FileBrowserFragment myFrag;
    private int orientation;
    Camera.Parameters params;
    private ProgressDialog pd_progressDialog;
    public String pkgeName;
    public String promotionAppPkg;
    private RequestQueue queue;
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
    af target;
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
    int brightness = 3;
    public boolean isShowHiddenApp = false;
    public int count = 0;
    public int native_ad_count = 0;
    public ArrayList<DesktopFolderApp> folderApps = new ArrayList<DesktopFolderApp>();
    public BatteryWidget batteryWidget = null;
    public WeatherWidget weatherWidget = null;
    public RamWidget ramWidget = null;
    public StorageWidget storageWidget = null;
    public boolean isAddWidgetToDrawer = true;
    public boolean isMarginAdded = false;
    ArrayList<AppInfo> appList = new ArrayList<>();
    Bitmap bmp = null;
    public Intent batteryIntent = null;

    // listener for battery, wifi, bluetooth, airplane mode and configuration changes.
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A single receiver handles several actions. Each branch checks its own action, so one
            // intent can trigger at most the matching branches.
            if (intent.getAction().matches("android.intent.action.BATTERY_CHANGED")) {
                batteryInfo(intent);
                // The last battery intent is kept so a battery widget created later can be filled
                // without waiting for the next broadcast.
                batteryIntent = intent;
                if (batteryWidget != null) {
                    batteryWidget.batteryInfo(intent);
                }
            }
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
            if (intent.getAction().matches(Intent.ACTION_CONFIGURATION_CHANGED)) {
                isRotationOn();
            }
        }
    };
    BroadcastReceiver appInstallUninstallBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().matches(Intent.ACTION_PACKAGE_ADDED)) {
                // true signals a package was added and false that one was removed. Both rebuild
                // the app lists.
                reLoadApps(true);
            }
            if (intent.getAction().matches(Intent.ACTION_PACKAGE_REMOVED)) {
                reLoadApps(false);

            }
        }
    };
    NotificationInfo tempNoti = null;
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
            boolean sameNotiOrNot = true;
            long t = 0;
            // The dedupe and badge update run only on API 20 and later. Older devices only get the
            // start menu icon refresh at the end.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (tempNoti != null) {
                    if (tempNoti.id.equals(noti.id)) {
                        // Two posts with the same id less than a second apart count as one
                        // notification, so the badge count is not raised twice. With post times of
                        // 5000 ms and 5800 ms, t is 0 and the second post is ignored.
                        t = TimeUnit.MILLISECONDS.toSeconds(noti.postTime - tempNoti.postTime);
                        if (t < 1)
                            sameNotiOrNot = false;
                    }
                }
                // The list is cleared and then replaced by a fresh query, so it always mirrors the
                // stored Desktop items before matching by package.
                desktopItems.clear();
                desktopItems = DesktopBitmapUtils.getData("Desktop", "ASC");
                if (sameNotiOrNot) {
                    for (int i = 0; i < desktopItems.size(); i++) {
                        if (desktopItems.get(i).pkg != null)
                            if (desktopItems.get(i).pkg.equals(noti.pack)) {
                                List<ViewItem> viewItem = ViewItem.getItemByPkg(desktopItems.get(i).label,
                                        desktopItems.get(i).pkg, "Desktop");
                                // This assumes the lookup by label, package and "Desktop" returns
                                // at least one row. An empty list throws here and the receiver
                                // stops.
                                viewItem.get(0).noti_count += 1;
                                viewItem.get(0).save();
                                // Items without a theme take the badge colour from their own app
                                // icon. Themed items take it from the theme drawable, and fall
                                // back to the app icon when the theme data is missing, empty or
                                // fails to load.
                                if (!desktopItems.get(i).useTheme) {
                                    Palette.from(AppUtils.getAppsBitmap(MainActivity.this, desktopItems.get(i))).generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(Palette palette) {
                                            // The badge uses the light vibrant colour from the
                                            // palette, with red as the default when no such swatch
                                            // exists. The grid is refreshed after saving so the
                                            // new colour shows.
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
                                                // The icon is looked up by resource name in the
                                                // theme package. Any failure here, including a
                                                // missing package, falls back to the app icon
                                                // palette in the catch below.
                                                int iconId = resources.getIdentifier(desktopItems.get(i).themeResIdName, "drawable", AppUtils.getPkgName(MainActivity.this));
                                                Palette.from(DesktopBitmapUtils.drawableToBitmap(MainActivity.this,
                                                        DesktopBitmapUtils.getBitmapFromPKG(MainActivity.this, desktopItems.get(i).themePackage, iconId), true))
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
                    // The last counted notification is remembered only when it was counted, so a
                    // burst of duplicates is compared against the first post.
                    tempNoti = noti;
                }
            }
            // This runs for every notice, even duplicates and on older API levels, so theme icons
            // stay current.
            changeNotiAndStartMenuIcon();
        }
    };
    BillingHelper.QueryInventoryFinishedListener mGotInventoryListener = new BillingHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // mHelper is null once billing has been torn down, so late callbacks must do nothing.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");
            Purchase purmiumPurchase = inventory.getPurchase(SKU_GAS);
            // Ownership is restored from the inventory only when the payload check passes. The
            // flag is persisted before loadData reads the saved state back.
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

            // loadData runs even when nothing was bought, so the UI reflects the saved purchase
            // state after every successful query.
            loadData();

            setWaitScreen(false);
            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };
    BillingHelper.PurchaseFinishedListener mPurchaseFinishedListener = new BillingHelper.PurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) return;

            if (result.isFailure()) {
                setWaitScreen(false);
                return;
            }
            // A purchase that fails the payload check is refused, and the wait screen is cleared
            // on every early exit.
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");
            // Only the two known SKUs change state here. Other SKUs finish without hiding the wait
            // screen.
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
    ArrayList<ParsedXmlInfo> parsedXMLInfo = new ArrayList<>();

    private void acquireCamera(SurfaceHolder surfaceHolder) {
        // The camera is opened only once. A later call keeps the existing handle and parameters.
        if (cam == null) {
            try {
                cam = Camera.open();
                params = cam.getParameters();
                cam.setPreviewDisplay(surfaceHolder);
            } catch (Exception e) {
                // If open() itself failed, cam is still null and there is nothing to release. If
                // setup failed after opening, the handle is released and reset so the next call
                // can try again.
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

    private void applyTheme() {
        Log.d("hhhh", "applyTheme Called");
        // Entries from an earlier theme are dropped before parsing the new appfilter resource.
        if (parsedXMLInfo.size() != 0)
            parsedXMLInfo.clear();
        pkgeName = AppUtils.getPkgName(MainActivity.this);
        if (pkgeName != null) {
            // The saved taskbar drawable is cleared so it is looked up again from the newly
            // applied theme.
            editor.putString("taskbar_drawable_id", null);
            editor.apply();
            PackageManager packageManager = getPackageManager();
            try {
                resources = packageManager.getResourcesForApplication(pkgeName);
                int id = resources.getIdentifier("appfilter", "xml", pkgeName);
                XmlResourceParser xmlResourceParser;
                String name;
                String label;
                xmlResourceParser = resources.getXml(id);

                xmlResourceParser.next();
                xmlResourceParser.next();

                // The first two next() calls step past the document start and the root start tag,
                // so the loop begins at the first child element. The loop stops when next()
                // returns 1, which is XmlPullParser.END_DOCUMENT.
                while (xmlResourceParser.next() > 1) {
                    if (xmlResourceParser.getName() != null) {
                        // Elements with two or more attributes store the first two values as name
                        // and label. Elements with exactly one attribute store only the name, and
                        // elements with none are skipped.
                        if (xmlResourceParser.getAttributeCount() > 1) {
                            Log.d("XML pkg", xmlResourceParser.getName()
                                    + ":" + xmlResourceParser.getAttributeValue(0)
                                    + ":" + xmlResourceParser.getAttributeValue(1));
                            name = xmlResourceParser.getAttributeValue(0);
                            label = xmlResourceParser.getAttributeValue(1);
                            parsedXMLInfo.add(new ParsedXmlInfo(name, label));
                        } else if (xmlResourceParser.getAttributeCount() == 1) {
                            Log.d("XML pkg", xmlResourceParser.getName()
                                    + ":" + xmlResourceParser.getAttributeValue(0));
                            name = xmlResourceParser.getAttributeValue(0);
                            parsedXMLInfo.add(new ParsedXmlInfo(name));
                        }
                        // skip the event that follows a named tag
                        xmlResourceParser.next();
                    }
                }
                Log.d("XML pkg count", String.valueOf(parsedXMLInfo.size()));
                if (parsedXMLInfo != null) {
                    // on first load the icons are applied after a delay
                    if (sharedPreferences.getBoolean("isAppLoadingFirstTime", true)) {
                        desktopView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getIdsArray();
                                ViewItem.setMaskForIcons();
                                desktopView.refreshAppGrid();
                            }
                        }, 2000);
                    }
                    else {
                        getIdsArray();
                        ViewItem.setMaskForIcons();
                        desktopView.refreshAppGrid();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("hhhh", "themeApplied");
        }
    }

    private void captureImage() {
        imageUri = AppUtils.CameraRequest(this);
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 100);
        // Orientation is locked while the camera activity is open. The result uses request code
        // 100.
        AppUtils.lockOrientation(MainActivity.this);
    }

    private void changeNotiAndStartMenuIcon() {
        PackageManager manager = getPackageManager();
        Drawable normal = null, selected = null;
        // The 15 dp padding is converted to pixels for the current screen density, for example 45
        // px at a density of 3.0.
        int padding = (int) AppUtils.convertDpToPixel(15, MainActivity.this);
        // themeInfo must already be set, because size() is called on it. Nothing changes when no
        // theme package is set or the list is empty.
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
                    // The start menu selector is built only when the theme supplies both the
                    // normal and selected drawables. Otherwise the current button is kept.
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

}

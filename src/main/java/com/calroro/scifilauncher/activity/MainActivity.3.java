package com.calroro.scifilauncher.activity;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.calroro.scifilauncher.adapter.StartMenuGridAdapter;
import com.calroro.scifilauncher.db.DesktopAppDao;
import com.calroro.scifilauncher.db.DesktopAppEntry;
import com.calroro.scifilauncher.db.HiddenApp;
import com.calroro.scifilauncher.db.TaskBarDao;
import com.calroro.scifilauncher.db.TaskBarItem;
import com.calroro.scifilauncher.db.ThemeInfoDao;
import com.calroro.scifilauncher.dialogs.InstallAppDialog;
import com.calroro.scifilauncher.model.AppData;
import com.calroro.scifilauncher.model.AppInfo;
import com.calroro.scifilauncher.model.gps.GpsTracker;
import com.calroro.scifilauncher.util.AppPrefs;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.billing.IabBroadcastReceiver;
import com.facebook.ads.InterstitialAd;
import com.google.gson.Gson;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemRecord;
import desktop.model.DesktopItem;
import desktop.util.DesktopBitmapUtils;
import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends Activity
        implements
        SurfaceHolder.Callback,
        View.OnClickListener,
        IabBroadcastReceiver.IabBroadcastListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    public static ArrayList<AppInfo> apps, allApps;


    public static boolean isAdRemoved = false, isAllUnlocked = false;
    public DesktopView desktopView;
    public SharedPreferences.Editor editor;
    public DesktopAppDao desktopAppsDAO;
    public ArrayList<DesktopItem> desktopItems = new ArrayList<DesktopItem>();
    public boolean isShowHiddenApp = false;
    public String promotionAppPkg;
    Camera cam;
    AppData appIconObj;
    StartMenuGridAdapter startMenuGridAdapter;
    GpsTracker gps;
    private ThemeInfoDao themeInfoDao;
    private List<TaskBarItem> taskBar_list;
    private List<HiddenApp> hiddenApps;
    private List<DesktopAppEntry> desktopDaoApps;
    private SharedPreferences sharedPreferences;
    Resources resources;
    InterstitialAd mInterstitialAd;
    LinearLayout grid_layout;
    TaskBarDao taskBarDao;


    /**
     * Rebuilds the static app lists from every launcher activity and records the packages used for
     * the phone, camera and messaging shortcuts. hiddenApps must be loaded first; any failure
     * leaves the lists partly filled.
     */
    private void loadApps() {
        Intent mainIntent;
        PackageManager pManager;

        try {
            pManager = getPackageManager();


            // apps is cleared in place rather than replaced, so adapters already holding this
            // static list see the new contents after notifyDataSetChanged.
            if (apps != null) {
                apps.clear();
            } else {
                apps = new ArrayList<AppInfo>();
            }
            allApps = new ArrayList<AppInfo>();
            mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> resolved = pManager.queryIntentActivities(mainIntent, 0);

            for (ResolveInfo app : resolved) {
                AppInfo obj = new AppInfo();
                obj.label = app.loadLabel(pManager).toString();
                obj.pkg = app.activityInfo.packageName;
                obj.info = app.activityInfo;
                obj.isSorted = false;

                boolean isExist = false;
                // Hidden apps are matched by label, not package, so two apps with the same label
                // are hidden or flagged together.
                if (!isShowHiddenApp) {
                    for (int i = 0; i < hiddenApps.size(); i++) {
                        if (hiddenApps.get(i).name.equals(obj.label)) {
                            isExist = true;
                            break;
                        }
                    }
                } else {
                    // When hidden apps are shown they stay in apps but are flagged isHidden so the
                    // UI can mark them.
                    for (int i = 0; i < hiddenApps.size(); i++) {
                        if (hiddenApps.get(i).name.equals(obj.label)) {
                            obj.isHidden = true;
                            break;
                        }
                    }
                }
                if (!isExist) {

                    apps.add(obj);
                }
                // allApps always holds every launcher activity, hidden or not, while apps excludes
                // hidden ones unless isShowHiddenApp is set.
                allApps.add(obj);

                // The first package whose name contains "mms" or "messaging" is remembered as the
                // messaging app and never replaced later, because the key is only written while it
                // is still empty.
                if ((app.activityInfo.packageName.contains("mms") || app.activityInfo.packageName.contains("messaging")) && sharedPreferences.getString("msg_pkg", "").isEmpty()) {
                    editor.putString("msg_pkg", app.activityInfo.packageName);
                    editor.apply();
                }
                // Camera and phone matches overwrite earlier ones, so when several apps match, the
                // last one returned by the package manager wins.
                if (app.loadLabel(pManager).toString().toLowerCase().equals("camera")) {
                    editor.putString("camera_pkg", app.activityInfo.packageName);
                    editor.apply();
                }
                // The phone app is matched by the visible label "phone" or by an activity class
                // name of exactly "dialler", and both package and activity are kept so openCallApp
                // can start that exact component.
                if (app.loadLabel(pManager).toString().toLowerCase().equals("phone") ||
                        app.activityInfo.name.toLowerCase().equals("dialler")) {
                    editor.putString("phone_pkg", app.activityInfo.packageName);
                    editor.putString("phone_info", app.activityInfo.name);
                    editor.apply();

                }
            }

            // Sorting happens only after the list is complete, so apps is ordered by
            // sortAppsAlphabetically even though the package manager returns no fixed order.
            sortAppsAlphabetically(apps, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void makeDesktopAppsList() {
        //get the saved apps list from DB
        desktopItems.clear();
        // The saved desktop apps are deleted before being read back, so desktopDaoApps is read
        // right after the table was cleared and the loop below only sees rows still returned by
        // getAll.
        desktopAppsDAO.deleteAll();

        desktopDaoApps = desktopAppsDAO.getAll();

        if (sharedPreferences.getBoolean("isThemesShortcutPresent", true)) {
            desktopItems.add(new DesktopItem(getString(R.string.theme1), "SystemIcon", "themes_desktop_icon", "computer.theme"));
            editor.putBoolean("isThemesShortcutPresent", true);
            editor.commit();
        }
        if (sharedPreferences.getBoolean("isRecycleBinShortcutPresent", true)) {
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
                // A folderIconIndex of -1 means no custom icon was chosen, so the generic
                // "dir_icon" is used; any other value indexes the folder_imgs_name array and must
                // stay within its length.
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


    private void openCallApp() {
        // A call shortcut pinned to the task bar takes priority; only without one does this fall
        // back to the phone app remembered by loadApps, then to a plain dial screen.
        int pos = isTaskBarItemExist("call");
        if (pos != -1) {
            try {
                Intent launchIntent;
                // A stored pkg that splits into exactly two dot-separated parts is launched
                // through the package's default launch intent; otherwise, when an activity name is
                // stored, that exact component is started.
                if (taskBar_list.get(pos).pkg.split("\\.").length != 2 && taskBar_list.get(pos).infoName != null && !taskBar_list.get(pos).infoName.isEmpty()) {
                    launchIntent = new Intent();
                    launchIntent.setComponent(new ComponentName(taskBar_list.get(pos).pkg, taskBar_list.get(pos).infoName));
                } else {

                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity, and copying null into a new Intent throws, which the catch below
                    // swallows.
                    launchIntent = new Intent(getPackageManager().getLaunchIntentForPackage(taskBar_list.get(pos).pkg));
                }
                startActivity(launchIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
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

                InstallAppDialog obj = new InstallAppDialog(this, "com.android.chrome", R.drawable.chrome_icon, "", true);
                obj.showDialog();
            }
        }
    }

    private void openMSGApp() {

        try {
            // Before KitKat there is no default SMS app API, so an "sms:" view intent is used
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.setData(Uri.parse("sms:"));
                startActivity(sendIntent);
            } else {
                String defaultApplication = Telephony.Sms.getDefaultSmsPackage(this);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // getDefaultSmsPackage can return null when no default is set; the send intent is
                // then left open to any matching app.
                if (defaultApplication != null) {
                    sendIntent.setPackage(defaultApplication);
                }

                startActivity(sendIntent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Messaging app not found", Toast.LENGTH_SHORT).show();
        }
    }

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

                // If the stored or default messaging package has no launch intent, falls back to
                // opening the default SMS app through an intent.
                openMSGApp();
            }
        }
    }

    private void parseAppsResponse(String response) {
        Gson gson = new Gson();
        try {
            appIconObj = gson.fromJson(response, AppData.class);
            // The promoted app is only considered while ads are active: not removed, not fully
            // unlocked, and not switched off by a promotion already installed.
            if (!isAdRemoved && !isAllUnlocked && sharedPreferences.getBoolean("isAdEnabled", true)) {
                boolean isExist = false;
                for (int i = 0; i < allApps.size(); i++) {
                    // Only the first entry of AppIcons is used; an empty list throws and is caught
                    // below, so nothing is added.
                    if (appIconObj.AppIcons.get(0).pkg.equals(allApps.get(i).pkg)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    List<DesktopItemRecord> list = DesktopItemRecord.getAdsItem("Desktop");
                    if (list.size() > 0) {
                        if (list.get(0).pkg.equals(appIconObj.AppIcons.get(0).pkg)) {
                            isExist = true;
                        }
                    }
                }
                // A stored promotion for a different package is cleared, so a new promotion can
                // replace it.
                if (!sharedPreferences.getString("promotionAppPkg", "").isEmpty() && !appIconObj.AppIcons.get(0).pkg.equals(sharedPreferences.getString("promotionAppPkg", ""))) {
                    editor.putString("promotionAppPkg", "");
                    editor.apply();
                }
                // The ad shortcut is added only when the app is neither installed nor already
                // placed as a desktop ad, and no promotion is pending.
                if (!isExist && sharedPreferences.getString("promotionAppPkg", "").isEmpty()) {
                    addShortcut(new DesktopItem(appIconObj.AppIcons.get(0).name, "AppAdIcon", appIconObj.AppIcons.get(0).pkg, appIconObj.AppIcons.get(0).icon, appIconObj.AppIcons.get(0).time));
                    desktopView.refreshAppGrid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void reLoadApps(boolean isDialogForShortcut) {

        loadApps();
        if (startMenuGridAdapter != null) {
            startMenuGridAdapter.notifyDataSetChanged();
        }

        // After an install started from a promotion dialog, the ad shortcut for that package is
        // turned into a regular app shortcut and ads are switched off.
        if (isDialogForShortcut && promotionAppPkg != null) {
            DesktopItem obj = null;
            for (int i = 0; i < apps.size(); i++) {
                if (promotionAppPkg.equals(apps.get(i).pkg)) {
                    obj = new DesktopItem(apps.get(i).label, "AppIcon", apps.get(i).pkg, apps.get(i).info.name, apps.get(i).isHidden);
                    break;
                }
            }
            if (obj != null) {
                List<DesktopItemRecord> list = DesktopItemRecord.getAdItemByPkg(obj.pkg);
                if (list.size() > 0) {
                    DesktopBitmapUtils.updateDBItem(list.get(0), obj);
                    desktopView.refreshAppGrid();
                }
                if (appIconObj != null) {
                    startAlarm();
                }
                // Both values are applied separately; later reads see the pending values at once,
                // so the order does not matter.
                editor.putBoolean("isAdEnabled", false);
                editor.apply();
                editor.putString("promotionAppPkg", obj.pkg);
                editor.apply();
            }
        }
    }


    /**
     * Runs once per request flag: the desktop is wiped and its supported items written back, so
     * they are laid out again for the new grid size.
     */
    private void refreshGridSize() {
        if (AppPrefs.getRefreshGrid(this)) {

            // Resetting both first-time flags makes the layout be recomputed for portrait and
            // landscape alike.
            AppPrefs.setPortFirstTime(this, true);
            AppPrefs.setLandFirstTime(this, true);

            // The records are read before deleteAllDesktopItems, because after it nothing would be
            // left to copy back.
            List<DesktopItemRecord> list = DesktopItemRecord.getAll("Desktop", "ASC");
            DesktopItemRecord.deleteAllDesktopItems();
            desktopView.refreshAppGrid();
            desktopItems.clear();
            for (int i = 0; i < list.size(); i++) {

                // Only these five item types are carried over; any other desktop record type is
                // dropped by the rebuild.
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
            // Cleared last so an exception earlier leaves the flag set and the rebuild is retried
            // on the next call.
            AppPrefs.setRefreshGrid(this, false);
        }
    }

    private void refreshWeather(final boolean isForSync) {
        gps = new GpsTracker(MainActivity.this);

        if (gps.canGetLocation()) {

            // The six-second delay gives GpsTracker time to obtain a location before its
            // coordinates are read.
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
     * Safe to call more than once; cam is set to null so a second call does nothing.
     */
    private void releaseCamera() {
        if (cam != null) {
            cam.stopPreview();
            // The preview callback is removed before release so no frame is delivered to a
            // released camera.
            cam.setPreviewCallback(null);
            cam.release();
            cam = null;
        }
    }

    private void replaceTaskBarApp() {

        taskBar_list = taskBarDao.getAll();
        // An empty task bar table leaves the current icons unchanged.
        if (taskBar_list.size() > 0) {
            changeTaskBarIcons();
        }


    }

    private void requestNewInterstitial() {
        try {
            mInterstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveThemeInfoToDB(String name, String type, int photoLimit) {
        // getIdentifier returns 0 when no drawable has this name, so unknown names are not saved.
        int id = resources.getIdentifier(name, "drawable", AppUtils.getPkgName(this));

        if (id > 0) {
            themeInfoDao.save(id, type, photoLimit, name);
        }
    }


}

package com.calroro.scifilauncher.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.calroro.scifilauncher.db.HiddenApp;
import com.calroro.scifilauncher.db.StartMenuItem;
import com.calroro.scifilauncher.db.TaskBarItem;
import com.calroro.scifilauncher.db.ThemeAppIcon;
import com.calroro.scifilauncher.db.ThemeAppIconsDao;
import com.calroro.scifilauncher.db.ThemeInfo;
import com.calroro.scifilauncher.db.ThemeInfoDao;
import com.calroro.scifilauncher.adapter.StartMenuGridAdapter;
import com.calroro.scifilauncher.dialogs.LockDialog;
import com.calroro.scifilauncher.dialogs.RemoveAdDialog;
import com.calroro.scifilauncher.model.AppInfo;
import com.calroro.scifilauncher.model.ParsedXmlInfo;
import com.calroro.scifilauncher.util.AppPrefs;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.billing.IabBroadcastReceiver;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemsDb;
import desktop.model.DesktopItem;
import desktop.utils.DesktopBitmapUtils;
import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends Activity implements SurfaceHolder.Callback,
        View.OnClickListener, IabBroadcastReceiver.IabBroadcastListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    public static ArrayList<AppInfo> apps;

    public DesktopView desktopView;
    public ArrayList<DesktopItem> desktopItems = new ArrayList<>();
    public SharedPreferences.Editor editor;
    public String pkgeName;
    public List<ThemeInfo> themeInfo;
    public List<ThemeAppIcon> themeAppIcons;
    StartMenuGridAdapter startMenuGridAdapter;
    Boolean isRotationOn = false;
    Boolean isFlashOn = false;
    int brightness = 3;
    ImageView start, ib_call, ib_settings, ib_msgs, chrome;
    LinearLayout grid_layout;
    ArrayList<AppInfo> appList = new ArrayList<>();
    ArrayList<ParsedXmlInfo> parsedXMLInfo = new ArrayList<>();
    int bg_id;
    Target target;
    private TextView tv_wifi, tv_brightness, tv_flash, tv_bluetooth;
    private SharedPreferences sharedPreferences;
    private List<StartMenuItem> startMenu_list;
    private List<HiddenApp> hiddenApps;
    private List<TaskBarItem> taskBar_list;
    private ThemeInfoDao themeInfoDao;
    private ThemeAppIconsDao themeAppIconsDAO;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    //Ads
    InterstitialAd mInterstitialAd;
    FileBrowserFragment myFrag;

    private void changeTaskBarAndStartMenuColor(int color_id, int position, Drawable drawable_id) {
        //Network, bluetooth and autorotate
        isAirplaneModeOn();
        isRotationOn();
        isBluetoothOn();
        isLocationOn();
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
     * Maps the 0..255 system brightness to the nearest quarter label, for example 100 falls in
     * 67..129 and shows "50%". Values outside 0..255 leave the text unchanged. Any mode other than
     * 0 (manual) shows "Auto".
     */
    private void displayBrightness() {
        if (getBrightMode() == 0) {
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
     * The call button is hidden only when telephony is reported as disabled and the phone type is
     * also NONE.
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
     * The pressed state has to be added before the empty state set, because a StateListDrawable
     * uses the first state that matches and the empty set matches every state.
     */
    private void createStartMenuButtonSelector(Drawable pressedDrawable, Drawable normalDrawable) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selector.addState(new int[0], normalDrawable);
        start.setImageDrawable(selector);
        start.setPadding(0, 0, 0, (int) AppUtils.convertDpToPixel(15.0F, this));
    }

    /**
     * Each hidden app clears at most one desktop slot, the first one whose label matches. The slot
     * is replaced with an empty placeholder, so the positions of the other items do not move, and
     * the placeholder item is what gets passed to deleteItem.
     */
    private void hideDesktopShortcuts() {
        for (int i = 0; i < hiddenApps.size(); i++) {
            for (int j = 0; j < desktopItems.size(); j++) {
                if (hiddenApps.get(i).name.equals(desktopItems.get(j).label)) {
                    desktopItems.set(j, new DesktopItem("", "AppEmpty", "transparent", ""));
                    DesktopItemsDb.deleteItem(desktopItems.get(j));
                    break;
                }
            }
        }
    }

    /**
     * The field keeps its previous value, 3 by default, when the setting cannot be read, and the
     * error is only printed.
     */
    private void getBrightness() {
        int brightness;
        try {
            brightness = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            this.brightness = brightness;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches remote config for the given key and handles it only when the fetch succeeds. Values
     * are cached for an hour, or not cached at all in developer mode. Only "AppIconsLite" is acted
     * on, and other tags are fetched but ignored.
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
                                // activateFetched must run before getString, or the previously
                                // active value would be returned.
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
     * lists and both tables, then rebuilds them from the theme package's resources. If the package
     * cannot be found, nothing after the wipe runs, and the old theme data stays deleted.
     */
    private void getIdsArray() {
        if (themeInfo != null)
            themeInfo.clear();
        if (themeAppIcons != null)
            themeAppIcons.clear();
        themeInfoDao.deleteAll();
        themeAppIconsDAO.deleteAll();

        Resources mResources = null;
        PackageManager packageManager;
        packageManager = getPackageManager();
        try {
            mResources = packageManager
                    .getResourcesForApplication(AppUtils.getPkgName(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (mResources != null) {
            // Entry 0 of parsedXMLInfo is read as the name of the icon background drawable, so the
            // list must be non-empty when this runs. getIdentifier returns 0 when no such drawable
            // exists.
            bg_id = mResources
                    .getIdentifier(parsedXMLInfo.get(0).pkgName, "drawable", AppUtils.getPkgName(this));
            desktopView.setIconBg(DesktopBitmapUtils.drawableToBitmap(this, DesktopBitmapUtils.getBitmapFromPKG(this, pkgeName, bg_id), true));
            int taskBarDrawable_id = -1;
            for (int i = 0; i < parsedXMLInfo.size(); i++) {
                for (int j = 0; j < appList.size(); j++) {
                    // This is a substring match, so an app package that is contained in a longer
                    // theme key also matches. The first themed icon is saved only once per label,
                    // but updateItem runs on every match.
                    if (parsedXMLInfo.get(i).pkgName.contains(appList.get(j).pkg)) {
                        saveThemeInfoToDB(parsedXMLInfo.get(i).iconName, appList.get(j).pkg, bg_id);
                        if (themeAppIconsDAO.getItem(appList.get(j).label).size() == 0) {
                            themeAppIconsDAO.save(pkgeName, parsedXMLInfo.get(i).iconName, appList.get(j).label, "AppIcon");
                        }
                        DesktopBitmapUtils.updateItem(pkgeName, parsedXMLInfo.get(i).iconName, appList.get(j).label, "AppIcon");
                    }
                }
                // Apart from app icons, each entry is checked against fixed theme keys in this
                // order. Only the first key the name contains takes effect, because they form an
                // else-if chain.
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
                    // The resolved drawable id is stored as a string, and 0 means the drawable was
                    // not found. The id belongs to the theme package's resources, so it is only
                    // meaningful for that package.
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

            if (taskBarDrawable_id > 0) {
                // Both colours go through Color.parseColor, so a malformed "taskbar_color" or
                // "startmenu_color" string taken from the theme throws IllegalArgumentException
                // here. The drawable is passed only when the theme named a task bar background
                // that resolved to an id above zero.
                changeTaskBarAndStartMenuColor(Color.parseColor(sharedPreferences.getString("taskbar_color", "#CCFFFFFF")), Color.parseColor(getTaskbarColor()), mResources.getDrawable(taskBarDrawable_id));
            } else {
                changeTaskBarAndStartMenuColor(Color.parseColor(sharedPreferences.getString("taskbar_color", "#CCFFFFFF")), Color.parseColor(getTaskbarColor()), null);
            }
            changeTaskBarIcons();
            changeNotiAndStartMenuIcon();
            // Resets the saved colour position to -1 once the theme's own colours have been
            // applied.
            editor.putInt("color_pos", -1);
            editor.apply();
        }
    }

    private String getTaskbarColor() {
        // Builds the task bar colour from the stored start menu colour, keeping its last six hex
        // digits and forcing the alpha byte to DD. With the default "#77171717", substring(3)
        // drops "#77" and gives "#DD171717". The stored value must be in "#AARRGGBB" form; a
        // six-digit "#RRGGBB" would lose one red digit, and anything shorter than three characters
        // throws.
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
     * Returns the index of the first task bar item with this name, or -1 if there is none.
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
     * Returns the index of the first start menu item with this name, or -1 if there is none.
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
     * Each of the four task bar buttons uses the saved item if one exists, and otherwise falls
     * back to its built-in default key with an empty info name.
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
     * The first open goes through the lock dialog when the file manager is locked. After the
     * fragment exists, each further click toggles between the file browser and the desktop by the
     * grid's visibility.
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

    private void getFilteredList(String s) {
        ArrayList<AppInfo> filteredList = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) {
            // The label is upper-cased but s is not, so s must already be upper case to match. The
            // startsWith test is covered by contains.
            if (apps.get(i).label.toUpperCase().startsWith(s) || apps.get(i).label.toUpperCase().contains(s)) {
                filteredList.add(apps.get(i));
            }
        }

        // The filtered list is handed to the sort, and the adapter is refreshed afterwards.
        sortAppsAlphabetically(filteredList, true);
        startMenuGridAdapter.notifyDataSetChanged();
    }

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
                // A new ad is requested on every dismissal so that the next show has one ready.
                requestNewInterstitial();
                if (sharedPreferences.getBoolean("showRemoveAdDialog", true)) {
                    new RemoveAdDialog(MainActivity.this, "Remove Ads", "Do you want to remove ads?",
                            "no_ads", editor).showDialog();
                }

                // The flags are reapplied after a 600 ms delay, once the ad's window has gone.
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

    private void loadAdImage(String app_name) {
        String url = "http://launcher-assets.example/api/AppIcons/images/append_app_name_here.png".replace("append_app_name_here", app_name);
        // The Target is kept in a field because Picasso holds targets only weakly. A local target
        // could be collected before the load finishes, and the callback would then never run.
        target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // An empty bitmap is ignored, so the desktop keeps its previous ad image.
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

}

package com.calroro.scifilauncher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.calroro.scifilauncher.adapters.FolderAppsAdapter;
import com.calroro.scifilauncher.database.DesktopFolderApp;
import com.calroro.scifilauncher.database.DesktopFolderDao;
import com.calroro.scifilauncher.database.ThemeAppIconsDao;
import com.calroro.scifilauncher.database.ThemeInfo;
import com.calroro.scifilauncher.database.ThemeInfoDao;
import com.calroro.scifilauncher.dialogs.InstallAppDialog;
import com.calroro.scifilauncher.dialogs.LockDialog;
import com.calroro.scifilauncher.model.AppEntry;
import com.calroro.scifilauncher.util.AppPrefs;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.billing.BillingHelper;
import com.calroro.scifilauncher.util.billing.IabBroadcastReceiver;
import com.themesmaster.scifi.ui.launcher.R;
import desktop.CustomViews.DesktopView;
import desktop.model.DesktopItem;
import desktop.widget.RamWidget;
import desktop.widget.StorageWidget;
import desktop.widget.WeatherWidget;
import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
        IabBroadcastReceiver.IabBroadcastListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks, pub.devrel.easypermissions.EasyPermissions.RationaleCallbacks {


    /**
     * Holds only CAMERA; AppUtils.hasPermissions checks it before capturing an image (request 28)
     * or toggling the flash (request 29).
     */
    private static String[] CAMERA_PERMISSION = {"android.permission.CAMERA"};
    /**
     * Either fine or coarse location is requested together for the weather refresh under request
     * code 30.
     */
    private static String[] LOCATION_PERMISSION = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    Boolean isRotationOn = false;
    /**
     * Static, so these purchase flags stay shared across activity instances for the whole process;
     * saveData writes both to this activity's private preferences.
     */
    public static boolean isAllUnlocked = false, isAdRemoved = false;
    public int count = 0;
    public LinearLayout fragment_layout;
    public DesktopView desktopView;
    ImageView start, ib_call, ib_msgs, chrome;
    LinearLayout ll_launcher_settings, grid_layout;
    LinearLayout startMenu;
    private Button btn_pin_hide_app;
    public ImageView folder_opened;
    public FolderAppsAdapter folderAppsAdapter;
    public List<DesktopFolderApp> desktopFolderAppList;
    public DesktopFolderDao desktopFolderAppsDAO;
    public ArrayList<DesktopFolderApp> folderApps = new ArrayList<>();
    public String pkgeName;
    private String[] colors;
    public WeatherWidget weatherWidget = null;
    public SharedPreferences.Editor editor;
    BillingHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;
    public List<ThemeInfo> themeInfo;
    private ThemeAppIconsDao themeAppIconsDAO;
    private ThemeInfoDao themeInfoDao;
    public RamWidget ramWidget = null;
    private SharedPreferences sharedPreferences;
    public StorageWidget storageWidget = null;
    private ProgressDialog pd_progressDialog;


    FileBrowserFragment myFrag;

    @Override
    protected void onDestroy() {

        // Both receivers share one try block, so if the first unregister throws because it was
        // never registered, the second is skipped.
        try {
            unregisterReceiver(br);
            unregisterReceiver(appInstallUninstallBr);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        try {
            // onNotice is registered in onResume only on KitKat or later, so on older devices this
            // unregister throws and is caught here.
            LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(onNotice);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException;
            // catching it keeps teardown going to super.onDestroy.
            unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Entries with isApp false and no time are built-in items: "Theme" opens ThemesActivity, and
     * every other such name opens the file browser fragment.
     */
    public void onItemClickListener(final AppEntry app, String msg) {
        if (!app.isApp && app.time == null) {
            if (app.name.equals("Theme")) {
                startActivity(new Intent(MainActivity.this, ThemesActivity.class).putExtra("isThemeActivity", true));
                overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
            } else {
                // The lock dialog shows only when the browser fragment is not already open; once
                // myFrag exists, later opens skip the PIN.
                if (myFrag == null && AppPrefs.getLockFileManager(MainActivity.this)) {
                    new LockDialog(MainActivity.this, app, sharedPreferences).showDialog();
                } else {
                    fragmentTransaction(app.name, app.pkg);
                    grid_layout.setVisibility(View.GONE);
                    fragment_layout.setVisibility(View.VISIBLE);
                }

            }
            // Built-in items check for an ad here and return, so they never bump the adCount used
            // for real app launches.
            checkAndShowAd();
            return;
        }

        try {
            // These system apps launch by explicit component when infoName is set, because their
            // package may hold several launchable activities.
            if ((app.name.equals("Contacts") || app.name.equals("Dialler") || app.name.equals("Phone") || app.name.equals("Voice search") || app.name.equals("Google"))
                    && app.infoName != null && !app.infoName.isEmpty()) {
                Intent simVoice = new Intent();
                simVoice.setComponent(new ComponentName(app.pkg, app.infoName));
                startActivity(simVoice);
            } else {
                // A missing package gives a null launch intent, so the Intent copy constructor
                // throws and the catch below offers the install dialog.
                startActivity(new Intent(this.getPackageManager().getLaunchIntentForPackage(app.pkg)));
                // Clear the notification badge of the opened app
                List<DesktopItem> items = DesktopItem.getItemByPkg(app.name, app.pkg, "Desktop");
                // Only the first matching desktop item has its badge cleared and saved; the grid
                // is refreshed only when a count was actually reset.
                if (items.size() > 0 && items.get(0).noti_count > 0) {
                    items.get(0).noti_count = 0;
                    items.get(0).save();
                    desktopView.refreshAppGrid();
                }
            }
        } catch (Exception e) {
            new InstallAppDialog(this, app.pkg, R.drawable.transparent, msg, true).showDialog();
        }
        // The counter grows on every real launch attempt, even a failed one, and is stored under
        // "adCount".
        count++;
        editor.putInt("adCount", count);
        editor.apply();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("hhhh", "onNewIntent");
        // An empty stored time means no pending call, so the theme is reapplied only when the
        // stored time is under 10 units old.
        String onNewIntent_CallTime = sharedPreferences.getString("onNewIntentCallTime", "");
        if (!onNewIntent_CallTime.isEmpty()) {
            long timeDifference = AppUtils.calculateTimeDifference(onNewIntent_CallTime, false);
            if (timeDifference < 10) {
                applyTheme();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else Toast.makeText(this, "Required permission is not granted.!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // Request codes 28, 29 and 30 must match the codes used when asking; each case checks the
        // permission again before acting.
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
     * Refreshes the weather if location turns out to be granted even though the rationale was
     * declined.
     */
    @Override
    public void onRationaleDenied(int requestCode) {
        if (AppUtils.hasPermissions(this, LOCATION_PERMISSION)) {
            refreshWeather(true);
        }
    }


    public void onRemoveAdButtonClicked(String inAppId) {
        Log.d("InAppPurchase", "Buy gas button clicked.");

        int messageId = R.string.ads_already_removed;

        // Both conditions apply only to "no_ads"; with everything unlocked, the message says the
        // folder was already bought rather than ads removed.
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
            // The wait screen closes as soon as the flow is launched, not when the purchase
            // finishes; an unknown id launches nothing and just returns.
            setWaitScreen(false);
            return;
        } catch (BillingHelper.AsyncInProgressException e) {
            // Any other exception leaves m as the generic restart message.
            m = "Error launching purchase flow. Another async operation in progress.";
        } catch (Exception ex) {

        }

        complain(m);
        setWaitScreen(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        appInstallReceiver();
        isLocationOn();
        displayBrightness();
        checkAndHideCallBtn();
        // The 600 ms delay reapplies the window flags after resume has settled, so the system UI
        // state is not overridden again.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(onNotice, new IntentFilter("Msg"));

        // A one-shot flag: it wipes the theme tables and icons back to defaults, then clears
        // itself so this runs only once per request.
        if (sharedPreferences.getBoolean("isApplyDefaultTheme", false)) {
            themeInfoDao.deleteAll();
            themeAppIconsDAO.deleteAll();
            themeInfo.clear();
            changeTaskBarIcons();
            changeNotiAndStartMenuIcon();
            AppPrefs.setTimeColor(MainActivity.this, "#ffffff");
            changeTaskBarAndStartMenuColor(Color.WHITE, Color.WHITE, null);
            setDefaultTaskBarIcons();
            DesktopItem.setDefaultIcons();
            AppPrefs.setThemeFolderName(MainActivity.this, null);
            AppUtils.setPkgName(MainActivity.this, null);
            pkgeName = null;
            desktopView.refreshAppGrid();
            editor.putBoolean("isApplyDefaultTheme", false);
            // Clearing the drawable id makes the check below fall back to plain white unless a
            // color position is set.
            editor.putString("taskbar_drawable_id", null);
            editor.apply();


        }

        // -1 means no color is chosen; any other value must be a valid index into colors. The
        // start menu gets the same color with alpha 0x77, so "ff0000" becomes "#77ff0000".
        int ColorPos = sharedPreferences.getInt("color_pos", -1);
        if (ColorPos != -1) {

            changeTaskBarAndStartMenuColor(Color.parseColor("#" + colors[ColorPos]), Color.parseColor("#77" + colors[ColorPos]), null);

            editor.putString("taskbar_drawable_id", null);
            editor.apply();

        } else {
            if (sharedPreferences.getString("taskbar_drawable_id", "").isEmpty() ||
                    sharedPreferences.getString("taskbar_drawable_id", "").equals("0")) {
                changeTaskBarAndStartMenuColor(Color.WHITE, Color.WHITE, null);
            }
        }


    }

    @Override
    protected void onStart() {
        // The toggle states are read before super.onStart, on every start and not only on
        // creation.
        isRotationOn();
        isBluetoothOn();
        isAirplaneModeOn();
        super.onStart();
    }

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d("InAppPurchase", "Received broadcast notification. Querying inventory.");
        try {
            // Throws if another billing call is still running; in that case the user is told and
            // no retry is made.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (BillingHelper.AsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    public void removeFolderAppPopup(View view, final AppEntry app, final AlertDialog alert) {

        final LayoutInflater inflater1 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater1.inflate(R.layout.grid_long_click_popup, null, false);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, dm);
        final PopupWindow popupWindow = new PopupWindow(popupView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.pop_up_bg_drawable));
        final RelativeLayout rl_open = (RelativeLayout) popupView.findViewById(R.id.rl_open);
        RelativeLayout rl_deleteShortcut = (RelativeLayout) popupView.findViewById(R.id.rl_deleteShortcut);
        RelativeLayout rl_uninstall = (RelativeLayout) popupView.findViewById(R.id.rl_uninstall);
        RelativeLayout rl_properties = (RelativeLayout) popupView.findViewById(R.id.rl_properties);
        RelativeLayout rl_changeApp = (RelativeLayout) popupView.findViewById(R.id.rl_changeApp);
        RelativeLayout rl_removeAllRecentApps = (RelativeLayout) popupView.findViewById(R.id.rl_removeAllRecentApps);
        TextView tv_removeAllRecentApps = (TextView) popupView.findViewById(R.id.tv_removeAllRecentApps);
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
                int removeFolderItem = -1;
                for (int i = 0; i < desktopFolderAppList.size(); i++) {

                    if (desktopFolderAppList.get(i).appName.equals(app.name)) {

                        removeFolderItem = i;
                        break;
                    }
                }
                // The bound check is extra; a found index is always smaller than the size.
                if (removeFolderItem != -1 && removeFolderItem < desktopFolderAppList.size()) {
                    desktopFolderAppList.remove(removeFolderItem);
                    // The table is cleared on the caller's thread, but the rewrite runs on a new
                    // thread, so the list briefly holds no rows.
                    desktopFolderAppsDAO.deleteAll();

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            desktopFolderAppsDAO.bulkInsert(desktopFolderAppList);
                        }
                    }).start();
                    removeFolderItem = -1;
                }


                // The in-memory folderApps list is searched by name on its own, since its indexes
                // need not match desktopFolderAppList.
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

        // Places the popup 60 dp above the bottom edge.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, (int) AppUtils.convertDpToPixel(60, this));
        // Dismissing the popup can bring back the system bars, so the fullscreen flags are
        // reapplied 600 ms later.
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
     * Sets myFrag to null so that the next file browser open asks for the lock PIN again.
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

    public void removeSysIconShortcut(String name) {
        switch (name) {
            case "Theme":
                editor.putBoolean("isThemesShortcutPresent", false);
                // commit writes synchronously, so the flag is saved before the desktop item is
                // deleted.
                editor.commit();
                break;
        }

        List<DesktopItem> items = DesktopItem.getItemByLabel(name, "Desktop");
        // Only the first item with this label is looked up, but the delete goes by its package and
        // so removes every item with that package.
        if (items.size() > 0) {
            DesktopItem.deleteItemByPkg(items.get(0).pkg);
            desktopView.refreshAppGrid();
        }
    }

    void saveData() {

        SharedPreferences.Editor spe = getPreferences(MODE_PRIVATE).edit();

        spe.putBoolean("isAdRemoved", isAdRemoved);
        spe.putBoolean("isAllUnlocked", isAllUnlocked);
        spe.apply();
        Log.d("InAppPurchase", "Saved pkg: tank = " + String.valueOf(isAdRemoved));
    }

    /**
     * When nav keys are enabled, the activity leaves the no-limits layout and shows the system
     * bars; otherwise it goes into sticky immersive fullscreen.
     */
    public void setFlags() {
        if (AppPrefs.getNavKeysEnabled(this)) {
            try {
                if (Build.VERSION.SDK_INT >= 19)
                    MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                try {
                    if (Build.VERSION.SDK_INT >= 21)
                        MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    if (Build.VERSION.SDK_INT >= 21)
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
        Window w = MainActivity.this.getWindow();
        if (Build.VERSION.SDK_INT >= 19)
            w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        try {

            if (Build.VERSION.SDK_INT >= 21)
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= 19)
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Resources.NotFoundException ex1) {
            ex1.printStackTrace();
        }
        try {
            if (Build.VERSION.SDK_INT >= 21)
                w.setStatusBarColor(this.getResources().getColor(android.R.color.transparent));
        } catch (Resources.NotFoundException ex1) {
            ex1.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            // IMMERSIVE_STICKY lets a swipe show the bars for a moment and hides them again
            // without resetting these flags.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    void setWaitScreen(boolean set) {
        if (set)
            pd_progressDialog.show();
        else
            pd_progressDialog.dismiss();
    }

    public void showDesktop() {
        checkAndShowAd();
        grid_layout.setVisibility(View.VISIBLE);
        fragment_layout.setVisibility(View.GONE);
        // A null package name means no icon theme is active, so the opened-folder image is
        // cleared.
        if (AppUtils.getPkgName(this) == null) {
            folder_opened.setBackgroundResource(0);
        }
        if (startMenu.getVisibility() == View.VISIBLE)
            hideMenu();
    }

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

    public void showMenu() {
        startMenu.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_out);
        startMenu.startAnimation(animation);
        refreshWeather(false);


    }

}

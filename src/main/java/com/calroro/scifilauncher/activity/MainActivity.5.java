package com.calroro.scifilauncher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.calroro.scifilauncher.adapters.FolderIconAdapter;
import com.calroro.scifilauncher.adapters.StartMenuGridAdapter;
import com.calroro.scifilauncher.database.HiddenApp;
import com.calroro.scifilauncher.database.HiddenAppDao;
import com.calroro.scifilauncher.database.ThemeInfo;
import com.calroro.scifilauncher.database.ThemeInfoDao;
import com.calroro.scifilauncher.dialogs.RemoveAdDialog;
import com.calroro.scifilauncher.models.AppEntry;
import com.calroro.scifilauncher.models.AppInfo;
import com.calroro.scifilauncher.models.WeatherInfo;
import com.calroro.scifilauncher.util.AppPrefs;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.iab.IabBroadcastReceiver;
import com.facebook.ads.InterstitialAd;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.database.DesktopDbItem;
import desktop.items.DesktopItem;
import desktop.utils.DesktopBitmapUtils;
import desktop.widget.WeatherWidget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

// This file shows part of the MainActivity class: the part that handles the desktop
// icon dialogs, the start menu, the quick-toggle indicators and the app context popup.
// Members used here and declared elsewhere in the class:
//   private void captureImage()
//   private void fetchResponse(String tag)
//   private void hideDesktopShortcuts()
//   private void initializeInterstitial()
//   private void loadApps()
//   private void refreshGridSize()
//   private void replaceTaskBarApp()
//   private void requestNewInterstitial()
//   private void showHideStatusInfo()
//   private void turnFlashOnOff()
//   public void addShortcut(desktop.items.DesktopItem item)
//   void alert(String message)
//   public void onItemClickListener(com.calroro.scifilauncher.models.AppEntry entry, String extra)
//   public void setFlags()
//   public void uninstallApp(String pkg)
public class MainActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, IabBroadcastReceiver.IabBroadcastListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    // Camera and location permissions
    private static String[] CAMERA_PERMISSION = {"android.permission.CAMERA"};
    private static String[] LOCATION_PERMISSION = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    FileBrowserFragment myFrag;
    ImageView start;
    LinearLayout startMenu, grid_layout, ll_launcher_settings;
    HiddenAppDao hiddenAppDAO;
    StartMenuGridAdapter startMenuGridAdapter;
    ArrayList<AppInfo> appList = new ArrayList<>();
    private EditText searchBar;
    com.calroro.scifilauncher.database.TaskBarDao taskBarDao;
    public List<ThemeInfo> themeInfo;
    private ThemeInfoDao themeInfoDao;
    private SharedPreferences sharedPreferences;
    InterstitialAd mInterstitialAd;
    public SharedPreferences.Editor editor;
    public DesktopView desktopView;
    public LinearLayout fragment_layout;
    public static ArrayList<AppInfo> apps;
    private List<HiddenApp> hiddenApps;
    public boolean isShowHiddenApp = false;
    public int count = 0;
    public static boolean isAllUnlocked = false;
    public static boolean isAdRemoved = false;
    public String appToBeDeletedPkg;
    public String pkgeName;
    private TextView tv_location, tv_rotate, tv_airplane;
    Boolean isRotationOn = false;
    public WeatherWidget weatherWidget = null;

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

                // Picking an icon needs the unlock purchase. Otherwise the unlock offer is shown
                // instead, and the dialog closes in both cases.
                if (isAllUnlocked) {

                    // The folder is looked up by its label and type. Only the first match gets the
                    // new icon name, which comes from the folder_imgs_name array at the tapped
                    // position, with the position also stored.
                    List<DesktopDbItem> folderByLabel = DesktopDbItem.getFolderByLabel(viewItem.label, viewItem.type);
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

        // The listener is set after show(), but it still fires on any later dismissal, including
        // the one from a tap. It restores the window flags.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setFlags();
            }
        });
    }

    public boolean checkIfEmpty() {
        boolean isEmpty = false;
        // A null listing (missing or unreadable bin) counts as not empty, the same as a bin with
        // files in it.
        File[] files = AppUtils.getRecyceBin().listFiles();
        if (files != null)
            if (files.length == 0) {
                isEmpty = true;
            }
        return isEmpty;
    }

    public void changeRecycleBinIcon() {
        List<DesktopDbItem> itemByLabel = DesktopDbItem.getItemByLabel(getString(R.string.recycle_bin), "Desktop");
        // The desktop item for the bin shows the filled icon whenever checkIfEmpty is false, which
        // includes the null-listing case.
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
        // Ads run only when neither purchase flag is set and the "isAdEnabled" preference is true
        // or absent. Each call below the threshold bumps count by one and stores it as "adCount".
        // At count 6 the counter resets to 0 instead, so with a fresh counter the ad path runs on
        // the seventh call.
        if (!isAdRemoved && !isAllUnlocked && sharedPreferences.getBoolean("isAdEnabled", true)) {
            if (count >= 6) {
                count = 0;
                editor.putInt("adCount", count);
                editor.apply();
                // A null mInterstitialAd means none was ever built, so it gets created here.
                // displayInterstitial dereferences the ad, so it must not run first.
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

    public void deleteDirectoryAndFile(File folder) {
        if (folder.exists()) {
            File[] files = folder.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read, so there
            // is nothing to walk.
            if (files == null) {
                return;
            }
            for (final File file : files) {
                if (file.isDirectory()) {
                    deleteDirectoryAndFile(file);
                } else {
                    file.delete();
                    // Rescanning after each delete keeps the media index in step with what is on
                    // disk.
                    AppUtils.scanFiles(this, file);
                }
            }
            // The folder named "Recycle Bin" is emptied but kept, so emptying the bin leaves the
            // bin folder in place. Every other directory is removed after its contents.
            if (!folder.getName().equals("Recycle Bin")) {
                folder.delete();
                AppUtils.scanFiles(this, folder);

            }

        }
    }

    // Display the interstitial ad, or request a new one if none is ready
    public void displayInterstitial() {
        // An ad that is still loading, or was invalidated, is never shown. A new request is made
        // instead, and the ad shows on a later trigger.
        if (mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated())
            mInterstitialAd.show();
        else
            requestNewInterstitial();

    }

    public void fragmentTransaction(String title, String path) {
        LinearLayout fragmentLayout = (LinearLayout) findViewById(R.id.fragment_layout);
        FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
        myFrag = new FileBrowserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", title);
        bundle.putString("path", path);
        myFrag.setArguments(bundle);
        // The fragment replaces the container content and goes on the back stack, so Back returns
        // to the desktop. Allowing state loss lets the commit happen even after state has been
        // saved.
        mFragmentTransaction.replace(fragmentLayout.getId(), myFrag, "fragment");
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.commitAllowingStateLoss();
    }

    protected int getBrightMode() {
        int brightMode = 0;
        try {
            // If the setting cannot be read, the method returns 0.
            brightMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            Log.d("tag", e.toString());
        }

        return brightMode;
    }

    public void hideDesktop() {
        grid_layout.setVisibility(View.GONE);
        fragment_layout.setVisibility(View.VISIBLE);
        if (startMenu.getVisibility() == View.VISIBLE) {
            hideMenu();
        }
    }

    // Hide Launcher Setting Menu
    public void hideLauncherSettingsMenu() {
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);
        ll_launcher_settings.startAnimation(slideIn);
        // 300 ms matches the slide animation, so the panel is hidden only after it has moved out.
        // The grid resize waits a further 600 ms so the layout settles after the flags change.
        ll_launcher_settings.postDelayed(new Runnable() {

            @Override
            public void run() {
                ll_launcher_settings.setVisibility(View.GONE);
                ll_launcher_settings.clearAnimation();
                setFlags();

                ll_launcher_settings.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        refreshGridSize();
                    }
                }, 600);

                // The app list is rebuilt only when settings flagged a reload. The flag is then
                // cleared so the next close does not reload again.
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

    public void hideMenu() {
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_in);
        startMenu.startAnimation(slideIn);
        // GONE is set after the 300 ms animation so the slide stays visible. The search text is
        // cleared along with it.
        startMenu.postDelayed(new Runnable() {

            @Override
            public void run() {

                startMenu.setVisibility(View.GONE);
                if (searchBar != null)
                    searchBar.setText("");
                startMenu.clearAnimation();
            }
        }, 300);

        // The start button highlight is cleared only when AppUtils.getPkgName returns null.
        if (AppUtils.getPkgName(this) == null)
            start.setBackgroundResource(0);
    }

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
        final TextView tv_hideApp = (TextView) popUpView.findViewById(R.id.tv_hideApp);
        if (appDetail.isHidden)
            tv_hideApp.setText(R.string.unhide_app);
        popUpView.findViewById(R.id.rl_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If several apps share the label, the last match wins. appToBeDeletedPkg keeps
                // its old value when nothing matches.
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
                int position;
                if (pkgeName != null) {
                    position = getThemeIconIndex(appDetail.pkg);
                    // position 0 is the "not found" value from getThemeIconIndex, so only a
                    // positive index uses a themed icon name. Otherwise the item is flagged to use
                    // the default icon with no theme icon name.
                    if (position > 0)
                        addShortcut(new DesktopItem(appDetail.label, "AppIcon", appDetail.pkg, appDetail.info.name, appDetail.isHidden, 0, true, false, pkgeName, themeInfo.get(position).iconName));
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

                // The branch is picked by the visible text. It assumes the strings set from
                // R.string match these literal English texts.
                if (tv_hideApp.getText().toString().equals("Hide App")) {

                    // An empty or missing PIN sends the user to set one first, and the app is not
                    // hidden on this tap. Hiding is saved only once a PIN exists.
                    if (sharedPreferences.getString("hideAppPin", "").equals("")) {
                        startActivity(new Intent(MainActivity.this, HideAppSetPin.class));
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                    } else {
                        // position indexes appList as it was when the popup opened. Removing by
                        // that index assumes the list has not changed since then, and an index at
                        // or past the size throws.
                        appList.remove(position);
                        hiddenAppDAO.save(appDetail.label, appDetail.pkg);
                        hiddenApps = hiddenAppDAO.getAll();
                        loadApps();
                        startMenuGridAdapter.notifyDataSetChanged();
                        hideDesktopShortcuts();
                        desktopView.refreshAppGrid();
                    }

                } else {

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

        popUpView.findViewById(R.id.rl_pin_taskbar_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpView.findViewById(R.id.ll_iv_icons).setVisibility(View.VISIBLE);
            }
        });

        popUpView.findViewById(R.id.rl_properties).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the per-app details screen cannot be resolved, the general app list
                    // settings open instead.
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

        popUpView.findViewById(R.id.rl_first_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each taskbar slot key holds one app. The old row is deleted before saving so the
                // slot keeps a single entry.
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
                // The flags are reapplied 600 ms after the popup closes, once the popup's own
                // window changes have passed.
                grid_layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFlags();
                    }
                }, 600);
            }
        });
    }

    public int getThemeIconIndex(String pkgName) {
        // themeInfo is cleared and then replaced with a fresh list from the DAO, so it must be
        // non-null before this call. Any caller that indexes themeInfo with the result must use
        // this refreshed list.
        themeInfo.clear();
        themeInfo = themeInfoDao.getAll();
        int pos = 0;
        for (int j = 0; j < themeInfo.size(); j++) {
            // contains() matches substrings, and later matches overwrite earlier ones, so the last
            // matching row wins. Index 0 also stands for "no match", which means a real match at
            // row 0 looks the same as no match.
            if (themeInfo.get(j).pkgName.contains(pkgName))
                pos = j;
        }
        return pos;
    }


    public void isAirplaneModeOn() {
        // The key comes from Settings.Global but is read through Settings.System. A missing value
        // reads as 0, which means off.
        boolean isEnabled = Settings.System.getInt(getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
        if (!isEnabled)
            tv_airplane.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.airplane, 0, 0);
        else
            tv_airplane.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.airplane_select, 0, 0);
    }

    // Toggle auto-rotation and update its indicator
    public void isAutoRotateOn() {
        // This flips the system setting: if rotation was off it is turned on, and the reverse. The
        // indicator shows the new state, not the one that was read.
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

    public boolean isLocationOn() {
        // Only the GPS provider counts. Network location alone leaves the indicator off.
        boolean isEnabled = ((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isEnabled)
            tv_location.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.location_select, 0, 0);
        else
            tv_location.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.location, 0, 0);
        return isEnabled;
    }

    public void isRotationOn() {
        if (AppUtils.isRotationOn(this))
            tv_rotate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rotation_select, 0, 0);
        else
            tv_rotate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rotation, 0, 0);
    }

    public void listClickListener(int position) {
        try {
            AppInfo appInfo = appList.get(position);
            Intent i;
            // For these labels the app is started through its exact component rather than the
            // package launch intent. Any failure, such as no launch intent, is only logged, and
            // the menu still closes.
            if (appInfo.label.equals("Contacts") || appInfo.label.equals("Dialler") || appInfo.label.equals("Phone") || appInfo.label.equals("Voice search") || appInfo.label.equals("Google")) {


                i = new Intent();
                i.setComponent(new ComponentName(appInfo.pkg, appInfo.info.name));
            } else {

                // Wrapping a null launch intent throws, and the catch below handles it.
                i = new Intent(getPackageManager().getLaunchIntentForPackage(appInfo.pkg));

            }
            startActivity(i);
        } catch (Exception cnfe) {
            cnfe.printStackTrace();
        }

        hideMenu();
        searchBar.setText("");
    }


    public void getCameraPermission(boolean isFlash) {

        if (!AppUtils.hasPermissions(MainActivity.this, CAMERA_PERMISSION)) {
            int requestCode;
            String msg;
            // Both branches use the same rationale. Only the request code differs (29 for flash,
            // 28 for camera), and the permission callback uses it to resume the right action.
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

    public void getLocationPermission(boolean isWeather) {

        if (!AppUtils.hasPermissions(MainActivity.this, LOCATION_PERMISSION)) {

            // Request code 30 marks a location request. When permission is already held, the
            // weather entry opens only if isWeather is true.
            EasyPermissions.requestPermissions(
                    MainActivity.this, getString(R.string.rationale_location),
                    30,
                    LOCATION_PERMISSION);
        } else {
            if (isWeather)
                onItemClickListener(new AppEntry("Weather Live", true, "com.forcast.weatherapplication", null, ""), "");
        }
    }

    void complain(String message) {
        Log.e("InAppPurchase", "**** InAppPurchase Error: " + message);
        alert("Error: " + message);
    }

}

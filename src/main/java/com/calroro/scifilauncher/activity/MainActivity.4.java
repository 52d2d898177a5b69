package com.calroro.scifilauncher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.calroro.scifilauncher.data.ThemeInfo;
import com.calroro.scifilauncher.model.AppInfo;
import com.calroro.scifilauncher.util.AppPrefs;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.billing.IabBroadcastReceiver;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.db.DesktopItemEntity;
import desktop.model.DesktopItem;
import desktop.utils.DesktopBitmapUtils;
import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
        IabBroadcastReceiver.IabBroadcastListener, EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {

    public ImageView folder_opened;
    SurfaceHolder mHolder;
    public SharedPreferences.Editor editor;
    Camera cam;
    ImageView start;
    public LinearLayout fragment_layout;
    public DesktopView desktopView;
    public List<ThemeInfo> themeInfo;
    public ArrayList<DesktopItem> desktopItems = new ArrayList<>();
    public ArrayList<DesktopItem> folderItems = new ArrayList<>();
    Boolean isFlashOn = false;
    Camera.Parameters params;
    int brightness = 3;
    Resources resources;
    public boolean isMarginAdded = false;
    ArrayList<AppInfo> appList = new ArrayList<>();
    LinearLayout grid_layout;
    Bitmap bmp = null;
    private TextView tv_flash;
    private boolean charging;
    private int orientation;
    private SharedPreferences sharedPreferences;
    private ImageView iv_batteryInfo;

    private void setBrightness() {
        // Steps the brightness through a fixed cycle of four raised levels and one low one: 0-3
        // becomes 66, 4-66 becomes 129, 67-129 becomes 192, 130-192 becomes 255, and 193-255 wraps
        // back to 3. A value outside 0..255 is sent to the system unchanged.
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
        // Automatic mode is switched to manual first, because a brightness written while automatic
        // mode is on would not hold.
        if (getBrightMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        // Writing system settings needs the write-settings permission to have been granted.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    private void setDefaultTaskBarIcons() {
        start.setPadding(0, 0, 0, 0);
        start.setImageResource(R.drawable.start);
        folder_opened.setImageResource(R.drawable.filemanager);
        folder_opened.setPadding(0, 0, 0, 0);
    }

    private void setTaskBarIcon(String app, String activityName, ImageView img) {
        // With a theme loaded, icons come from the theme package's resources. Without one,
        // built-in drawables are used for the fixed keys handled in the switch below.
        if (themeInfo != null && themeInfo.size() > 0) {
            int pos = -1;
            PackageManager pm = getPackageManager();
            try {
                Resources res = pm.getResourcesForApplication(AppUtils.getPkgName(this));
                if (res != null) {
                    boolean isFound = false;
                    // No break here, so the last matching entry wins when several theme entries
                    // match.
                    for (int i = 0; i < themeInfo.size(); i++) {
                        if (themeInfo.get(i).pkgName.equalsIgnoreCase(app) ||
                                themeInfo.get(i).iconName.equals(app)) {
                            isFound = true;
                            pos = i;
                        }
                    }
                    if (isFound) {
                        try {
                            // If the theme drawable cannot be loaded, the installed app icon is
                            // used instead. That fallback can still throw NameNotFoundException,
                            // which the outer catch absorbs.
                            Drawable drawable = res.getDrawable(themeInfo.get(pos).drawableID);
                            img.setImageDrawable(AppUtils.drawableToBitmap(this, drawable, false));
                            img.setBackgroundColor(0x00000000);
                            img.setPadding(0, 0, 0, (int) AppUtils.convertDpToPixel(15, this));
                        } catch (Exception e) {
                            img.setImageDrawable(AppUtils.
                                    drawableToBitmap(this, getPackageManager().getApplicationIcon(app), false));
                            img.setBackgroundColor(0x00000000);
                            img.setPadding(0, 0, 0, (int) AppUtils.convertDpToPixel(15, this));
                        }
                    } else {
                        img.setImageDrawable(AppUtils.drawableToBitmap(this,
                                getPackageManager().getApplicationIcon(app), false));
                        img.setBackgroundColor(0x00000000);
                        img.setPadding(0, 0, 0, (int) AppUtils.convertDpToPixel(15, this));
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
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
                        // A named activity's own icon is preferred. If that activity is not found,
                        // the whole application's icon is used.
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

    private void setWallpaper(final int wallpaper) {
        try {
            new Thread(new Runnable() {
                public void run() {
                    Drawable drawable2;
                    // Below API 18 the drawable is loaded at the default density. From API 18 on,
                    // the high-density variant is requested directly.
                    if (Build.VERSION.SDK_INT < 18) {
                        drawable2 = resources.getDrawable(wallpaper);
                    } else {
                        drawable2 = resources.getDrawableForDensity(wallpaper,
                                DisplayMetrics.DENSITY_HIGH);
                    }
                    // The old bitmap is recycled on the UI thread, but this is only posted, not
                    // waited for. It can therefore run after bmp has already been replaced on line
                    // 205, and would then recycle the new bitmap.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bmp != null) {
                                bmp.recycle();
                                bmp = null;
                            }
                        }
                    });

                    bmp = AppUtils.drawableToBmp(MainActivity.this, drawable2, -1);
                    if (bmp != null) {
                        AppUtils.setMobWallpaper(MainActivity.this, bmp);
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showHideStatusInfo() {
        if (AppPrefs.getNavKeysEnabled(this)) {
            findViewById(R.id.ll_info_statusbar).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_info_statusbar).setVisibility(View.VISIBLE);
        }
    }

    private void sortAppsAlphabetically(ArrayList<AppInfo> apps, boolean isFavapps) {
        // appList is rebuilt from scratch on every call.
        appList.clear();
        ArrayList<AppInfo> symbolAndNumberApp = new ArrayList<>();

        if (!isFavapps) {
            // digits '0'..'9', then letters 'A'..'Z'
            for (byte i = 48; i <= 90; i++) {
                for (int j = 0; j < apps.size(); j++) {
                    if ((apps.get(j).label != null) && (apps.get(j).label.length() > 0)) {
                        // Digits are compared as they stand. Letters are upper-cased first, so
                        // "apps" and "Apps" land in the same bucket.
                        if (i < 58) {
                            if ((byte) apps.get(j).label.charAt(0) == i) {
                                // isSorted marks apps already placed, so they are not added again
                                // below. The flag is never cleared here, so an app sorted in an
                                // earlier call also lands in symbolAndNumberApp's counterpart of
                                // that call only.
                                apps.get(j).isSorted = true;
                                symbolAndNumberApp.add(apps.get(j));
                            }
                        } else {
                            if ((byte) apps.get(j).label.toUpperCase().charAt(0) == i) {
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

            // Apps whose label is null, empty, or starts with anything but a digit or letter come
            // first, in their input order. The digit and letter groups follow after them.
            for (int i = 0; i < apps.size(); i++) {
                if (!apps.get(i).isSorted) {
                    appList.add(apps.get(i));
                }
            }
            appList.addAll(symbolAndNumberApp);
        } else {
            // Favourite apps keep the order they were given in.
            appList.addAll(apps);
        }
    }

    private void turnFlashOnOff() {
        // Turning the torch on acquires the camera and sets TORCH mode. Any failure resets the
        // icon and the flag and releases the camera, so isFlashOn is true only after startPreview
        // succeeds.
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
            // The off path always leaves isFlashOn false with the plain icon, even when cam is
            // null or the calls throw.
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

    public void addMarginToFragmentLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment_layout.getLayoutParams();
        // isMarginAdded is only read here, never set. A caller must flip it, or every call adds
        // the same 15dp top and right margins.
        if (!isMarginAdded) {
            params.setMargins(0, DesktopBitmapUtils.convertDpToPixel(this, 15),
                    DesktopBitmapUtils.convertDpToPixel(this, 15), 0);
        } else params.setMargins(0, 0, 0, 0);
        fragment_layout.setLayoutParams(params);
    }

    public void addShortcut(DesktopItem item) {
        // Ad icons skip the duplicate check and the shortcut limit. They are stored or updated
        // instead, and their image is loaded.
        if (!item.type.equals("AppAdIcon")) {
            // Duplicates are detected by label alone, so two apps with the same label cannot both
            // be placed on the desktop.
            List<DesktopItemEntity> mainPresentList = DesktopItemEntity.getItemByLabel(item.label, "Desktop");
            if (mainPresentList.size() > 0) {
                Toast.makeText(MainActivity.this, R.string.Shortcut_already_present, Toast.LENGTH_SHORT).show();
            } else {
                boolean isTheme = false;
                switch (item.label) {
                    // Adding the Theme shortcut sets a persisted flag and commits it
                    // synchronously. That shortcut is also the one case that shows no "created"
                    // toast.
                    case "Theme":
                        editor.putBoolean("isThemesShortcutPresent", true);
                        editor.commit();
                        isTheme = true;
                        break;
                }
                ArrayList<DesktopItem> items = new ArrayList<>();
                items.add(item);
                // A false result from addItems is treated as the desktop limit having been
                // reached.
                if (DesktopBitmapUtils.addItems(items, "Desktop")) {
                    if (!isTheme) {
                        int msg = R.string.shortcut_created;
                        Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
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

    public void addWidgetViews(int y, int widgetId, boolean isSystemWidget) {
        ArrayList<DesktopItem> items = new ArrayList<>();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        DesktopItem item = new DesktopItem();
        orientation = getResources().getConfiguration().orientation;

        if (!isSystemWidget) {
            // Orientation value 1 is portrait. The widget is placed 180dp (250dp for system
            // widgets) from the right edge in both orientations. In landscape, height and width
            // swap roles, so each orientation's x is measured from its own display width. For
            // example, on a 1080x1920 portrait screen at 3x density, a 180dp offset gives
            // xP=1080-540=540 and xL=1920-540=1380.
            if (orientation == 1) {   // Portrait Orientation
                item.xP = width - DesktopBitmapUtils.convertDpToPixel(this, 180);
                item.yP = DesktopBitmapUtils.convertDpToPixel(this, y);
                item.xL = height - DesktopBitmapUtils.convertDpToPixel(this, 180);
            } else {               // Landscape Orientation
                item.xP = height - DesktopBitmapUtils.convertDpToPixel(this, 180);
                item.yP = DesktopBitmapUtils.convertDpToPixel(this, y);
                item.xL = width - DesktopBitmapUtils.convertDpToPixel(this, 180);
            }
            // Only the portrait and landscape x positions differ. The y position is the same dp
            // offset converted to pixels in both.
            item.yL = DesktopBitmapUtils.convertDpToPixel(this, y);
            item.type = "AppWidget";
            item.parentFolder = "Widgets";
            item.isSystemWidget = false;
        } else {
            if (orientation == 1) {  // Portrait Orientation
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
        // A dialog shown while the activity is finishing throws a window leak or bad token error.
        // The check plus the catch keep this from crashing.
        if (!isFinishing()) {
            try {
                AlertDialog alertDialog = bld.create();
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Despite its name, this also registers the status-bar receiver for battery, airplane mode,
     * configuration, Wi-Fi and Bluetooth changes. Both receivers need unregistering before the
     * activity is destroyed.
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
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI. Without the data scheme, this filter would
        // match nothing.
        filter.addDataScheme("package");
        registerReceiver(appInstallUninstallBr, filter);
    }

    void arrangeDesktopItemsList() {
        desktopItems.clear();
        // The default desktop, folder contents, wallpaper and two widgets are seeded only on the
        // first launch. The flag is cleared only if every step succeeds; on an exception the
        // seeding runs again on the next launch.
        if (sharedPreferences.getBoolean("isAppLoadingFirstTime", true)) {
            try {
                makeDesktopAppsList();
                DesktopBitmapUtils.addItems(desktopItems, "Desktop");  // save this desktop icons list
                DesktopBitmapUtils.addItemsToFolder(folderItems);       // save the folder icons list
                AppUtils.setMobWallpaper(this, BitmapFactory.decodeResource(getResources(), R.drawable.theme_background));

                // 10001 and 10004 are the widget ids handed to saveWidgets. The first argument is
                // the y offset in dp.
                addWidgetViews(20, 10001, false);
                addWidgetViews(125, 10004, false);
                editor.putBoolean("isAppLoadingFirstTime", false);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<DesktopItemEntity> adsItem = DesktopItemEntity.getAdsItem("Desktop");
        // Only the first stored ad item's image is loaded.
        if (adsItem.size() > 0) {
            loadAdImage(adsItem.get(0).url);
        }

        desktopView.refreshAppGrid();
        String startTime = sharedPreferences.getString("onNewIntentCallTime", "");
        // The theme is reapplied only if onNewIntentCallTime was stored within the last 10 units
        // of calculateTimeDifference.
        if (!startTime.isEmpty() && AppUtils.calculateTimeDifference(startTime, false) < 10) {
            applyTheme();
        }
        // After 5 sec it unlocks the fixed orientation
        desktopView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The orientation is left locked for 5 seconds, to cover the initial desktop load,
                // then handed back to the user's setting.
                MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }, 5000);
    }

    public void batteryInfo(Intent intent) {
        // EXTRA_STATUS gives the charge state, not the plug type. A full battery is shown with the
        // charging icon too.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        charging = plugged == BatteryManager.BATTERY_STATUS_CHARGING ||
                plugged == BatteryManager.BATTERY_STATUS_FULL;
        // Level is shown as the raw extra followed by "%". This assumes a scale of 100, and a
        // missing extra shows as 0%.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        TextView battery_level = (TextView) findViewById(R.id.tv_battery_perc);
        battery_level.setText(String.valueOf(level + "%"));

        if (charging) {
            iv_batteryInfo.setImageResource(R.drawable.charging_00);
        } else {
            AppUtils.levels(intent, iv_batteryInfo, false);
        }
    }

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
        RelativeLayout rl_open = (RelativeLayout) popupView.findViewById(R.id.rl_open);
        RelativeLayout rl_deleteShortcut = (RelativeLayout) popupView.findViewById(R.id.rl_deleteShortcut);
        RelativeLayout rl_uninstall = (RelativeLayout) popupView.findViewById(R.id.rl_uninstall);
        RelativeLayout rl_properties = (RelativeLayout) popupView.findViewById(R.id.rl_properties);
        RelativeLayout rl_changeApp = (RelativeLayout) popupView.findViewById(R.id.rl_changeApp);

        // The shared long-click layout is reused. Only Open and Change App are left visible for
        // taskbar and dock slots.
        rl_uninstall.setVisibility(View.GONE);
        rl_properties.setVisibility(View.GONE);
        rl_deleteShortcut.setVisibility(View.GONE);
        rl_changeApp.setVisibility(View.VISIBLE);

        rl_open.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the keys "message", "call" and "chrome" open an app. Any other name just
                // dismisses the popup.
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
                // Request code 12 identifies the app picker result. The slot name and the taskbar
                // flag travel with it, so the result can be routed back to the slot.
                startActivityForResult(new Intent(MainActivity.this, AppsListActivity.class).
                        putExtra("name", name).
                        putExtra("isTaskBar", isTaskBar), 12);
                pw.dismiss();
            }
        });

        pw.showAtLocation(anchorView, Gravity.BOTTOM, 0,
                (int) AppUtils.convertDpToPixel(80, this));

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The 600 ms delay lets the popup finish dismissing before the window flags are
                // reapplied.
                grid_layout.postDelayed(new Runnable() {
                    public void run() {
                        setFlags();
                    }
                }, 600L);
            }
        });
    }
}

package com.calroro.scifilauncher.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.calroro.scifilauncher.adapter.StartMenuGridAdapter;
import com.calroro.scifilauncher.background.BackgroundSelection;
import com.calroro.scifilauncher.dao.TaskBarDao;
import com.calroro.scifilauncher.dialogs.GridSizeDialog;
import com.calroro.scifilauncher.model.AppInfo;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.billing.BillingHelper;
import com.calroro.scifilauncher.util.billing.IabBroadcastReceiver;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.database.DesktopItem;
import desktop.model.DesktopItemData;
import java.util.ArrayList;
import java.util.List;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Launcher home activity: hosts the desktop, start menu, launcher settings panel and file browser,
 * and handles results from the screens it starts, including billing and permission callbacks.
 */
public class MainActivity extends Activity implements SurfaceHolder.Callback,
        View.OnClickListener, IabBroadcastReceiver.IabBroadcastListener, EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {

    /**
     * Static so other classes can read the purchase state without a reference to this activity;
     * set from this activity's preferences in loadData().
     */
    public static boolean isAdRemoved;
    public static boolean isAllUnlocked;


    StartMenuGridAdapter startMenuGridAdapter;

    public ImageView folder_opened;
    LinearLayout ll_launcher_settings;
    LinearLayout startMenu;
    private SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;
    TaskBarDao taskBarDao;
    public DesktopView desktopView;
    public LinearLayout fragment_layout;
    LinearLayout grid_layout;
    public Uri imageUri;
    private Bitmap scaledImage;
    public boolean isShowHiddenApp = false;
    /**
     * Static list of installed apps that the start menu sorts when the search query is cleared.
     */
    public static ArrayList<AppInfo> apps;
    private EditText searchBar;
    /**
     * Both fine and coarse location must be held before the weather is refreshed after request
     * 16061.
     */
    private static String[] LOCATION_PERMISSION = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    GridView gv_apps;
    ArrayList<AppInfo> appList = new ArrayList<>();
    private TextView tv_bluetooth, tv_wifi;
    private Button btn_pin_hide_app;
    public String appToBeDeletedPkg;
    BillingHelper mHelper;
    FileBrowserFragment myFrag;

    /**
     * Reads the purchase flags stored in this activity's private preferences (default false).
     * Either purchase removes the desktop ad item; with neither, interstitials are prepared.
     */
    void loadData() {
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        MainActivity.isAdRemoved = preferences.getBoolean("isAdRemoved",false);
        MainActivity.isAllUnlocked = preferences.getBoolean("isAllUnlocked", false);
        // Without a purchase the interstitials are loaded, otherwise the ad item is removed from the desktop
        if (MainActivity.isAdRemoved || MainActivity.isAllUnlocked) {
            List<DesktopItem> itemsToRemove = DesktopItem.getAdsItem("Desktop");
            // Only the first matching ad item is copied and deleted; an empty result leaves the
            // desktop untouched.
            if(itemsToRemove.size() > 0) {
                // The row is copied field by field into a DesktopItemData because deleteItem takes
                // that type, not the DesktopItem row.
                DesktopItemData item = new DesktopItemData();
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

                DesktopItem.deleteItem(item);
                // Refresh only after the delete so the grid no longer shows the removed item.
                desktopView.refreshAppGrid();

            }
        } else {
            initializeInterstitial();
            requestNewInterstitial();
        }
        Log.d("InAppPurchase", "Loaded pkg: tank = " + MainActivity.isAdRemoved);
    }


    /**
     * Wires the start menu search box and binds appList to the grid. gv_apps must already be set
     * before this runs.
     */
    public void loadListView() {
        searchBar = findViewById(R.id.et_search);
        searchBar.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty query is filtered in upper case. Clearing the box re-sorts the full
                // list and redraws the grid, so no filter is left over.
                if (!s.toString().equals("")) {
                    getFilteredList(s.toString().toUpperCase());
                } else {
                    sortAppsAlphabetically(apps, false);
                    startMenuGridAdapter.notifyDataSetChanged();
                }
            }
        });
        searchBar.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    AppUtils.hideSoftKeyboard(MainActivity.this, searchBar);
                    searchBar.clearFocus();
                }
                // Returning false lets the key event continue to the default handling even after
                // Enter hides the keyboard.
                return false;
            }

        });
        searchBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Focus is requested first so that showSoftInput has a focused view to attach the
                // keyboard to.
                searchBar.requestFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchBar, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        this.startMenuGridAdapter = new StartMenuGridAdapter(this, this.appList);
        this.gv_apps.setAdapter(this.startMenuGridAdapter);
    }

    /**
     * Dispatches on the request code used to start each screen. Several codes only trigger an ad
     * check on return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case 12:
                // The task bar entry is changed only on success with an intent that carries the
                // "isTaskBar" extra.
                if (resultCode == RESULT_OK && data != null) {
                    if ((data.getBooleanExtra("isTaskBar", false))) {
                        // The old entry with this name is deleted before saving, so the name
                        // appears only once in the task bar.
                        this.taskBarDao.deleteItem(data.getStringExtra("name"));
                        this.taskBarDao.save(data.getStringExtra("name"),
                                data.getStringExtra("pkg"),
                                data.getStringExtra("activity_info"));
                        replaceTaskBarApp();
                    }
                }
                break;
            case 13:
                // The hidden-app setting may have changed in the settings screen, so it is re-read
                // before the app list is rebuilt.
                this.isShowHiddenApp = this.sharedPreferences.getBoolean("isShowHiddenApp", false);
                loadApps();
                if (startMenuGridAdapter != null)
                    startMenuGridAdapter.notifyDataSetChanged();
                checkAndShowAd();
                break;
            case 14:
                // A stored non-empty PIN means one already exists, so the button switches to
                // "change" mode. onClick relies on this text.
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
                    Uri treeUri = data.getData();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Only the read and write grant bits from the result may be persisted.
                        // Other flag bits are masked off before the call.
                        final int takeFlags = data.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                        List<UriPermission> persistedUris = getContentResolver().getPersistedUriPermissions();
                        // Checks the first entry of the persisted grant list, not the result URI
                        // itself.
                        UriPermission uriPermission = persistedUris.get(0);
                        Uri uri = uriPermission.getUri();
                        String name = uri.toString();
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
                // The demo is marked as seen once, so it is not shown again.
                if (this.sharedPreferences.getBoolean("isShowDemo", true)) {
                    this.editor.putBoolean("isShowDemo", false);
                    this.editor.apply();
                }
                break;
            case 100:
                if (resultCode == RESULT_OK) {
                    if (imageUri != null) {
                        String imagePath = AppUtils.getPathFromUri(this, imageUri);
                        // The previous wallpaper bitmap is recycled before a new one is decoded,
                        // so only one scaled copy is held at a time.
                        if (scaledImage != null) {
                            scaledImage.recycle();
                            scaledImage = null;
                        }

                        if (imagePath != null) {
                            scaledImage = AppUtils.ifRotationRequired(imagePath, false, this);
                            // Closes the file browser and shows the desktop grid so the new
                            // wallpaper is visible.
                            if (grid_layout.getVisibility() == View.GONE) {
                                grid_layout.setVisibility(View.VISIBLE);
                                fragment_layout.setVisibility(View.GONE);
                                folder_opened.setBackgroundResource(0);
                            }
                            if (scaledImage != null) {
                                int sdk = Build.VERSION.SDK_INT;
                                AppUtils.setMobWallpaper(this, scaledImage);
                            } else Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_SHORT).show();
                    }
                    else Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_SHORT).show();
                }
                // Runs for every result, including cancel, and restores user-controlled
                // orientation 3 seconds later.
                grid_layout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }
                }, 3000);
                break;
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
                                int sdk = Build.VERSION.SDK_INT;
                                AppUtils.setMobWallpaper(this, scaledImage);
                                // Returning here skips the remaining cases, the same as break; the
                                // failure paths below show a toast instead.
                                return;
                            } else
                                Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_SHORT).show();
                    }
                    else Toast.makeText(this, R.string.unable_open_image, Toast.LENGTH_LONG).show();
                }
                break;
            case 1243:
                if (resultCode == RESULT_OK) {
                    // The desktop shortcut is removed only when a package was recorded. The app
                    // list is reloaded after any successful uninstall.
                    if (appToBeDeletedPkg != null) {
                        DesktopItem.deleteItemByPkg(appToBeDeletedPkg);
                        desktopView.refreshAppGrid();
                    }
                    reLoadApps(false);

                }
                break;
            // Purchase flow results are handed to the billing helper. They are ignored if it was
            // never created.
            case 10001:
                // Pass on the activity result to the billing helper for handling
                if (mHelper != null) {
                    mHelper.handleActivityResult(requestCode,
                            resultCode, data);
                }
                break;
            case 16061:
                String yes = getString(R.string.yes);
                String no = getString(R.string.no);
                // The weather is refreshed only if the user granted location in the settings
                // screen just closed.
                if (AppUtils.hasPermissions(this, LOCATION_PERMISSION)) {
                    refreshWeather(true);
                }

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: start menu, then launcher settings, then file
        // browser state. Nothing happens on the bare desktop.
        if (this.startMenu.getVisibility() == View.VISIBLE) {
            hideMenu();
            return;
        }
        else if (ll_launcher_settings.getVisibility() == View.VISIBLE) {
            hideLauncherSettingsMenu();
            return;
        }
        else if (this.fragment_layout != null && this.fragment_layout.getVisibility() == View.VISIBLE) {
            // Leaving multi-select mode takes priority over navigation. Every file is deselected
            // so no stale selection remains.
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
            // The more-apps listing returns to home, any other non-home folder goes up one level,
            // and only at home is the browser closed.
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
     * Routes clicks from the settings panel, start menu and quick toggles by view id.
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
                // The button label set in onActivityResult decides whether a PIN is created or
                // changed. With any other label, no activity is started.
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
                DefaultLauncherDialog defaultLauncherDialog = new DefaultLauncherDialog(this);
                defaultLauncherDialog.launchHomeOrClearDefaultsDialog();
                break;

            case R.id.ll_remove_ads:
                onRemoveAdButtonClicked("no_ads");
                break;
            case R.id.iv_share:
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName;
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(share);
                break;
            case R.id.iv_rate_us:

                // Tries the Play Store app first and falls back to the web page when no activity
                // handles the market scheme.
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
                // If no settings screen is available, the exception is logged and the tap does
                // nothing.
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
            case R.id.tv_brightness:
                //Check for system settings modification permission
                if (AppUtils.checkSystemWritePermission(this)) {

                    setBrightness();

                } else
                    AppUtils.openAndroidPermissionsMenu(this);
                displayBrightness();

                break;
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

}

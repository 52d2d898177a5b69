package com.calroro.scifilauncher.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The launcher's settings flags and theme values, each kept in the default shared preferences.
 */
public class AppPrefs {

    /**
     * These strings are the stored key names. Changing one leaves the existing setting behind, and
     * the getter falls back to its default.
     */
    private static final String NAV_KEYS_ENABLED = "isNavKeysEnabled";
    private static final String PUSH_NOTI_ENABLED = "isPushNotiEnabled";
    // MainActivity reads this key directly into isShowHiddenApp at start.
    private static final String SHOW_HIDDEN_APPS = "isShowHiddenApp";
    private static final String START_LAUNCHER_ENABLED = "isStartLauncherEnabled";
    private static final String LOCK_FILE_MANAGER = "isLockFileManager";
    private static final String FAHRENHEIT_UNIT = "isFahrenheitUnit";
    private static final String RELOAD_APPS = "isReloadApps";
    private static final String REFRESH_GRID = "isRefreshGrid";
    private static final String PORT_FIRST_TIME = "isPortFirstTime";
    private static final String LAND_FIRST_TIME = "isLandFirstTime";
    private static final String THEME_FOLDER_NAME = "themeFolderName";
    private static final String TIME_COLOR = "timeColor";
    private static final String DESKTOP_APP_COLOR = "desktopAppColor";
    /**
     * Stored as an int; reading it with getBoolean or getString would throw ClassCastException.
     */
    private static final String GRID_SIZE = "grid_size";

    private static SharedPreferences prefs(Context context) {
        // These are the same default preferences that AppUtils, GpsTracker and MainActivity write,
        // so key names must not clash with theirs.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a read through the same preferences sees the
        // new value immediately.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getNavKeysEnabled(Context context) {
        return prefs(context).getBoolean(NAV_KEYS_ENABLED, false);
    }

    public static void setNavKeysEnabled(Context context, boolean enabled) {
        putBoolean(context, NAV_KEYS_ENABLED, enabled);
    }

    public static boolean getPushNotiEnabled(Context context) {
        // Defaults to on, so NotificationService forwards notifications until the user turns
        // badges off.
        return prefs(context).getBoolean(PUSH_NOTI_ENABLED, true);
    }

    public static void setPushNotiEnabled(Context context, boolean enabled) {
        putBoolean(context, PUSH_NOTI_ENABLED, enabled);
    }

    public static boolean getShowHiddenApps(Context context) {
        return prefs(context).getBoolean(SHOW_HIDDEN_APPS, false);
    }

    public static void setShowHiddenApps(Context context, boolean show) {
        putBoolean(context, SHOW_HIDDEN_APPS, show);
    }

    public static boolean getStartLauncherEnabled(Context context) {
        return prefs(context).getBoolean(START_LAUNCHER_ENABLED, false);
    }

    public static void setStartLauncherEnabled(Context context, boolean enabled) {
        putBoolean(context, START_LAUNCHER_ENABLED, enabled);
    }

    public static boolean getLockFileManager(Context context) {
        return prefs(context).getBoolean(LOCK_FILE_MANAGER, false);
    }

    public static void setLockFileManager(Context context, boolean lock) {
        putBoolean(context, LOCK_FILE_MANAGER, lock);
    }

    public static boolean getFahrenheitUnit(Context context) {
        return prefs(context).getBoolean(FAHRENHEIT_UNIT, false);
    }

    public static void setFahrenheitUnit(Context context, boolean fahrenheit) {
        putBoolean(context, FAHRENHEIT_UNIT, fahrenheit);
    }

    /**
     * Set when the start menu's app list must be rebuilt when the launcher settings close.
     */
    public static boolean getReloadApps(Context context) {
        return prefs(context).getBoolean(RELOAD_APPS, false);
    }

    public static void setReloadApps(Context context, boolean reload) {
        putBoolean(context, RELOAD_APPS, reload);
    }

    /**
     * Set when the desktop grid size changed and its items must be laid out again.
     */
    public static boolean getRefreshGrid(Context context) {
        return prefs(context).getBoolean(REFRESH_GRID, false);
    }

    public static void setRefreshGrid(Context context, boolean refresh) {
        putBoolean(context, REFRESH_GRID, refresh);
    }

    /**
     * How many icon columns the desktop has in portrait, 4 by default.
     */
    public static int getGridSize(Context context) {
        return prefs(context).getInt(GRID_SIZE, 4);
    }

    public static void setGridSize(Context context, int size) {
        // Stored with putInt to match getGridSize's getInt.
        prefs(context).edit().putInt(GRID_SIZE, size).apply();
    }

    /**
     * Asks the desktop to work out its portrait layout afresh.
     */
    public static void setPortFirstTime(Context context, boolean firstTime) {
        putBoolean(context, PORT_FIRST_TIME, firstTime);
    }

    /**
     * Asks the desktop to work out its landscape layout afresh.
     */
    public static void setLandFirstTime(Context context, boolean firstTime) {
        putBoolean(context, LAND_FIRST_TIME, firstTime);
    }

    /**
     * The applied icon pack's folder drawable name, or null for the launcher's own.
     */
    public static String getThemeFolderName(Context context) {
        return prefs(context).getString(THEME_FOLDER_NAME, null);
    }

    public static void setThemeFolderName(Context context, String name) {
        // A null name removes the key, and getThemeFolderName then returns null.
        putString(context, THEME_FOLDER_NAME, name);
    }

    /**
     * The applied icon pack's clock colour.
     */
    public static void setTimeColor(Context context, String color) {
        putString(context, TIME_COLOR, color);
    }

    /**
     * The colour of the desktop icons' labels ("#RRGGBB"), white by default.
     */
    public static String getDesktopAppColor(Context context) {
        return prefs(context).getString(DESKTOP_APP_COLOR, "#ffffff");
    }

    public static void setDesktopAppColor(Context context, String color) {
        putString(context, DESKTOP_APP_COLOR, color);
    }
}

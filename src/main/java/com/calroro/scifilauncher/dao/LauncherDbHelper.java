package com.calroro.scifilauncher.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The launcher's one SQLite database: desktop items, desktop and folder app lists, hidden apps,
 * start menu and task bar slots, and the applied theme's icons. LauncherApplication creates it
 * with the application Context; the DAOs and DesktopDatabase reach it through get().
 */
public class LauncherDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "launcher.db";
    private static final int DB_VERSION = 1;
    private static LauncherDbHelper instance;

    private LauncherDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Opens the database for this application; called from LauncherApplication.onCreate.
     */
    public static void init(Context context) {
        instance = new LauncherDbHelper(context.getApplicationContext());
    }

    public static LauncherDbHelper get() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE desktop_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, label TEXT, type TEXT, pkg TEXT,"
                + " infoName TEXT, resIdName TEXT, url TEXT, time TEXT, parentFolder TEXT, themePackage TEXT,"
                + " themeResIdName TEXT, useTheme INTEGER, useMask INTEGER, isHidden INTEGER, isSystemWidget INTEGER,"
                + " notiColor INTEGER, noti_count INTEGER, folderIconIndex INTEGER, widgetId INTEGER,"
                + " xP INTEGER, yP INTEGER, xL INTEGER, yL INTEGER)");
        db.execSQL("CREATE TABLE desktop_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pkg TEXT, infoName TEXT,"
                + " isApp INTEGER, isHidden INTEGER, noti_count INTEGER, folderIconIndex INTEGER)");
        db.execSQL("CREATE TABLE desktop_folder_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, appName TEXT, pkg TEXT,"
                + " infoName TEXT, folderName TEXT)");
        db.execSQL("CREATE TABLE hidden_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pkg TEXT)");
        db.execSQL("CREATE TABLE task_bar (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pkg TEXT, infoName TEXT)");
        db.execSQL("CREATE TABLE theme_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, drawableID INTEGER, pkgName TEXT,"
                + " bgID INTEGER, iconName TEXT)");
        db.execSQL("CREATE TABLE theme_app_icons (_id INTEGER PRIMARY KEY AUTOINCREMENT, themePackage TEXT,"
                + " iconName TEXT, label TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

package com.calroro.scifilauncher.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's one SQLite database: desktop items, desktop and folder app lists, hidden apps,
 * start menu and task bar slots, and the applied theme's icons. LauncherApplication creates it
 * with the application Context; the DAOs and DesktopDatabase reach it through get() and read
 * and clear their tables with query and deleteAll.
 */
public class LauncherDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "launcher.db";
    /**
     * onUpgrade runs only when this number rises above the version stored on the device.
     */
    private static final int DB_VERSION = 1;
    /**
     * Null until init runs. get, query and deleteAll rely on init having been called first.
     */
    private static LauncherDbHelper instance;

    private LauncherDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Opens the database for this application; called from LauncherApplication.onCreate.
     */
    public static void init(Context context) {
        // The application Context keeps this static from holding on to an Activity.
        instance = new LauncherDbHelper(context.getApplicationContext());
    }

    public static LauncherDbHelper get() {
        return instance;
    }

    /**
     * Makes one object of the cursor's current row.
     */
    public interface RowReader<T> {
        T read(Cursor c);
    }

    /**
     * The rows of table that match selection (every row when it is null), in the order they were
     * stored, each made by reader.
     */
    public static <T> List<T> query(String table, String selection, String[] args, RowReader<T> reader) {
        List<T> list = new ArrayList<>();
        // Since AUTOINCREMENT never reuses an _id, ascending _id gives insertion order.
        Cursor c = instance.getReadableDatabase().query(table, null, selection, args, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                list.add(reader.read(c));
            }
        } finally {
            // The cursor is closed even when the reader throws.
            c.close();
        }
        return list;
    }

    public static void deleteAll(String table) {
        // A null where clause deletes every row of the table.
        instance.getWritableDatabase().delete(table, null, null);
    }

    /**
     * The text in the named column of the cursor's row.
     */
    public static String text(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    public static int number(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    /**
     * A boolean stored as 0 or 1.
     */
    public static boolean flag(Cursor c, String column) {
        // Any nonzero value counts as true.
        return number(c, column) != 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, creating every table at once.
        db.execSQL("CREATE TABLE desktop_items (_id INTEGER PRIMARY KEY AUTOINCREMENT, label TEXT, type TEXT, pkg TEXT,"
                + " infoName TEXT, resIdName TEXT, url TEXT, time TEXT, parentFolder TEXT, themePackage TEXT,"
                + " themeResIdName TEXT, useTheme INTEGER, useMask INTEGER, isHidden INTEGER, isSystemWidget INTEGER,"
                + " notiColor INTEGER, noti_count INTEGER, folderIconIndex INTEGER, widgetId INTEGER,"
                + " xP INTEGER, yP INTEGER, xL INTEGER, yL INTEGER)");
        db.execSQL("CREATE TABLE desktop_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pkg TEXT, infoName TEXT,"
                + " isApp INTEGER, isHidden INTEGER, noti_count INTEGER, folderIconIndex INTEGER)");
        db.execSQL("CREATE TABLE desktop_folder_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, appName TEXT, pkg TEXT,"
                + " infoName TEXT)");
        db.execSQL("CREATE TABLE hidden_apps (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pkg TEXT)");
        db.execSQL("CREATE TABLE task_bar (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, pkg TEXT, infoName TEXT)");
        db.execSQL("CREATE TABLE theme_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, drawableID INTEGER, pkgName TEXT,"
                + " bgID INTEGER, iconName TEXT)");
        db.execSQL("CREATE TABLE theme_app_icons (_id INTEGER PRIMARY KEY AUTOINCREMENT, themePackage TEXT,"
                + " iconName TEXT, label TEXT, type TEXT)");
    }

    /**
     * Alters no table, so existing installs keep the schema created by onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

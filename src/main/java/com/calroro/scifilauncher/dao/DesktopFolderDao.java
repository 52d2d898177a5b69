package com.calroro.scifilauncher.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the folder app list (table desktop_folder_apps): written back whole with bulkInsert.
 */
public class DesktopFolderDao {
    private static final String TABLE = "desktop_folder_apps";

    /**
     * Inserts every entry in one transaction.
     */
    public void bulkInsert(List<DesktopFolderApp> apps) {
        SQLiteDatabase db = LauncherDbHelper.get().getWritableDatabase();
        db.beginTransaction();
        try {
            for (DesktopFolderApp app : apps) {
                ContentValues values = new ContentValues();
                values.put("appName", app.appName);
                values.put("pkg", app.pkg);
                values.put("infoName", app.infoName);
                values.put("folderName", app.folderName);
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll() {
        LauncherDbHelper.get().getWritableDatabase().delete(TABLE, null, null);
    }

    public List<DesktopFolderApp> getAll() {
        List<DesktopFolderApp> list = new ArrayList<>();
        Cursor c = LauncherDbHelper.get().getReadableDatabase()
                .query(TABLE, null, null, null, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                DesktopFolderApp app = new DesktopFolderApp();
                app.appName = c.getString(c.getColumnIndexOrThrow("appName"));
                app.pkg = c.getString(c.getColumnIndexOrThrow("pkg"));
                app.infoName = c.getString(c.getColumnIndexOrThrow("infoName"));
                app.folderName = c.getString(c.getColumnIndexOrThrow("folderName"));
                list.add(app);
            }
        } finally {
            c.close();
        }
        return list;
    }
}

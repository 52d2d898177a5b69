/*
 * Writes folder apps into desktop_folder_apps and reads them back in insertion order through
 * LauncherDbHelper.query. bulkInsert does not clear the table, so a caller replacing the list must
 * run deleteAll first or the rows are duplicated.
 */
package com.calroro.scifilauncher.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import static com.calroro.scifilauncher.dao.LauncherDbHelper.text;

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
        // One transaction gives one commit for the whole batch; an exception before
        // setTransactionSuccessful rolls back every row inserted so far.
        db.beginTransaction();
        try {
            for (DesktopFolderApp app : apps) {
                ContentValues values = new ContentValues();
                values.put("appName", app.appName);
                values.put("pkg", app.pkg);
                values.put("infoName", app.infoName);
                // insert's result is not checked, so a row that fails is skipped and the loop goes
                // on.
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll() {
        LauncherDbHelper.deleteAll(TABLE);
    }

    public List<DesktopFolderApp> getAll() {
        return LauncherDbHelper.query(TABLE, null, null, c -> {
            DesktopFolderApp app = new DesktopFolderApp();
            app.appName = text(c, "appName");
            app.pkg = text(c, "pkg");
            app.infoName = text(c, "infoName");
            return app;
        });
    }
}

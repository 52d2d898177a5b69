package com.calroro.scifilauncher.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the hidden apps (table hidden_apps).
 */
public class HiddenAppDao {
    private static final String TABLE = "hidden_apps";

    public void save(String name, String pkg) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("pkg", pkg);
        LauncherDbHelper.get().getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Unhides the app with this package.
     */
    public void deleteItem(String pkg) {
        LauncherDbHelper.get().getWritableDatabase().delete(TABLE, "pkg = ?", new String[]{pkg});
    }

    public List<HiddenApp> getAll() {
        List<HiddenApp> list = new ArrayList<>();
        Cursor c = LauncherDbHelper.get().getReadableDatabase()
                .query(TABLE, null, null, null, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                HiddenApp app = new HiddenApp();
                app.name = c.getString(c.getColumnIndexOrThrow("name"));
                app.pkg = c.getString(c.getColumnIndexOrThrow("pkg"));
                list.add(app);
            }
        } finally {
            c.close();
        }
        return list;
    }
}

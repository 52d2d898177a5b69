/*
 * Adds hidden_apps rows by label and package, removes them by package and reads back only the
 * labels.
 */
package com.calroro.scifilauncher.dao;

import android.content.ContentValues;

import java.util.List;

import static com.calroro.scifilauncher.dao.LauncherDbHelper.text;

/**
 * Stores the hidden apps (table hidden_apps).
 */
public class HiddenAppDao {
    private static final String TABLE = "hidden_apps";

    /**
     * Saving the same package twice adds a second row, and deleteItem then removes both.
     */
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
        // Matches on pkg alone, so every hidden entry of that package is removed, whatever its
        // label.
        LauncherDbHelper.get().getWritableDatabase().delete(TABLE, "pkg = ?", new String[]{pkg});
    }

    public List<HiddenApp> getAll() {
        return LauncherDbHelper.query(TABLE, null, null, c -> {
            HiddenApp app = new HiddenApp();
            app.name = text(c, "name");
            return app;
        });
    }
}

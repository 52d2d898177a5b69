package com.calroro.scifilauncher.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the theme icons given to apps (table theme_app_icons).
 */
public class ThemeAppIconsDao {
    private static final String TABLE = "theme_app_icons";

    public void save(String themePackage, String iconName, String label, String type) {
        ContentValues values = new ContentValues();
        values.put("themePackage", themePackage);
        values.put("iconName", iconName);
        values.put("label", label);
        values.put("type", type);
        LauncherDbHelper.get().getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The rows for the item with this label.
     */
    public List<ThemeAppIcon> getItem(String label) {
        return query("label = ?", new String[]{label});
    }

    public List<ThemeAppIcon> getAll() {
        return query(null, null);
    }

    public void deleteAll() {
        LauncherDbHelper.get().getWritableDatabase().delete(TABLE, null, null);
    }

    private List<ThemeAppIcon> query(String selection, String[] args) {
        List<ThemeAppIcon> list = new ArrayList<>();
        Cursor c = LauncherDbHelper.get().getReadableDatabase()
                .query(TABLE, null, selection, args, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                ThemeAppIcon icon = new ThemeAppIcon();
                icon.themePackage = c.getString(c.getColumnIndexOrThrow("themePackage"));
                icon.iconName = c.getString(c.getColumnIndexOrThrow("iconName"));
                icon.label = c.getString(c.getColumnIndexOrThrow("label"));
                icon.type = c.getString(c.getColumnIndexOrThrow("type"));
                list.add(icon);
            }
        } finally {
            c.close();
        }
        return list;
    }
}

/*
 * Records which theme icon each launcher item was given, in the theme_app_icons table, through
 * LauncherDbHelper. save writes the theme package, the icon name and the item's label and type.
 * getItem and getAll both go through the private query, which reads back only themePackage and
 * iconName, so label and type act as filters and are never returned. deleteAll empties the table.
 */
package com.calroro.scifilauncher.dao;

import android.content.ContentValues;

import java.util.List;

import static com.calroro.scifilauncher.dao.LauncherDbHelper.text;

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
        // Matches on label alone, so rows for items of different types that share a label all come
        // back together.
        return query("label = ?", new String[]{label});
    }

    public List<ThemeAppIcon> getAll() {
        return query(null, null);
    }

    public void deleteAll() {
        LauncherDbHelper.deleteAll(TABLE);
    }

    /**
     * selection and args are handed on as a pair; getAll passes null for both to read the whole
     * table.
     */
    private List<ThemeAppIcon> query(String selection, String[] args) {
        return LauncherDbHelper.query(TABLE, selection, args, c -> {
            ThemeAppIcon icon = new ThemeAppIcon();
            icon.themePackage = text(c, "themePackage");
            icon.iconName = text(c, "iconName");
            return icon;
        });
    }
}

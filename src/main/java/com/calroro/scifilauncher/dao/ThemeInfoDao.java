/*
 * Holds one row per drawable of the applied theme in the theme_info table, through
 * LauncherDbHelper. save stores the drawable id, the package or key it stands for, the theme's
 * background id and the icon name. getAll reads each row into a ThemeInfo, and deleteAll empties
 * the table.
 */
package com.calroro.scifilauncher.dao;

import android.content.ContentValues;

import java.util.List;

import static com.calroro.scifilauncher.dao.LauncherDbHelper.number;
import static com.calroro.scifilauncher.dao.LauncherDbHelper.text;

/**
 * Stores the applied theme's drawables (table theme_info; bgID is the theme's icon background).
 */
public class ThemeInfoDao {
    private static final String TABLE = "theme_info";

    public void save(int drawableID, String pkgName, int bgID, String iconName) {
        ContentValues values = new ContentValues();
        values.put("drawableID", drawableID);
        values.put("pkgName", pkgName);
        // bgID is written with every row, but getAll does not copy it into ThemeInfo.
        values.put("bgID", bgID);
        values.put("iconName", iconName);
        LauncherDbHelper.get().getWritableDatabase().insert(TABLE, null, values);
    }

    public List<ThemeInfo> getAll() {
        return LauncherDbHelper.query(TABLE, null, null, c -> {
            ThemeInfo info = new ThemeInfo();
            // number reads the int column; the id belongs to the theme package's resources.
            info.drawableID = number(c, "drawableID");
            info.pkgName = text(c, "pkgName");
            info.iconName = text(c, "iconName");
            return info;
        });
    }

    public void deleteAll() {
        LauncherDbHelper.deleteAll(TABLE);
    }
}

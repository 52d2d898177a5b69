package com.calroro.scifilauncher.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the applied theme's drawables (table theme_info).
 */
public class ThemeInfoDao {
    private static final String TABLE = "theme_info";

    public void save(int drawableID, String pkgName, int bgID, String iconName) {
        ContentValues values = new ContentValues();
        values.put("drawableID", drawableID);
        values.put("pkgName", pkgName);
        values.put("bgID", bgID);
        values.put("iconName", iconName);
        LauncherDbHelper.get().getWritableDatabase().insert(TABLE, null, values);
    }

    public List<ThemeInfo> getAll() {
        List<ThemeInfo> list = new ArrayList<>();
        Cursor c = LauncherDbHelper.get().getReadableDatabase()
                .query(TABLE, null, null, null, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                ThemeInfo info = new ThemeInfo();
                info.drawableID = c.getInt(c.getColumnIndexOrThrow("drawableID"));
                info.pkgName = c.getString(c.getColumnIndexOrThrow("pkgName"));
                info.bgID = c.getInt(c.getColumnIndexOrThrow("bgID"));
                info.iconName = c.getString(c.getColumnIndexOrThrow("iconName"));
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteAll() {
        LauncherDbHelper.get().getWritableDatabase().delete(TABLE, null, null);
    }
}

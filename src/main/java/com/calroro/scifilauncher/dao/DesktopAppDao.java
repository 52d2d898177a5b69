package com.calroro.scifilauncher.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and clears the saved desktop app list (table desktop_apps).
 */
public class DesktopAppDao {
    private static final String TABLE = "desktop_apps";

    public void deleteAll() {
        LauncherDbHelper.get().getWritableDatabase().delete(TABLE, null, null);
    }

    public List<DesktopAppEntry> getAll() {
        List<DesktopAppEntry> list = new ArrayList<>();
        Cursor c = LauncherDbHelper.get().getReadableDatabase()
                .query(TABLE, null, null, null, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                DesktopAppEntry entry = new DesktopAppEntry();
                entry.name = c.getString(c.getColumnIndexOrThrow("name"));
                entry.pkg = c.getString(c.getColumnIndexOrThrow("pkg"));
                entry.infoName = c.getString(c.getColumnIndexOrThrow("infoName"));
                entry.isApp = c.getInt(c.getColumnIndexOrThrow("isApp")) != 0;
                entry.isHidden = c.getInt(c.getColumnIndexOrThrow("isHidden")) != 0;
                entry.noti_count = c.getInt(c.getColumnIndexOrThrow("noti_count"));
                entry.folderIconIndex = c.getInt(c.getColumnIndexOrThrow("folderIconIndex"));
                list.add(entry);
            }
        } finally {
            c.close();
        }
        return list;
    }
}

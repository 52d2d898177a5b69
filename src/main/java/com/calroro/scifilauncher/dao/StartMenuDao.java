package com.calroro.scifilauncher.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the start menu slots (table start_menu).
 */
public class StartMenuDao {
    private static final String TABLE = "start_menu";

    public List<StartMenuItem> getAll() {
        List<StartMenuItem> list = new ArrayList<>();
        Cursor c = LauncherDbHelper.get().getReadableDatabase()
                .query(TABLE, null, null, null, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                StartMenuItem item = new StartMenuItem();
                item.name = c.getString(c.getColumnIndexOrThrow("name"));
                item.pkg = c.getString(c.getColumnIndexOrThrow("pkg"));
                item.infoName = c.getString(c.getColumnIndexOrThrow("infoName"));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }
}

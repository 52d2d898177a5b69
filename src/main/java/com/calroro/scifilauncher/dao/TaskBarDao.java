package com.calroro.scifilauncher.dao;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the task bar slots (table task_bar), one row per slot name.
 */
public class TaskBarDao {
    private static final String TABLE = "task_bar";

    public void save(String name, String pkg, String infoName) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("pkg", pkg);
        values.put("infoName", infoName);
        LauncherDbHelper.get().getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Empties the slot with this name.
     */
    public void deleteItem(String name) {
        LauncherDbHelper.get().getWritableDatabase().delete(TABLE, "name = ?", new String[]{name});
    }

    public List<TaskBarItem> getAll() {
        List<TaskBarItem> list = new ArrayList<>();
        Cursor c = LauncherDbHelper.get().getReadableDatabase()
                .query(TABLE, null, null, null, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                TaskBarItem item = new TaskBarItem();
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

/*
 * Keeps which app is pinned to each task bar slot, in the task_bar table, through the shared
 * LauncherDbHelper. save adds a row for a slot name, deleteItem removes the rows for that name,
 * and getAll turns every row back into a TaskBarItem.
 */
package com.calroro.scifilauncher.dao;

import android.content.ContentValues;

import java.util.List;

import static com.calroro.scifilauncher.dao.LauncherDbHelper.text;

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
        // Nothing here removes an earlier row stored under the same name; clearing a slot is left
        // to deleteItem.
        LauncherDbHelper.get().getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Empties the slot with this name.
     */
    public void deleteItem(String name) {
        LauncherDbHelper.get().getWritableDatabase().delete(TABLE, "name = ?", new String[]{name});
    }

    public List<TaskBarItem> getAll() {
        return LauncherDbHelper.query(TABLE, null, null, c -> {
            TaskBarItem item = new TaskBarItem();
            item.name = text(c, "name");
            item.pkg = text(c, "pkg");
            item.infoName = text(c, "infoName");
            return item;
        });
    }
}

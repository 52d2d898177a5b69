/*
 * Maps each desktop_apps row, oldest first, to a DesktopAppEntry through LauncherDbHelper.query,
 * and deleteAll empties the table.
 */
package com.calroro.scifilauncher.dao;

import java.util.List;

import static com.calroro.scifilauncher.dao.LauncherDbHelper.flag;
import static com.calroro.scifilauncher.dao.LauncherDbHelper.number;
import static com.calroro.scifilauncher.dao.LauncherDbHelper.text;

/**
 * Reads and clears the saved desktop app list (table desktop_apps).
 */
public class DesktopAppDao {
    private static final String TABLE = "desktop_apps";

    public void deleteAll() {
        LauncherDbHelper.deleteAll(TABLE);
    }

    public List<DesktopAppEntry> getAll() {
        // A null selection reads every row of the table.
        return LauncherDbHelper.query(TABLE, null, null, c -> {
            DesktopAppEntry entry = new DesktopAppEntry();
            entry.name = text(c, "name");
            entry.pkg = text(c, "pkg");
            entry.infoName = text(c, "infoName");
            // isApp and isHidden read as true for any nonzero stored number.
            entry.isApp = flag(c, "isApp");
            entry.isHidden = flag(c, "isHidden");
            entry.noti_count = number(c, "noti_count");
            entry.folderIconIndex = number(c, "folderIconIndex");
            return entry;
        });
    }
}

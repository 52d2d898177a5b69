/*
 * Checks what the first boot of MainActivity seeds: the desktop items in id order, the two widget
 * rows, the visible task bar buttons, and a start menu that holds every app in PhoneApps.PHONE. A
 * second test writes a row into the desktop_apps table before booting and expects that app to be
 * placed on the desktop.
 */
package com.calroro.scifilauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;

import com.calroro.scifilauncher.dao.LauncherDbHelper;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.data.DesktopDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartSeedsTheDesktopTaskBarAndStartMenu() {
        MainActivity activity = Launcher.boot().get();

        // The five default items, in ascending id order.
        assertEquals(Arrays.asList("Theme", "Recycle Bin", "WhatsApp", "YouTube", "Google"), desktopLabels());

        List<Integer> widgets = new ArrayList<>();
        for (DesktopDatabase item : DesktopDatabase.getAll("Widgets", "ASC")) {
            widgets.add(item.widgetId);
        }
        // widgetId of each stored widget row, in ascending order.
        assertEquals(Arrays.asList(10001, 10004), widgets);

        for (int id : new int[]{R.id.start, R.id.ib_call, R.id.ib_msgs, R.id.chrome, R.id.folder}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }

        List<String> menu = new ArrayList<>();
        for (int i = 0; i < activity.startMenuGridAdapter.getCount(); i++) {
            menu.add(((com.calroro.scifilauncher.model.AppInfo) activity.startMenuGridAdapter.getItem(i)).label);
        }
        // Each PHONE entry's first element is the label the menu must contain.
        for (String[] app : PhoneApps.PHONE) {
            assertTrue(app[0] + " in " + menu, menu.contains(app[0]));
        }
    }

    @Test
    public void savedDesktopAppListIsPlacedOnFirstStart() {
        ContentValues row = new ContentValues();
        row.put("name", "Chrome");
        row.put("pkg", "com.android.chrome");
        row.put("isApp", 1);
        row.put("folderIconIndex", -1);
        // The row goes into the launcher's database before boot, so the first start reads it while
        // seeding.
        LauncherDbHelper.get().getWritableDatabase().insert("desktop_apps", null, row);
        Launcher.boot();

        List<String> desktop = desktopLabels();
        assertTrue(desktop.toString(), desktop.contains("Chrome"));
    }

    private static List<String> desktopLabels() {
        List<String> labels = new ArrayList<>();
        for (DesktopDatabase item : DesktopDatabase.getAll("Desktop", "ASC")) {
            labels.add(item.label);
        }
        return labels;
    }
}

/*
 * Checks desktop storage in DesktopDatabase by driving MainActivity: items are added through the
 * start menu popup or addShortcut. Stored rows are compared as strings of portrait and landscape
 * cell positions. place and placeOf convert between cell indexes and the pixel values kept in xP,
 * yP, xL and yL, using the fixed CELL. packageOpenedByTap taps the middle of a cell to see which
 * app the desktop starts. The static purchase flags are cleared before each test.
 * longClickStartMenuApp, popupView and tap are package-visible static helpers.
 */
package com.calroro.scifilauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.calroro.scifilauncher.model.AppInfo;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.data.DesktopDatabase;
import desktop.model.DesktopItem;
import desktop.utils.DesktopBitmapUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The stored desktop: items keep their cells across a restart, the grid's shortcut limit, the
 * single ad item and hiding an app from the start menu. The default screen (320x470 px) gives a
 * portrait grid of 4 columns by 5 rows of 80 px cells; the first start fills column 0 with
 * Theme, Recycle Bin, WhatsApp, YouTube and Google.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    /**
     * placeOf and desktop divide stored pixels by this value, so every expected position assumes
     * 80 px cells.
     */
    private static final int CELL = 80;

    @Before
    public void reset() {
        MainActivity.isAdRemoved = false;
        MainActivity.isAllUnlocked = false;
    }

    @Test
    public void desktopSurvivesRestart() {
        ActivityController<MainActivity> first = Launcher.boot();
        MainActivity activity = first.get();
        longClickStartMenuApp(activity, "Chrome");
        popupView(R.id.rl_shortcut).performClick();
        // Chrome takes portrait column 1, row 0, the first cell free after column 0. In landscape
        // it takes column 1, row 2.
        assertEquals(place(1, 0, 1, 2), placeOf("Chrome"));
        List<String> before = desktop();
        // The first activity is destroyed before the restart, so the second sees only what was
        // stored.
        first.pause().stop().destroy();

        MainActivity restarted = Launcher.restart().get();
        assertEquals(before, desktop());
        assertEquals("com.android.chrome", packageOpenedByTap(restarted, 1, 0));
        assertEquals("com.whatsapp", packageOpenedByTap(restarted, 0, 2));
    }

    @Test
    public void fullGridRefusesShortcuts() {
        MainActivity activity = Launcher.boot().get();
        // The 4 x 5 grid has 20 cells and the defaults hold 5, so 15 shortcuts fill it, and each
        // must report success.
        for (int i = 1; i <= 15; i++) {
            activity.addShortcut(new DesktopItem("App" + i, "AppIcon", "com.example.app" + i, "Main", false, 0));
            assertEquals(activity.getString(R.string.shortcut_created), ShadowToast.getTextOfLatestToast());
        }
        // The fifteenth lands in the last portrait cell, column 3, row 4, which is "240,320".
        assertEquals(place(3, 4, 4, 2), placeOf("App15"));

        activity.addShortcut(new DesktopItem("App16", "AppIcon", "com.example.app16", "Main", false, 0));
        assertEquals(activity.getString(R.string.shortcut_limit_reached), ShadowToast.getTextOfLatestToast());
        ArrayList<DesktopItem> more = new ArrayList<>();
        more.add(new DesktopItem("App17", "AppIcon", "com.example.app17", "Main", false, 0));
        // addItems returns false when no cell is free and stores nothing, so the count stays at
        // 20.
        assertFalse(DesktopBitmapUtils.addItems(more, "Desktop"));
        assertEquals(20, DesktopDatabase.getAll("Desktop", "ASC").size());
    }

    @Test
    public void secondAdItemReplacesFirst() {
        MainActivity activity = Launcher.boot().get();
        // Ad items use the five-argument constructor, which carries a url and a time.
        activity.addShortcut(new DesktopItem("Game", "AppAdIcon", "com.example.game", "game", "7"));
        activity.addShortcut(new DesktopItem("Chess", "AppIcon", "com.example.chess", "Main", false, 0));
        activity.addShortcut(new DesktopItem("Puzzle", "AppAdIcon", "com.example.puzzle", "puzzle", "14"));
        Launcher.runClock(Duration.ofSeconds(1));

        // Only the newer ad remains, with its own package, url and time. It sits in cell (1,0),
        // the first cell free after the defaults, and the ordinary shortcut stays in the next
        // cell.
        List<DesktopDatabase> ads = DesktopDatabase.getAdsItem("Desktop");
        assertEquals(1, ads.size());
        assertEquals("com.example.puzzle", ads.get(0).pkg);
        assertEquals("puzzle", ads.get(0).url);
        assertEquals("14", ads.get(0).time);
        assertEquals(place(1, 0, 1, 2), placeOf("Puzzle"));
        assertEquals(place(1, 1, 2, 0), placeOf("Chess"));
    }

    @Test
    public void hidingAppClearsOnlyItsShortcut() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("hideAppPin", "1234").commit();
        MainActivity activity = Launcher.boot().get();
        assertEquals(place(0, 2, 0, 2), placeOf("WhatsApp"));
        List<String> others = desktop();
        // The remaining rows in id order, in the same form desktop() builds, with the hidden app's
        // entry removed.
        others.remove("WhatsApp AppIcon com.whatsapp at " + place(0, 2, 0, 2));

        longClickStartMenuApp(activity, "WhatsApp");
        popupView(R.id.rl_hide_app).performClick();
        Launcher.runClock(Duration.ofSeconds(1));

        assertEquals(0, DesktopDatabase.getItemByLabel("WhatsApp", "Desktop").size());
        assertEquals(others, desktop());
        // The freed cell starts nothing, so packageOpenedByTap returns null.
        assertEquals(null, packageOpenedByTap(activity, 0, 2));
        // The neighbouring default shortcut keeps its row.
        assertEquals("com.google.android.youtube", DesktopDatabase.getItemByLabel("YouTube", "Desktop").get(0).pkg);
        // The hidden app is also dropped from MainActivity.apps.
        for (AppInfo app : MainActivity.apps) {
            assertFalse(app.label.equals("WhatsApp"));
        }
        // The freed cell is the first free one again.
        activity.addShortcut(new DesktopItem("Chess", "AppIcon", "com.example.chess", "Main", false, 0));
        assertEquals(place(0, 2, 0, 2), placeOf("Chess"));
    }

    /** Opens the start menu and long-presses the app's tile, which opens its popup. */
    static void longClickStartMenuApp(MainActivity activity, String label) {
        activity.findViewById(R.id.start).performClick();
        Launcher.runClock(Duration.ofSeconds(1));
        GridView grid = activity.findViewById(R.id.gv_apps);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((AppInfo) adapter.getItem(i)).label.equals(label)) {
                adapter.getView(i, null, grid).performLongClick();
                Launcher.runClock(Duration.ofMillis(500));
                return;
            }
        }
        throw new AssertionError(label + " is not in the start menu");
    }

    /**
     * Finds the id inside the newest popup window's content and fails when it is absent.
     */
    static View popupView(int id) {
        View view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** Taps the middle of a portrait desktop cell and gives the package the tap launched. */
    private static String packageOpenedByTap(MainActivity activity, int column, int row) {
        shadowOf(activity).clearNextStartedActivities();
        float x = column * CELL + CELL / 2f;
        float y = row * CELL + CELL / 2f;
        tap(activity, x, y);
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getPackage() != null ? started.getPackage()
                : started.getComponent() == null ? null : started.getComponent().getPackageName();
    }

    /** A short tap at (x, y) on the desktop. */
    static void tap(MainActivity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.desktopView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.desktopView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Launcher.runClock(Duration.ofMillis(500));
    }

    /**
     * Formats portrait and then landscape pixel positions. For example, place(1, 0, 1, 2) is "80,0
     * / 80,160".
     */
    private static String place(int columnP, int rowP, int columnL, int rowL) {
        return (columnP * CELL) + "," + (rowP * CELL) + " / " + (columnL * CELL) + "," + (rowL * CELL);
    }

    /**
     * Asserts exactly one row for the label, so a duplicate or missing item fails here.
     */
    private static String placeOf(String label) {
        List<DesktopDatabase> rows = DesktopDatabase.getItemByLabel(label, "Desktop");
        assertEquals(label, 1, rows.size());
        return place(rows.get(0).xP / CELL, rows.get(0).yP / CELL, rows.get(0).xL / CELL, rows.get(0).yL / CELL);
    }

    /** Every desktop row as "label type pkg at place", by id. */
    private static List<String> desktop() {
        List<String> rows = new ArrayList<>();
        for (DesktopDatabase row : DesktopDatabase.getAll("Desktop", "ASC")) {
            rows.add(row.label + " " + row.type + " " + row.pkg + " at "
                    + place(row.xP / CELL, row.yP / CELL, row.xL / CELL, row.yL / CELL));
        }
        return rows;
    }
}

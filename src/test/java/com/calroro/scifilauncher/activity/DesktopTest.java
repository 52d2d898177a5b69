/*
 * Each test boots MainActivity afresh through Launcher, drives DesktopView with synthetic touch
 * events on Robolectric's clock, and checks the stored desktop rows, the started intents and the
 * menu or window views added to the desktop. Presses aim inside an item's 80-pixel cell, found
 * from its stored xP and yP, and a menu is told apart by the listener class of its first row.
 */
package com.calroro.scifilauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.data.DesktopDatabase;
import desktop.menu.AppItemMenu;
import desktop.menu.DesktopMenu;
import desktop.menu.DirItemMenu;
import desktop.menu.FolderItemMenu;
import desktop.menu.SystemItemMenu;
import desktop.model.DesktopItem;
import desktop.utils.DesktopBitmapUtils;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The desktop through MainActivity: taps and long presses on DesktopView's cells open items and
 * show their menus, Remove keeps the other items in place, folders open with their apps and
 * WidgetsDialog adds widgets.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopTest {
    private MainActivity activity;
    private DesktopView desktop;

    @Before
    public void setUp() {
        // Static fields keep their values between tests in one JVM, so they are reset before each
        // boot.
        MainActivity.isAdRemoved = false;
        MainActivity.isAllUnlocked = false;
        activity = Launcher.boot().get();
        desktop = activity.desktopView;
        // Drops the intents started during boot so each test sees only its own.
        shadowOf(activity).clearNextStartedActivities();
    }

    @Test
    public void tapOnDesktopAppStartsItAndClearsItsBadge() {
        DesktopDatabase whatsApp = row("WhatsApp");
        whatsApp.noti_count = 3;
        whatsApp.save();
        // Reloads the grid from the table so the saved badge count is what the tap acts on.
        desktop.refreshAppGrid();

        // With 80-pixel cells, (40, 200) falls in column 0, row 2 (200 / 80 = 2), which is
        // WhatsApp's cell.
        tap(40, 200);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", started.getComponent().getPackageName());
        assertEquals(0, row("WhatsApp").noti_count);

        // An empty cell opens nothing.
        tap(200, 440);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void longPressShowsEachItemTypesMenu() {
        // Adds a folder, a directory and a promoted item beside the booted apps, one for each menu
        // type still to check.
        activity.addShortcut(new DesktopItem("Games", "AppFolderIcon", "dir_icon", ""));
        activity.addShortcut(new DesktopItem("Downloads", "FileFolderIcon", "dir_icon", "/sdcard/Download"));
        activity.addShortcut(new DesktopItem("Promo", "AppAdIcon", "com.promo.game", "promo", "7"));
        desktop.refreshAppGrid();

        assertEquals(AppItemMenu.class, menuClassAt("WhatsApp"));
        assertEquals(FolderItemMenu.class, menuClassAt("Games"));
        assertEquals(DirItemMenu.class, menuClassAt("Downloads"));
        assertEquals(DirItemMenu.class, menuClassAt("Theme"));
        assertEquals(SystemItemMenu.class, menuClassAt("Promo"));
        // (200, 440) is column 2, row 5, a cell the test treats as empty, so the desktop's own
        // menu shows.
        assertEquals(DesktopMenu.class, menuClass(longPress(200, 440)));
    }

    @Test
    public void removeLeavesTheOtherItemsInTheirCells() {
        // Row 1 of an item's menu is Remove; WhatsApp sat in row 2 and Recycle Bin in row 1.
        clickRow(longPressOn("WhatsApp"), 1);
        clickRow(longPressOn("Recycle Bin"), 1);
        // Lets the removal's delayed work finish before the table is read.
        Launcher.runClock(Duration.ofMillis(500));

        // Five booted items minus the two removed.
        assertEquals(3, DesktopDatabase.getAll("Desktop", "ASC").size());
        String[] kept = {"Theme", "YouTube", "Google"};
        int[] rows = {0, 3, 4};
        for (int i = 0; i < kept.length; i++) {
            // Each kept item stays at x 0 and y = its row × 80, e.g. YouTube at 3 × 80 = 240, so
            // nothing slid into the freed cells.
            assertEquals(kept[i], 0, row(kept[i]).xP);
            assertEquals(kept[i], rows[i] * 80, row(kept[i]).yP);
        }
        // The grid shows the freed cells empty and YouTube still in its own.
        assertEquals(DesktopMenu.class, menuClass(longPress(40, 200)));
        assertEquals(DesktopMenu.class, menuClass(longPress(40, 120)));
        // (40, 280) is row 3 (280 / 80 = 3), YouTube's unchanged cell; the menu's title shows
        // which item answered.
        View menu = longPress(40, 280);
        assertEquals(AppItemMenu.class, menuClass(menu));
        assertEquals("YouTube", ((TextView) menu.findViewById(R.id.item_lable)).getText().toString());
    }

    @Test
    public void folderOpensWithItsApps() {
        activity.addShortcut(new DesktopItem("Games", "AppFolderIcon", "dir_icon", ""));
        ArrayList<DesktopItem> apps = new ArrayList<>();
        apps.add(new DesktopItem("Chrome", "AppIcon", "com.android.chrome", null, false));
        apps.add(new DesktopItem("Camera", "AppIcon", "com.android.camera2", null, false));
        for (DesktopItem app : apps) {
            app.parentFolder = "Games";
        }
        DesktopBitmapUtils.addItemsToFolder(apps);
        desktop.refreshAppGrid();
        DesktopDatabase games = row("Games");

        // The one-second clock run lets the folder window appear before it is looked up.
        tap(games.xP + 20, games.yP + 40);
        Launcher.runClock(Duration.ofSeconds(1));
        View folder = desktop.findViewById(R.id.folderView);
        assertNotNull(folder);
        assertEquals("Games", ((TextView) window(folder).findViewById(R.id.item_lable)).getText().toString());

        // The second cell of the folder's grid is Camera.
        int columns = folder.getWidth() / 65;
        // Cells are 65 pixels with equal gaps around them; e.g. a 320-pixel-wide folder gives 4
        // columns and a gap of (320 − 260) / 5 = 12.
        float gap = (folder.getWidth() - columns * 65) / (float) (columns + 1);
        // x = gap + 65 + gap + 32 is the middle of the second column (121 in that example) and y =
        // 12 + 32 the middle of the first row, so this taps Camera.
        touch(folder, 2 * gap + 65 + 32, 12 + 32, 0);
        assertEquals("com.android.camera2", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Opening an app also closes the folder window.
        assertNull(desktop.findViewById(R.id.folderView));

        // The cross closes the window without opening anything.
        tap(games.xP + 20, games.yP + 40);
        Launcher.runClock(Duration.ofSeconds(1));
        // The null intent check below shows the cross only closes.
        desktop.findViewById(R.id.cross_btn).performClick();
        assertNull(desktop.findViewById(R.id.folderView));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void widgetAddedThroughWidgetsDialogAppears() {
        // The booted desktop already has the storage widget but not the battery one.
        assertNotNull(desktop.findViewById(R.id.storage_progress));
        assertNull(desktop.findViewById(R.id.tv_battery));

        addWidget(1);
        View battery = window(desktop.findViewById(R.id.tv_battery));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) battery.getLayoutParams();
        // The battery widget's window is expected at left margin 140 and top margin 230.
        assertEquals(320 - 180, params.leftMargin);
        assertEquals(20 + 105 * 2, params.topMargin);

        // A widget already on the desktop is not added twice.
        addWidget(1);
        // Still three widget rows and the same window, so the second add was dropped.
        assertEquals(3, DesktopDatabase.getAll("Widgets", "ASC").size());
        assertSame(battery, window(desktop.findViewById(R.id.tv_battery)));
    }

    private void addWidget(int which) {
        // Row 2 of the desktop menu opens the widgets dialog; which picks the list entry by index.
        clickRow(longPress(200, 440), 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        // Lets the widget's add run before the test looks for it.
        Launcher.runClock(Duration.ofMillis(500));
    }

    private static DesktopDatabase row(String label) {
        // Takes the first match; a label with no row throws.
        return DesktopDatabase.getItemByLabel(label, "Desktop").get(0);
    }

    private Class<?> menuClassAt(String label) {
        return menuClass(longPressOn(label));
    }

    private View longPressOn(String label) {
        DesktopDatabase item = row(label);
        // Offsets of 20 and 40 keep the press inside the item's 80-pixel cell.
        return longPress(item.xP + 20, item.yP + 40);
    }

    /** Long-presses the desktop at (x, y) and returns the menu it shows. */
    private View longPress(float x, float y) {
        // Clears any earlier menu so the scan below cannot return it.
        desktop.hideMenu();
        // Holding 1000 ms on the clock passes the long-press delay.
        touch(desktop, x, y, 1000);
        // Scans from the last, topmost child for a visible view holding a menu container; null
        // when none appeared.
        for (int i = desktop.getChildCount() - 1; i >= 0; i--) {
            View child = desktop.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.findViewById(R.id.menu_container) != null) {
                return child;
            }
        }
        return null;
    }

    private void tap(float x, float y) {
        touch(desktop, x, y, 0);
    }

    /** Presses view at (x, y), holding for holdMs on the clock, and lets go. */
    private static void touch(View view, float x, float y, long holdMs) {
        long down = SystemClock.uptimeMillis();
        // Down and up share one down time, so the pair forms a single gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > 0) {
            Launcher.runClock(Duration.ofMillis(holdMs));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The 100 ms run lets posted click handling finish.
        Launcher.runClock(Duration.ofMillis(100));
    }

    /** The menu object that handles the menu's rows. */
    private static Class<?> menuClass(View menu) {
        View firstRow = ((ViewGroup) menu.findViewById(R.id.menu_container)).getChildAt(0);
        // The tests compare this class with the menu classes to tell which menu is showing.
        return shadowOf(firstRow).getOnClickListener().getClass();
    }

    private static void clickRow(View menu, int row) {
        ((ViewGroup) menu.findViewById(R.id.menu_container)).getChildAt(row).performClick();
    }

    /** The desktop's child that holds view. */
    private View window(View view) {
        // view must lie under the desktop; the loop climbs until its parent is the desktop itself.
        while (view.getParent() != desktop) {
            view = (View) view.getParent();
        }
        return view;
    }
}

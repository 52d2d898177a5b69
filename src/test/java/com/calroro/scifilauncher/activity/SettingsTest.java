/*
 * Drives MainActivity under Robolectric through its settings panel and its desktop long-press
 * menus. Each test boots the launcher, clicks the real views, and answers each AlertDialog through
 * its own buttons. It then checks SharedPreferences, AppPrefs or DesktopDatabase rows. After every
 * click the helpers advance Launcher.runClock so that posted work finishes before the next
 * assertion. setUp rebuilds the controller, activity and prefs fields and clears the static
 * purchase flags. The billing state is reset both before and after each test so that unlocks do
 * not carry over between tests.
 */
package com.calroro.scifilauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.vending.billing.BillingServiceStandIn;
import com.calroro.scifilauncher.util.AppPrefs;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.data.DesktopDatabase;
import desktop.utils.DesktopBitmapUtils;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings panel's toggles and the dialogs of the panel and the desktop menus, driven
 * through MainActivity's own views and the dialogs' real buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Lifecycle handle of the running activity. The restart test reassigns it, so tearDown
     * destroys whichever instance is current.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The activity's default preferences. The stored PIN and grid_size are written and read here
     * directly.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The purchase flags are static, so a value set by one test would otherwise decide which
        // features the next test finds locked.
        MainActivity.isAdRemoved = false;
        MainActivity.isAllUnlocked = false;
        BillingServiceStandIn.reset();
        // Each test starts from the desktop that this first boot seeds.
        controller = Launcher.boot();
        activity = controller.get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @After
    public void tearDown() {
        // Takes the current activity to destroyed, so the next test's boot does not run beside a
        // live instance.
        controller.pause().stop().destroy();
        BillingServiceStandIn.reset();
    }

    @Test
    public void confirmedTogglesStoreOnlyAfterConfirmAndGoBackOnCancelOrWrongPin() {
        // Storing a PIN first makes the hidden-apps and file-manager toggles ask for it, and
        // enterPin checks typed values against this one.
        prefs.edit().putString("hideAppPin", "1234").commit();
        openPanel();

        ToggleButton navKeys = activity.findViewById(R.id.cb_nav_keys);
        // The click only opens a confirm dialog. The preference stays off until the positive
        // button is pressed, as the next assertion checks.
        navKeys.performClick();
        assertFalse("stored before confirming", AppPrefs.getNavKeysEnabled(activity));
        // Cancel must both leave the preference unset and put the toggle's checked state back to
        // off.
        press(latest(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(navKeys.isChecked());
        assertFalse(AppPrefs.getNavKeysEnabled(activity));
        navKeys.performClick();
        press(latest(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(navKeys.isChecked());
        assertTrue(AppPrefs.getNavKeysEnabled(activity));

        ToggleButton hidden = activity.findViewById(R.id.cb_hide_apps);
        hidden.performClick();
        assertFalse("stored before the PIN", AppPrefs.getShowHiddenApps(activity));
        // A wrong PIN is handled like cancel: the button and the preference both fall back to off.
        enterPin("9999");
        assertFalse(hidden.isChecked());
        assertFalse(AppPrefs.getShowHiddenApps(activity));
        hidden.performClick();
        enterPin("1234");
        assertTrue(hidden.isChecked());
        assertTrue(AppPrefs.getShowHiddenApps(activity));

        ToggleButton lockFiles = activity.findViewById(R.id.cb_lock_file_manager);
        // Cancelling the dialog this click opens leaves the file manager unlocked.
        lockFiles.performClick();
        press(latest(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(lockFiles.isChecked());
        assertFalse(AppPrefs.getLockFileManager(activity));
        lockFiles.performClick();
        enterPin("1234");
        assertTrue(lockFiles.isChecked());
        assertTrue(AppPrefs.getLockFileManager(activity));
        // Unlocking asks for the PIN as well.
        lockFiles.performClick();
        // A wrong PIN while switching off keeps the lock, so both the toggle and the preference
        // stay true.
        enterPin("0000");
        assertTrue(lockFiles.isChecked());
        assertTrue(AppPrefs.getLockFileManager(activity));
    }

    @Test
    public void newGridSizeRelaysDesktopWhenPanelCloses() {
        // Snapshot of each label's portrait pixel position at the default grid size, whose read
        // default is 4.
        Map<String, String> before = places();
        int oldCell = DesktopBitmapUtils.getCellSize(activity);
        openPanel();
        activity.findViewById(R.id.rl_grid_view).performClick();
        // Row 3 of the grid-size list is chosen. The 300 ms run lets the dialog's choice be
        // stored.
        latest().getListView().performItemClick(null, 3, 3); // 6 columns
        Launcher.runClock(Duration.ofMillis(300));
        assertEquals(6, prefs.getInt("grid_size", 4));
        // Choosing a size only stores it. No desktop item may move while the panel is still open.
        assertEquals("relaid before the panel closed", before, places());

        // A second click on the settings button closes the panel, and that is when the new size is
        // applied.
        activity.findViewById(R.id.ib_settings).performClick();
        Launcher.runClock(Duration.ofSeconds(2));
        // Each item keeps its column and row, now in the smaller cells.
        int cell = DesktopBitmapUtils.getCellSize(activity);
        assertTrue(cell < oldCell);
        Map<String, String> expected = new TreeMap<>();
        for (Map.Entry<String, String> e : before.entrySet()) {
            String[] xy = e.getValue().split(",");
            // Turns each old pixel position into a column and row by integer division, then back
            // into pixels at the new cell size. For example, with oldCell 80 and cell 50, x = 160
            // is column 2 and becomes 100.
            expected.put(e.getKey(), Integer.parseInt(xy[0]) / oldCell * cell + "," + Integer.parseInt(xy[1]) / oldCell * cell);
        }
        assertEquals(expected, places());
        // The pending-refresh flag must be cleared once the relayout has run.
        assertFalse(AppPrefs.getRefreshGrid(activity));
    }

    @Test
    public void openStartMenuOnLaunchShowsItAfterRestartOnlyWhenOn() {
        // On a fresh first start the start menu is hidden.
        assertEquals(View.GONE, activity.startMenu.getVisibility());
        // The same button is clicked once per pass. The first pass switches the option on and the
        // second switches it off, so each pass expects the opposite of the one before.
        for (boolean on : new boolean[]{true, false}) {
            openPanel();
            activity.findViewById(R.id.cb_start_launcher).performClick();
            assertEquals(on, AppPrefs.getStartLauncherEnabled(activity));
            // The old activity is destroyed before restarting, so visibility is read from the new
            // instance's start-up only.
            controller.pause().stop().destroy();
            controller = Launcher.restart();
            activity = controller.get();
            assertEquals(on ? View.VISIBLE : View.GONE, activity.startMenu.getVisibility());
        }
    }

    @Test
    public void defaultShortcutSwitchedOffAndOnIsRemovedAndRestored() {
        // Row 3 of the empty-cell menu lists the default shortcuts. Position 2 is the one toggled
        // here.
        desktopMenu(3);
        ListView shortcuts = latest().getListView();
        // The first click removes the desktop row and records the shortcut as absent. Each
        // getBoolean default is the opposite of the expected value, so a missing key fails the
        // check.
        shortcuts.performItemClick(null, 2, 2); // WhatsApp
        assertTrue(DesktopDatabase.getItemByLabel("WhatsApp", "Desktop").isEmpty());
        assertFalse(prefs.getBoolean("isWhatsAppShortcutPresent", true));
        // A second click on the same row puts exactly one desktop row back and sets the flag to
        // true.
        shortcuts.performItemClick(null, 2, 2);
        assertEquals(1, DesktopDatabase.getItemByLabel("WhatsApp", "Desktop").size());
        assertTrue(prefs.getBoolean("isWhatsAppShortcutPresent", false));
    }

    @Test
    public void createdFolderAppearsAndRenameShows() {
        DesktopDatabase folder = createFolder("Games");
        // A tap on the folder's cell opens the window of the folder drawn there.
        touch(folder.xP, folder.yP, 0);
        assertEquals("Games", folderWindowTitle());
        touch(folder.xP, folder.yP, 0); // closes the window
        // Holding for 1000 ms makes this a long press, which opens the item menu in place of the
        // folder window.
        touch(folder.xP, folder.yP, 1000);
        itemMenu(1); // Rename
        AlertDialog rename = latest();
        ((EditText) rename.findViewById(R.id.et_folder_name)).setText("Work");
        press(rename, AlertDialog.BUTTON_POSITIVE);
        touch(folder.xP, folder.yP, 0);
        assertEquals("Work", folderWindowTitle());
        // Renaming updates the stored folder rather than adding one, so no row is left under the
        // old label.
        assertTrue(DesktopDatabase.getFolderByLabel("Games", "AppFolderIcon").isEmpty());
    }

    @Test
    public void folderIconChangeStaysLockedWithoutPurchase() {
        DesktopDatabase folder = createFolder("Games");
        touch(folder.xP, folder.yP, 1000);
        itemMenu(3); // Change icon
        AlertDialog change = latest();
        // The icon picker is the dialog's custom view, and its first child is the grid of icons.
        GridView icons = (GridView) ((ViewGroup) change.findViewById(android.R.id.custom)).getChildAt(0);
        // Without a purchase, picking icon 1 must close the picker and keep the stored icon name.
        // An unlock prompt is then the newest dialog.
        icons.performItemClick(null, 1, 1);
        Launcher.runClock(Duration.ofMillis(300));
        assertFalse(change.isShowing());
        assertEquals("dir_icon", DesktopDatabase.getFolderByLabel("Games", "AppFolderIcon").get(0).resIdName);
        assertEquals("Unlock Feature", shadowOf(latest()).getTitle().toString());
    }

    // --- helpers ---

    private void openPanel() {
        // The same button toggles the panel. The 500 ms clock run lets it open fully before its
        // toggles are clicked.
        activity.findViewById(R.id.ib_settings).performClick();
        Launcher.runClock(Duration.ofMillis(500));
    }

    /**
     * Returns the newest AlertDialog Robolectric recorded. It fails when there is none or when
     * that one is already dismissed, so a step that opened no dialog cannot quietly act on a
     * closed one.
     */
    private static AlertDialog latest() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        assertTrue("dialog not showing", dialog.isShowing());
        return dialog;
    }

    /**
     * Clicks the dialog's real button so that its listener runs, then runs the clock so any
     * follow-up dialog or save takes place.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        Launcher.runClock(Duration.ofMillis(300));
    }

    /**
     * Types into the PIN field of the newest dialog and confirms it. The caller must have just
     * opened a dialog that has et_pin.
     */
    private void enterPin(String pin) {
        AlertDialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.et_pin)).setText(pin);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    /** Where each desktop item sits in portrait, as "x,y". */
    private static Map<String, String> places() {
        Map<String, String> map = new TreeMap<>();
        for (DesktopDatabase row : DesktopDatabase.getAll("Desktop", "ASC")) {
            map.put(row.label, row.xP + "," + row.yP);
        }
        return map;
    }

    /** Touches the middle of the desktop cell at (left, top), holding it for hold ms. */
    private void touch(int left, int top, long hold) {
        int half = DesktopBitmapUtils.getCellSize(activity) / 2;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The down time stays fixed while the event time is read fresh, so the UP carries the
            // time elapsed since DOWN.
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, left + half, top + half, 0);
            activity.desktopView.dispatchTouchEvent(event);
            // The event goes back to the pool once it has been dispatched.
            event.recycle();
            Launcher.runClock(Duration.ofMillis(hold + 250));
        }
    }

    /** Long-presses a free desktop cell and picks the desktop menu's row. */
    private void desktopMenu(int row) {
        int cell = DesktopBitmapUtils.getCellSize(activity);
        int column = DesktopBitmapUtils.getColumns(activity, true) - 1;
        int last = DesktopBitmapUtils.getRows(activity, true) - 1;
        touch(column * cell, last * cell, 1000);
        itemMenu(row);
    }

    /**
     * Clicks the row-th child, counted from 0, of the menu container drawn inside the desktop
     * view.
     */
    private void itemMenu(int row) {
        ViewGroup menu = activity.desktopView.findViewById(R.id.menu_container);
        menu.getChildAt(row).performClick();
        Launcher.runClock(Duration.ofMillis(300));
    }

    /**
     * Row 4 of the desktop menu creates a folder. The method asserts that exactly one folder row
     * carries the name, so callers get its stored position.
     */
    private DesktopDatabase createFolder(String name) {
        desktopMenu(4);
        AlertDialog dialog = latest();
        ((EditText) dialog.findViewById(R.id.et_folder_name)).setText(name);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        List<DesktopDatabase> folders = DesktopDatabase.getFolderByLabel(name, "AppFolderIcon");
        assertEquals(1, folders.size());
        return folders.get(0);
    }

    /**
     * Reads the title label of the folder window drawn inside the desktop view.
     */
    private String folderWindowTitle() {
        return ((TextView) activity.desktopView.findViewById(R.id.item_lable)).getText().toString();
    }
}

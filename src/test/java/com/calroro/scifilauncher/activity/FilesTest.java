/*
 * Drives the file browser end to end through a booted MainActivity, reading state back from the
 * activity's myFrag fragment, its adapter rows and the desktop database. Each test writes real
 * files under AppUtils' documents folder before booting. It then clicks, long-presses and presses
 * Back, advancing the main looper with Launcher.runClock after each step so posted work lands
 * before the asserts. The private helpers find a row by its displayed name and act on the lv_files
 * list, so myFrag must exist, with the browser opened, before any of them is called.
 */
package com.calroro.scifilauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calroro.scifilauncher.model.FileItem;
import com.calroro.scifilauncher.util.AppPrefs;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.data.DesktopDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The file browser through MainActivity: the task bar's folder button, browsing and Back, deleting
 * into the Recycle Bin and emptying it with the desktop's bin icon following, and the PIN lock.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    @Test
    public void folderButtonOpensHomeAndBackClimbsOut() throws IOException {
        // Written before boot, so the Letters subfolder exists when the browser first lists the
        // documents folder; write creates the missing parent.
        write(new File(AppUtils.getDocumentsFolder(), "Letters/a.txt"), "a");
        MainActivity activity = Launcher.boot().get();

        activity.findViewById(R.id.folder).performClick();
        // One second of clock is four 250 ms looper steps, enough for the browser to appear.
        Launcher.runClock(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gridview_layout).getVisibility());
        // At the top level the path bar shows the home label, not a file path.
        assertEquals(activity.getString(R.string.home), path(activity));

        // open matches the row by its shown name, and the home list names the documents folder by
        // this string.
        open(activity, activity.getString(R.string.file_documents));
        assertEquals(AppUtils.getDocumentsFolder().getAbsolutePath(), path(activity));
        open(activity, "Letters");
        // Compared as a set, so row order does not matter but an extra row fails.
        assertEquals(new HashSet<>(Arrays.asList("a.txt")), names(activity));

        // Back first leaves selection mode without moving.
        longPress(activity, "a.txt");
        activity.onBackPressed();
        // Both the adapter's selection mode and the pressed row's mark must be cleared, while the
        // path stays in Letters.
        assertFalse(activity.myFrag.adapter.isSelectable);
        assertFalse(activity.myFrag.adapter.files.get(0).isSelected());
        assertEquals(new File(AppUtils.getDocumentsFolder(), "Letters").getAbsolutePath(), path(activity));

        // Each further Back climbs one level: Letters, documents folder, home, then out to the app
        // grid.
        activity.onBackPressed();
        assertEquals(AppUtils.getDocumentsFolder().getAbsolutePath(), path(activity));
        assertTrue(names(activity).contains("Letters"));
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.home), path(activity));
        activity.onBackPressed();
        // Leaving home swaps the layouts back: the grid shows and the browser's layout is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gridview_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_layout).getVisibility());
    }

    @Test
    public void deleteMovesIntoBinAndEmptyingItResetsTheIcon() throws IOException {
        File note = new File(AppUtils.getDocumentsFolder(), "note.txt");
        write(note, "first");
        MainActivity activity = Launcher.boot().get();
        File bin = AppUtils.getRecyceBin();
        // The desktop's bin item starts with the empty icon, named by its drawable resource.
        assertEquals("recycle_bin", binIcon(activity));

        activity.findViewById(R.id.folder).performClick();
        Launcher.runClock(Duration.ofSeconds(1));
        open(activity, activity.getString(R.string.file_documents));
        longPress(activity, "note.txt");
        clickDelete(activity);
        assertFalse(note.exists());
        // Delete moves rather than erases: the content survives under the same name in the bin,
        // and the desktop icon switches to the filled one.
        assertEquals("first", read(new File(bin, "note.txt")));
        assertEquals("recycle_bin_filled", binIcon(activity));

        // A second file of the same name must not overwrite the first in the bin.
        write(note, "second");
        // Going home and back into the documents folder lists it again, so the rewritten note.txt
        // appears as a row.
        activity.onBackPressed();
        open(activity, activity.getString(R.string.file_documents));
        longPress(activity, "note.txt");
        clickDelete(activity);
        assertEquals("first", read(new File(bin, "note.txt")));
        // The clash is settled by numbering before the extension: note.txt stays, and the newcomer
        // becomes note (1).txt.
        assertEquals("second", read(new File(bin, "note (1).txt")));

        activity.onBackPressed();
        open(activity, activity.getString(R.string.recycle_bin));
        // Inside the bin a long press enters selection mode, select all marks both notes, and
        // delete there empties the folder instead of moving the files again.
        longPress(activity, "note.txt");
        activity.findViewById(R.id.btn_select_all).performClick();
        clickDelete(activity);
        // The bin folder itself is kept, empty, and the desktop icon returns to the empty one.
        assertTrue(bin.isDirectory());
        assertEquals(0, bin.list().length);
        assertEquals("recycle_bin", binIcon(activity));
    }

    @Test
    public void lockedFileManagerStaysShutOnAWrongPin() {
        AppPrefs.setLockFileManager(RuntimeEnvironment.getApplication(), true);
        // The PIN is stored under hideAppPin in the default preferences and committed
        // synchronously, so the activity can read it at boot.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("hideAppPin", "1234").commit();
        MainActivity activity = Launcher.boot().get();

        activity.findViewById(R.id.folder).performClick();
        Launcher.runClock(Duration.ofSeconds(1));
        // With the lock on, the folder button shows the PIN dialog rather than the browser.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText pin = dialog.findViewById(R.id.et_pin);
        pin.setText("0000");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.runClock(Duration.ofSeconds(1));
        // A wrong PIN keeps the dialog open, creates no fragment and clears the field for the next
        // try.
        assertTrue(dialog.isShowing());
        assertNull(activity.myFrag);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_layout).getVisibility());
        assertEquals("", pin.getText().toString());

        pin.setText("1234");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.runClock(Duration.ofSeconds(1));
        // The right PIN closes the dialog and opens the browser at home.
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_layout).getVisibility());
        assertEquals(activity.getString(R.string.home), path(activity));
    }

    @Test
    public void sdCardRequestJudgesThePickedTreeNotAnEarlierGrant() {
        MainActivity activity = Launcher.boot().get();
        int grant = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // A persisted grant on a different tree is taken first, so the test fails if the activity
        // accepts the result merely because some grant exists.
        activity.getContentResolver().takePersistableUriPermission(
                Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A"), grant);

        // The user picks the internal storage's root instead of the card.
        Uri primary = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A");
        // The result for request 21 carries the primary tree together with read and write grant
        // flags.
        activity.onActivityResult(21, Activity.RESULT_OK, new Intent().setData(primary).addFlags(grant));

        // The card flag stays false and the permission toast is shown, judged from the returned
        // tree alone.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isSDCardPermGranted", false));
        assertEquals(activity.getString(R.string.sd_card_permission), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the fragment's path bar; myFrag must be non-null.
     */
    private static String path(MainActivity activity) {
        return activity.myFrag.folderpath.getText().toString();
    }

    /**
     * Duplicate names collapse and order is lost.
     */
    private static HashSet<String> names(MainActivity activity) {
        HashSet<String> names = new HashSet<>();
        for (FileItem item : activity.myFrag.adapter.files) {
            names.add(item.name);
        }
        return names;
    }

    /**
     * Returns the adapter position, which the list's click listeners take as the row index; a
     * missing name fails with the names present.
     */
    private static int row(MainActivity activity, String name) {
        for (int i = 0; i < activity.myFrag.adapter.files.size(); i++) {
            if (activity.myFrag.adapter.files.get(i).name.equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name + " in " + names(activity));
    }

    private static ListView list(MainActivity activity) {
        return activity.myFrag.getView().findViewById(R.id.lv_files);
    }

    private static void open(MainActivity activity, String name) {
        // Clicks by position with no child view and id 0, then runs 500 ms, which is two looper
        // steps, for the folder to load.
        list(activity).performItemClick(null, row(activity, name), 0);
        Launcher.runClock(Duration.ofMillis(500));
    }

    private static void longPress(MainActivity activity, String name) {
        ListView list = list(activity);
        // Calls the long-click listener itself with a null view, so no row views are needed; its
        // return value is ignored.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(activity, name), 0);
        Launcher.runClock(Duration.ofMillis(500));
    }

    private static void clickDelete(MainActivity activity) {
        View delete = activity.myFrag.getView().findViewById(R.id.btn_delete_files);
        // Checked first because performClick would run even on a hidden button, which would hide a
        // selection that failed to show the delete bar.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Launcher.runClock(Duration.ofSeconds(1));
    }

    private static String binIcon(MainActivity activity) {
        // Takes the first desktop item labelled with the bin's name; if none is found, get(0)
        // throws.
        return DesktopDatabase.getItemByLabel(activity.getString(R.string.recycle_bin), "Desktop").get(0).resIdName;
    }

    private static void write(File file, String text) throws IOException {
        // Creates the parent folders, then overwrites any existing file with the UTF-8 bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}

/*
 * Shows a multi-choice dialog of the five default desktop shortcuts, ticked from their stored
 * flags, and applies each tap at once through MainActivity. A tap adds or removes the shortcut,
 * writes its flag and refreshes the desktop grid. FLAGS, the labels and getShortcut's cases share
 * one index from 0 to 4, so all three must keep the same order. The context must be MainActivity,
 * because it is cast to it.
 */
package com.calroro.scifilauncher.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.model.DesktopItem;

/**
 * Switches the five default desktop shortcuts (Theme, Recycle Bin, WhatsApp, YouTube, Google) on
 * and off. Each tick is applied at once: on adds the shortcut as MainActivity first created it,
 * off removes it, and its is…ShortcutPresent flag follows.
 */
public class ShortcutsDialog {
    /**
     * The dialog's row index picks the flag here, the label in showDialog and the item in
     * getShortcut, so inserting or reordering an entry must be done in all three.
     */
    private static final String[] FLAGS = {"isThemesShortcutPresent", "isRecycleBinShortcutPresent",
            "isWhatsAppShortcutPresent", "isYouTubeShortcutPresent", "isGoogleShortcutPresent"};
    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;

    public ShortcutsDialog(Context context, SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.editor = editor;
    }

    /**
     * The shortcut at this row, built the same way as in MainActivity's first desktop.
     */
    private DesktopItem getShortcut(int which) {
        // Only rows 0 to 4 exist, so the default case always means row 4, Google.
        switch (which) {
            case 0:
                return new DesktopItem(context.getString(R.string.theme1), "SystemIcon", "themes_desktop_icon", "computer.theme");
            case 1:
                // The icon follows the bin's current state: "recycle_bin" when checkIfEmpty is
                // true, "recycle_bin_filled" otherwise.
                return new DesktopItem(context.getString(R.string.recycle_bin), "SystemIcon",
                        ((MainActivity) context).checkIfEmpty() ? "recycle_bin" : "recycle_bin_filled", "computer.recycle.bin");
            case 2:
                return new DesktopItem("WhatsApp", "AppIcon", "whatsapps", "com.whatsapp", 0);
            case 3:
                return new DesktopItem("YouTube", "AppIcon", "youtube_icon", "com.google.android.youtube", 0);
            default:
                return new DesktopItem("Google", "AppIcon", "google_icon", "com.google.android.googlequicksearchbox", 0);
        }
    }

    public void showDialog() {
        final String[] labels = {context.getString(R.string.theme1), context.getString(R.string.recycle_bin),
                "WhatsApp", "YouTube", "Google"};
        boolean[] checked = new boolean[FLAGS.length];
        for (int i = 0; i < FLAGS.length; i++) {
            // A flag that was never written reads as true, so a fresh install starts with all five
            // rows ticked.
            checked[i] = sharedPreferences.getBoolean(FLAGS[i], true);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(R.string.desktop_shortcuts_title);
        builder.setMultiChoiceItems(labels, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                MainActivity mainActivity = (MainActivity) context;
                if (isChecked) {
                    mainActivity.addShortcut(getShortcut(which));
                } else {
                    // Removal goes by the row's label, which is the same text getShortcut uses as
                    // the item's name.
                    mainActivity.removeSysIconShortcut(labels[which]);
                }
                editor.putBoolean(FLAGS[which], isChecked);
                // commit writes synchronously, so the flag is stored before the grid refresh.
                editor.commit();
                mainActivity.desktopView.refreshAppGrid();
            }
        });
        // A null listener only closes the dialog, because every change is already applied.
        builder.setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = builder.create();
        AppUtils.setFlagsOnDismiss(context, dialog);
        dialog.show();
    }
}

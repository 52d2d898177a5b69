/*
 * Renames a desktop folder in the DesktopDatabase. The label field holds the current folder name
 * and fills the input, with the cursor placed after it. On Rename the trimmed text is checked: an
 * empty name shows a toast, an unchanged name just closes, and a name already found on the desktop
 * shows a toast while the dialog stays open. Otherwise the folder rows are relabelled, the apps
 * inside are pointed at the new name, and the desktop grid is refreshed.
 */
package com.calroro.scifilauncher.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.data.DesktopDatabase;

import java.util.List;

/**
 * Renames a desktop app folder. The folder's row takes the new label, and so does the
 * parentFolder of every app stored in it, since folders are keyed by their label.
 */
public class RenameFolderDialog {
    private final Context context;
    private final String label;
    private final DesktopView desktopView;

    public RenameFolderDialog(Context context, String label, DesktopView desktopView) {
        this.context = context;
        this.label = label;
        this.desktopView = desktopView;
    }

    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_folder_name, null, false);
        final EditText etName = view.findViewById(R.id.et_folder_name);
        etName.setText(label);
        // Putting the cursor at the end of the filled-in name means typing adds to it.
        etName.setSelection(label.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(R.string.rename_folder_title);
        builder.setView(view);
        // Replaced after show(), so that an empty or taken name keeps the dialog open.
        builder.setPositiveButton(R.string.rename_folder_rename, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        AppUtils.setFlagsOnDismiss(context, dialog);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(context, R.string.folder_name_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An unchanged name needs no writes, so the dialog simply closes.
                if (name.equals(label)) {
                    dialog.dismiss();
                    return;
                }
                // A non-empty result means the name is in use; the dialog stays open for another
                // try.
                if (DesktopDatabase.getItemByLabel(name, "Desktop").size() > 0) {
                    Toast.makeText(context, R.string.folder_name_taken, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Looked up by the old label and the folder type; each match is saved under the
                // new name.
                List<DesktopDatabase> folders = DesktopDatabase.getFolderByLabel(label, "AppFolderIcon");
                for (int i = 0; i < folders.size(); i++) {
                    folders.get(i).label = name;
                    folders.get(i).save();
                }
                // This runs after the folder rows are renamed. The apps are still found by the old
                // label, because their parentFolder has not been changed yet.
                List<DesktopDatabase> apps = DesktopDatabase.getAll(label, "ASC");
                for (int i = 0; i < apps.size(); i++) {
                    apps.get(i).parentFolder = name;
                    apps.get(i).save();
                }
                // The grid is rebuilt once, after every row has been saved.
                desktopView.refreshAppGrid();
                dialog.dismiss();
            }
        });
    }
}

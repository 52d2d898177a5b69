package com.calroro.scifilauncher.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppPrefs;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.model.DesktopItem;

/**
 * Asks for a name and puts a new, empty app folder ("AppFolderIcon") with that label on the
 * desktop. Under an icon pack that has a folder icon, the folder takes that icon.
 */
public class CreateFolderDialog {
    private final Context context;

    public CreateFolderDialog(Context context) {
        this.context = context;
    }

    /**
     * The context must be a MainActivity, because the create button casts it.
     */
    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_folder_name, null, false);
        final EditText etName = view.findViewById(R.id.et_folder_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(R.string.create_folder_title);
        builder.setView(view);
        // Replaced after show(), so that an empty name keeps the dialog open.
        builder.setPositiveButton(R.string.create_folder_create, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        AppUtils.setFlagsOnDismiss(context, dialog);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name made only of spaces counts as empty and keeps the dialog
                // open.
                String name = etName.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(context, R.string.folder_name_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A folder is found by its label; it holds no package.
                DesktopItem item = new DesktopItem(name, "AppFolderIcon", "dir_icon", "");
                // The folder takes the theme icon only when both the theme package and its folder
                // icon name are known. Otherwise it keeps dir_icon.
                String themePackage = AppUtils.getPkgName(context);
                String themeFolderName = AppPrefs.getThemeFolderName(context);
                if (themePackage != null && themeFolderName != null) {
                    item.useTheme = true;
                    item.themePackage = themePackage;
                    item.themeResIdName = themeFolderName;
                }
                // Unchecked cast: the dialog only works when shown from MainActivity.
                MainActivity mainActivity = (MainActivity) context;
                // addShortcut refuses a label already on the desktop and says so.
                mainActivity.addShortcut(item);
                mainActivity.desktopView.refreshAppGrid();
                dialog.dismiss();
            }
        });
    }
}

package com.calroro.scifilauncher.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calroro.scifilauncher.util.AppPrefs;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

/**
 * Lets the user pick how many icon columns the desktop has in portrait (3 to 6). A new size is
 * stored (AppPrefs.setGridSize) and flags the desktop for a relayout, which MainActivity runs
 * when the settings panel closes.
 */
public class GridSizeDialog {
    /**
     * Index-matched to R.array.grid_size_labels, so both must keep the same length and order.
     */
    private static final int[] SIZES = {3, 4, 5, 6};
    private final Context context;

    public GridSizeDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        final int current = AppPrefs.getGridSize(context);
        // Stays -1 when the stored size is not one of SIZES, so no choice is shown as picked.
        int checked = -1;
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i] == current) {
                checked = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(R.string.grid_size_title);
        builder.setSingleChoiceItems(R.array.grid_size_labels, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Picking the size already in use changes nothing, so no relayout is requested.
                if (SIZES[which] != current) {
                    AppPrefs.setGridSize(context, SIZES[which]);
                    AppPrefs.setRefreshGrid(context, true);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        AppUtils.setFlagsOnDismiss(context, dialog);
        dialog.show();
    }
}

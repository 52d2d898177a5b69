/*
 * Shows a yes/no purchase offer with a title and message given by the caller. Yes hands the SKU to
 * MainActivity.onRemoveAdButtonClicked; No only closes. Only the "no_ads" offer inflates a view
 * with a "don't show again" box. The dismiss listener runs on every close. If that box is ticked,
 * it writes false for "showRemoveAdDialog" through the caller's editor, and in all cases it then
 * calls MainActivity.setFlags.
 */
package com.calroro.scifilauncher.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.calroro.scifilauncher.activity.MainActivity;
import com.themesmaster.scifi.ui.launcher.R;

/**
 * Offers an in-app purchase (ad removal "no_ads" or the full unlock). Yes starts the purchase of
 * the given SKU; the ad-removal offer's ticked "don't show again" stores "showRemoveAdDialog" as
 * false.
 */
public class RemoveAdDialog {
    private final Context context;
    private final String title;
    private final String message;
    private final String sku;
    private final SharedPreferences.Editor editor;

    public RemoveAdDialog(Context context, String title, String message, String sku, SharedPreferences.Editor editor) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.sku = sku;
        this.editor = editor;
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(title);
        builder.setMessage(message);
        // "showRemoveAdDialog" governs only the ad-removal offer, so only that one gets the box.
        final CheckBox cbDontShow;
        // Calling equals on the literal also handles a null SKU, which takes the branch without a
        // box.
        if ("no_ads".equals(sku)) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_remove_ad, null, false);
            cbDontShow = (CheckBox) view.findViewById(R.id.cb_dont_show_again);
            builder.setView(view);
        } else {
            // Assigned in both branches because the dismiss listener reads this final local.
            cbDontShow = null;
        }
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity) context).onRemoveAdButtonClicked(sku);
            }
        });
        builder.setNegativeButton(R.string.no, null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The null check covers every offer other than "no_ads", since those have no box.
                if (cbDontShow != null && cbDontShow.isChecked()) {
                    editor.putBoolean("showRemoveAdDialog", false);
                    editor.apply();
                }
                ((MainActivity) context).setFlags();
            }
        });
        dialog.show();
    }
}

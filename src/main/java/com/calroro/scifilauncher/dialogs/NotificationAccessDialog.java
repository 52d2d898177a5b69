/*
 * Shows the request for notification access: a custom view with a "don't ask again" box, an Allow
 * button that opens the system's notification listener settings, and a Later button that only
 * closes. The dismiss listener runs after either button and after a cancel. It stores the box's
 * choice through the editor the caller passes in, then calls MainActivity.setFlags.
 */
package com.calroro.scifilauncher.dialogs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.calroro.scifilauncher.activity.MainActivity;
import com.themesmaster.scifi.ui.launcher.R;

/**
 * Asks the user to grant notification access so the desktop can show notification badges.
 * Allow opens the system's notification listener settings; a ticked "don't ask again" sets
 * "isNotificationAlertDisabled" so the launcher stops asking at start.
 */
public class NotificationAccessDialog {
    private final Context context;
    private final SharedPreferences.Editor editor;

    public NotificationAccessDialog(Context context, SharedPreferences.Editor editor) {
        this.context = context;
        this.editor = editor;
    }

    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_notification_access, null, false);
        final CheckBox cbDontAsk = view.findViewById(R.id.cb_dont_ask_again);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(R.string.notification_access_title);
        builder.setView(view);
        builder.setPositiveButton(R.string.notification_allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // A device may have no activity for this settings action; the exception is
                    // caught, so the dialog just closes and the launcher keeps running.
                    context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(R.string.notification_later, null);
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The choice is kept however the dialog closes.
                if (cbDontAsk.isChecked()) {
                    // Only true is ever written here; leaving the box clear does not reset an
                    // earlier true.
                    editor.putBoolean("isNotificationAlertDisabled", true);
                    // apply writes in the background, so the shared editor is saved without
                    // blocking the UI thread.
                    editor.apply();
                }
                ((MainActivity) context).setFlags();
            }
        });
        dialog.show();
    }
}

package com.calroro.scifilauncher.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppPrefs;
import com.themesmaster.scifi.ui.launcher.R;

/**
 * Asks for the "hideAppPin" before a settings toggle takes effect: showing hidden apps
 * (isHiddenApps; the start menu reloads when the settings close) or locking the file manager.
 * The right PIN stores the toggle's new state; a wrong PIN or cancel puts the toggle back.
 */
public class HiddenAppPinDialog {

    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final CompoundButton toggle;
    /**
     * true: the toggle shows hidden apps. false: it locks the file manager.
     */
    private final boolean isHiddenApps;
    private final String message;
    /**
     * The state the toggle was switched to. It is stored only after the right PIN.
     */
    private final boolean isChecked;
    /**
     * Set only by a matching PIN. The dismiss listener reads it to decide whether to undo the
     * toggle.
     */
    private boolean confirmed = false;

    public HiddenAppPinDialog(Context context, SharedPreferences sharedPreferences, CompoundButton toggle,
                              boolean isHiddenApps, String message, boolean isChecked) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.toggle = toggle;
        this.isHiddenApps = isHiddenApps;
        this.message = message;
        this.isChecked = isChecked;
    }

    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pin, null, false);
        final EditText et_pin = view.findViewById(R.id.et_pin);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(R.string.hide_app_pin);
        builder.setMessage(message);
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An exact, untrimmed comparison with the stored PIN.
                if (et_pin.getText().toString().equals(sharedPreferences.getString("hideAppPin", ""))) {
                    confirmed = true;
                    if (isHiddenApps) {
                        AppPrefs.setShowHiddenApps(context, isChecked);
                        // Makes the start menu reload, so hidden apps show or vanish.
                        AppPrefs.setReloadApps(context, true);
                    } else {
                        AppPrefs.setLockFileManager(context, isChecked);
                    }
                } else {
                    Toast.makeText(context, R.string.pin_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        // Runs after OK as well, since the positive button also dismisses. Cancel, back or a wrong
        // PIN leave confirmed false.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The stored state still matches the old toggle state, so the toggle's own
                // listener ignores this change back.
                if (!confirmed) {
                    toggle.setChecked(!isChecked);
                }
                ((MainActivity) context).setFlags();
            }
        });
        dialog.show();
    }
}

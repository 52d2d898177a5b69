package com.calroro.scifilauncher.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ToggleButton;

import com.calroro.scifilauncher.util.AppPrefs;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

/**
 * Asks to confirm switching the navigation keys on or off. Yes stores the new state and applies
 * the window flags; No, or cancelling, puts the toggle back to where it was.
 */
public class ResetDesktopDialog2 {
    private final Context context;
    private final String message;
    private final String title;
    private final ToggleButton toggleButton;
    /**
     * The state the toggle was switched to.
     */
    private final boolean enable;
    private final boolean cancelable;

    public ResetDesktopDialog2(Context context, String message, String title, ToggleButton toggleButton,
                               boolean enable, boolean cancelable) {
        this.context = context;
        this.message = message;
        this.title = title;
        this.toggleButton = toggleButton;
        this.enable = enable;
        this.cancelable = cancelable;
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(title);
        builder.setMessage(message);
        // With cancelable false, back and outside touches do nothing; only the buttons answer.
        builder.setCancelable(cancelable);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only stores the state. The window flags are applied by the dismiss listener set
                // below.
                AppPrefs.setNavKeysEnabled(context, enable);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling instead of dismissing sends No through the cancel listener, which
                // puts the toggle back.
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The stored state is unchanged, so the toggle's listener ignores this change.
                toggleButton.setChecked(!enable);
            }
        });
        AlertDialog dialog = builder.create();
        // Runs on every close (Yes, No or back), so the window flags are applied each time.
        AppUtils.setFlagsOnDismiss(context, dialog);
        dialog.show();
    }
}

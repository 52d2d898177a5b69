package com.calroro.scifilauncher.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.model.AppEntry;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

/**
 * PIN prompt in front of the locked file manager. The right "hideAppPin" opens the file browser:
 * at home when no entry is given, else at the entry's folder. A wrong PIN keeps the dialog open.
 */
public class LockDialog {
    private final Context context;
    /**
     * null opens the file browser at home.
     */
    private final AppEntry app;
    private final SharedPreferences sharedPreferences;

    public LockDialog(Context context, AppEntry app, SharedPreferences sharedPreferences) {
        this.context = context;
        this.app = app;
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * The context must be a MainActivity, because the unlock button casts it.
     */
    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pin, null, false);
        final EditText etPin = view.findViewById(R.id.et_pin);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(R.string.lock_dialog_title);
        builder.setMessage(R.string.enter_pin_to_open_file_manager);
        builder.setView(view);
        // The positive button's listener is replaced after show(), so that a wrong PIN does not
        // close the dialog.
        builder.setPositiveButton(R.string.lock_unlock, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        AppUtils.setFlagsOnDismiss(context, dialog);
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An exact, untrimmed comparison with the stored PIN.
                if (etPin.getText().toString().equals(sharedPreferences.getString("hideAppPin", ""))) {
                    MainActivity mainActivity = (MainActivity) context;
                    if (app == null) {
                        mainActivity.fragmentTransaction("Home", "");
                    } else {
                        mainActivity.fragmentTransaction(app.name, app.pkg);
                    }
                    // The desktop is hidden only on the right PIN; cancel leaves it showing.
                    mainActivity.hideDesktop();
                    dialog.dismiss();
                } else {
                    // Cleared so that the next try starts from an empty field.
                    etPin.setText("");
                    Toast.makeText(context, R.string.pin_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

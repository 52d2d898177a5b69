/*
 * Saves a new PIN to the default SharedPreferences under "hideAppPin" once every check passes. The
 * mode is read once from the intent in onCreate: in set mode the old-PIN field is hidden and never
 * checked, while in change mode it must equal the stored PIN.
 */
package com.calroro.scifilauncher.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.themesmaster.scifi.ui.launcher.R;

/**
 * Sets the 4-digit "hideAppPin" that guards hidden apps and the file manager lock ("isSetPin",
 * the default), or changes it after the old PIN is entered. A saved PIN returns RESULT_OK.
 */
public class HideAppSetPin extends Activity {

    /**
     * The exact number of characters a new PIN must have; longer or shorter input is refused.
     */
    private static final int PIN_LENGTH = 4;

    private SharedPreferences sharedPreferences;
    private boolean isSetPin;
    private EditText et_old_pin, et_new_pin, et_confirm_pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_app_set_pin);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to true, so an intent without this extra sets a PIN without asking for the old
        // one.
        isSetPin = getIntent().getBooleanExtra("isSetPin", true);

        et_old_pin = findViewById(R.id.et_old_pin);
        et_new_pin = findViewById(R.id.et_new_pin);
        et_confirm_pin = findViewById(R.id.et_confirm_pin);
        ((TextView) findViewById(R.id.tv_title)).setText(isSetPin ? R.string.set_pin : R.string.change_pin);
        et_old_pin.setVisibility(isSetPin ? View.GONE : View.VISIBLE);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePin();
            }
        });
    }

    private void savePin() {
        String newPin = et_new_pin.getText().toString();
        // Checks run in order (old PIN, length, confirmation), and only the first failure shows
        // its message. A wrong old PIN clears that field and nothing is saved.
        if (!isSetPin && !et_old_pin.getText().toString().equals(sharedPreferences.getString("hideAppPin", ""))) {
            et_old_pin.setText("");
            Toast.makeText(this, R.string.pin_wrong_old, Toast.LENGTH_SHORT).show();
        } else if (newPin.length() != PIN_LENGTH) {
            Toast.makeText(this, R.string.pin_length, Toast.LENGTH_SHORT).show();
        } else if (!newPin.equals(et_confirm_pin.getText().toString())) {
            // Only the confirmation field is cleared, so the typed new PIN stays in place.
            et_confirm_pin.setText("");
            Toast.makeText(this, R.string.pin_mismatch, Toast.LENGTH_SHORT).show();
        } else {
            // apply() writes to disk in the background, but the stored value changes in memory at
            // once for readers in this process.
            sharedPreferences.edit().putString("hideAppPin", newPin).apply();
            Toast.makeText(this, R.string.pin_saved, Toast.LENGTH_SHORT).show();
            // RESULT_OK is set only here; leaving any other way keeps the default RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        }
    }
}

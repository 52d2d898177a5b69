/*
 * Turns each signal strength update into one of five bar drawables on the ImageView given through
 * setImageView, and drops updates that arrive before a view is set. signalLevel takes the platform
 * level on API 23 and up; on older versions it sorts the GSM ASU value into buckets.
 */
package com.calroro.scifilauncher.activity;

import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.widget.ImageView;

import com.themesmaster.scifi.ui.launcher.R;

/**
 * Listens to the mobile signal strength and shows its level (0 to 4 bars) on the task bar's
 * signal icon.
 */
public class MyPhoneStateListener extends PhoneStateListener {

    private ImageView imageView;

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        if (imageView == null) {
            return;
        }
        // Any level above 3 falls to the default and shows signal_4, so a value outside 0-4 still
        // draws full bars.
        switch (signalLevel(signalStrength)) {
            case 0:
                imageView.setImageResource(R.drawable.signal_0);
                break;
            case 1:
                imageView.setImageResource(R.drawable.signal_1);
                break;
            case 2:
                imageView.setImageResource(R.drawable.signal_2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.signal_3);
                break;
            default:
                imageView.setImageResource(R.drawable.signal_4);
                break;
        }
    }

    /**
     * The system's 0-4 level; before Android 6.0, worked out from the GSM strength in ASU
     * (0-31, 99 for unknown).
     */
    private int signalLevel(SignalStrength signalStrength) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return signalStrength.getLevel();
        }
        int asu = signalStrength.getGsmSignalStrength();
        // 99 means unknown, so it reads as no bars; ASU 10, for example, fails the first three
        // tests and stops at asu >= 8, giving level 3.
        if (asu <= 2 || asu == 99) {
            return 0;
        } else if (asu >= 12) {
            return 4;
        } else if (asu >= 8) {
            return 3;
        } else if (asu >= 5) {
            return 2;
        }
        return 1;
    }
}

package com.calroro.scifilauncher.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Fired by the alarm MainActivity.startAlarm sets when the promoted app is installed: the ad-free
 * days are over, so ads are switched back on ("isAdEnabled" in the default preferences).
 */
public class AlarmBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // apply updates the in-memory preferences at once and writes to disk later. onReceive does
        // not wait for the write.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("isAdEnabled", true)
                .apply();
    }
}

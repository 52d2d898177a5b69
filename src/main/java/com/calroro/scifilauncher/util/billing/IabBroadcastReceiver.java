package com.calroro.scifilauncher.util.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the billing service's "purchases updated" broadcast and tells its listener, which then
 * queries the inventory again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    /** Told when the owned purchases may have changed outside the app. */
    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent and its extras are not read; every delivery is treated as a possible change
        // to the owned purchases.
        mListener.receivedBroadcast();
    }
}

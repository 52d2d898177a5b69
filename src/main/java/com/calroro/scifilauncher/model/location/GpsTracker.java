package com.calroro.scifilauncher.model.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.themesmaster.scifi.ui.launcher.R;

/**
 * Finds the device location for the weather widget through the LocationManager: it takes the last
 * known fix of the enabled providers and asks each for one fresh fix. When location is off it can
 * offer the location settings, with a "don't ask again" that sets "isLocationAlertDisabled".
 */
public class GpsTracker implements LocationListener {

    private final Context context;
    private final LocationManager locationManager;
    private boolean canGetLocation;
    private Location location;

    public GpsTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The lookup runs only here, once. Until a single update arrives, the fix may be a stale
        // last-known one or none at all.
        getLocation();
    }

    private void getLocation() {
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // This says only that a provider is on, not that a fix exists; the coordinates can still
        // be 0.
        canGetLocation = isNetworkEnabled || isGpsEnabled;
        // Without the location permission the providers throw; the tracker then has no fix and
        // the coordinates stay 0.
        try {
            if (isNetworkEnabled) {
                // The single update comes later through onLocationChanged on the main thread. The
                // last-known location below is what is available now, and may be null.
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, Looper.getMainLooper());
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // A GPS fix is more precise, so it replaces the network one.
            if (isGpsEnabled) {
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
                Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (gpsLocation != null) {
                    // A null GPS last-known value keeps the network fix.
                    location = gpsLocation;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when a location provider (network or GPS) is turned on.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Tells the user that location is off and offers the location settings. "Don't ask again"
     * stores "isLocationAlertDisabled" in the default preferences, which MainActivity checks
     * before showing this again.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.location_alert_title)
                .setMessage(R.string.location_alert_message)
                .setPositiveButton(R.string.location_alert_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Location is not rechecked when the user comes back; a new tracker has to
                        // be made for that.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.location_alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel stores nothing, so the alert can be offered again later.
                        dialog.cancel();
                    }
                })
                .setNeutralButton(R.string.location_alert_dont_ask, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The neutral button closes the dialog as well. apply writes in the
                        // background, but a read of the same default preferences sees the flag at
                        // once.
                        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                                .putBoolean("isLocationAlertDisabled", true).apply();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Whichever provider answers last wins, so a late network fix can replace a GPS one.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

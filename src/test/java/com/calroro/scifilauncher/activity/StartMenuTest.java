/*
 * Exercises MainActivity's start menu under Robolectric. Apps are added through PhoneApps.install,
 * the launcher is booted, and the menu is opened with the start button. Results are read from
 * startMenuGridAdapter, from the intents and popup windows the application shadow records, and
 * from system settings. Helpers build a grid cell straight from the adapter and tap or long-press
 * it to reach each app's launch or popup. Every interaction is followed by Launcher.runClock so
 * posted work settles. The app field is the shared application, whose AppOps mode decides whether
 * the quick toggles may write settings.
 */
package com.calroro.scifilauncher.activity;

import static android.provider.Settings.System.ACCELEROMETER_ROTATION;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS;
import static android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.scifilauncher.model.AppInfo;
import com.calroro.scifilauncher.util.AppPrefs;
import com.themesmaster.scifi.ui.launcher.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start menu through MainActivity: its app list and search, launching, hiding and pinning
 * apps, the quick toggles and the task bar battery level.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

    /**
     * The Robolectric application. Its shadow queues started activities and keeps the latest popup
     * window.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsAppsByFirstCharacterAndSearchFilters() {
        // Labels that start with a lower-case letter, a digit and a symbol test how the menu
        // orders mixed first characters.
        PhoneApps.install(app, "zoom", "com.example.zoom");
        PhoneApps.install(app, "7-Zip", "com.example.zip");
        PhoneApps.install(app, "2048", "com.example.game");
        PhoneApps.install(app, "#Tags", "com.example.tags");
        MainActivity activity = openMenu(Launcher.boot().get());
        List<String> menu = labels(activity);
        StringBuilder firsts = new StringBuilder();
        for (String label : menu) {
            // First characters are upper-cased, so the order check below ignores letter case.
            firsts.append(Character.toUpperCase(label.charAt(0)));
        }
        // Symbols, digits, then letters whatever their case (the launcher lists itself too).
        assertEquals(menu.toString(), "#27CCMPSWZ", firsts.toString());

        // "z" matches both a label that starts with it and one with "Z" in the middle, so search
        // is case-insensitive and not limited to prefixes.
        type(activity, "z");
        assertEquals(Set.of("7-Zip", "zoom"), Set.copyOf(labels(activity)));
        // Clearing the query restores the full list in its original order.
        type(activity, "");
        assertEquals(menu, labels(activity));
    }

    @Test
    public void tapStartsTheAppEvenInAFilteredList() {
        MainActivity activity = openMenu(Launcher.boot().get());
        // The menu is hidden only after the clock runs, so the tap's close is posted work.
        assertEquals("com.android.chrome", starts(cell(activity, "Chrome")));
        Launcher.runClock(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.startMenu).getVisibility());

        // Filtering moves the app to a new position. The tap must still start that app, not
        // whatever sat at that position in the full list.
        type(openMenu(activity), "wha");
        assertEquals("com.whatsapp", starts(cell(activity, "WhatsApp")));
    }

    @Test
    public void hidingNeedsAPinAndHiddenAppsComeBackMarkedWithIt() {
        MainActivity activity = openMenu(Launcher.boot().get());
        // With no PIN stored, hiding opens HideAppSetPin and leaves the app listed.
        popup(activity, "Camera").findViewById(R.id.rl_hide_app).performClick();
        assertEquals(HideAppSetPin.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(labels(activity).contains("Camera"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("hideAppPin", "1234").commit();
        popup(activity, "Camera").findViewById(R.id.rl_hide_app).performClick();
        assertFalse(labels(activity).contains("Camera"));
        // The hidden state is stored, so it still holds after a restart.
        activity = openMenu(Launcher.restart().get());
        assertFalse(labels(activity).contains("Camera"));

        // A wrong PIN puts the toggle back; the right one shows hidden apps once settings close.
        activity.findViewById(R.id.ib_settings).performClick();
        Launcher.runClock(Duration.ofSeconds(1));
        CompoundButton toggle = activity.findViewById(R.id.cb_hide_apps);
        toggle.performClick();
        enterPin("0000");
        // Both must be false: the wrong PIN reverts the toggle and stores nothing.
        assertFalse(toggle.isChecked() || AppPrefs.getShowHiddenApps(activity));
        toggle.performClick();
        enterPin("1234");
        // Closing the panel applies the setting. Only then does the hidden app come back, and its
        // popup now offers to unhide it.
        activity.findViewById(R.id.ib_settings).performClick();
        Launcher.runClock(Duration.ofSeconds(2));
        TextView unhide = popup(activity, "Camera").findViewById(R.id.tv_hideApp);
        assertEquals("Unhide App", unhide.getText().toString());
    }

    @Test
    public void pinnedAppsStartFromTheirTaskBarButtonsAfterARestartToo() {
        MainActivity activity = openMenu(Launcher.boot().get());
        View popup = popup(activity, "Camera");
        // Pin reveals the three slot icons. Each slot click binds the app to one task bar button.
        popup.findViewById(R.id.rl_pin_taskbar_app).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.ll_iv_icons).getVisibility());
        popup.findViewById(R.id.rl_first_iv).performClick();
        popup(activity, "WhatsApp").findViewById(R.id.rl_second_iv).performClick();
        popup(activity, "Chrome").findViewById(R.id.rl_third_iv).performClick();
        // The first pass runs on the booted activity and the second on a restarted one, so the
        // bindings must be stored. The view ids name the buttons, not the apps now bound to them.
        for (int pass = 0; pass < 2; pass++) {
            assertEquals("com.android.camera2", starts(activity.findViewById(R.id.chrome)));
            assertEquals("com.whatsapp", starts(activity.findViewById(R.id.ib_call)));
            assertEquals("com.android.chrome", starts(activity.findViewById(R.id.ib_msgs)));
            activity = Launcher.restart().get();
        }
    }

    @Test
    public void quickTogglesSwitchTheSettingAndTheirIcon() {
        // Starting state: rotation off, brightness 100 in automatic mode, Wi-Fi and Bluetooth off,
        // and the write-settings op denied.
        Settings.System.putInt(app.getContentResolver(), ACCELEROMETER_ROTATION, 0);
        Settings.System.putInt(app.getContentResolver(), SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(app.getContentResolver(), SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(false);
        BluetoothAdapter.getDefaultAdapter().disable();
        writeSettings(AppOpsManager.MODE_ERRORED);
        MainActivity activity = openMenu(Launcher.boot().get());
        // Automatic mode shows as "Auto" rather than as a percentage.
        assertEquals("Auto", text(activity, R.id.tv_brightness));

        // Without leave to write settings, rotation and brightness ask for it and change nothing.
        for (int id : new int[]{R.id.tv_rotate, R.id.tv_brightness}) {
            activity.findViewById(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks its own
            // request.
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        }
        assertEquals(0, setting(ACCELEROMETER_ROTATION));
        assertEquals(100, setting(SCREEN_BRIGHTNESS));
        writeSettings(AppOpsManager.MODE_ALLOWED);

        // Each pass flips every toggle once. The first pass turns them on and expects the _select
        // icons, and the second turns them off.
        for (boolean on : new boolean[]{true, false}) {
            activity.findViewById(R.id.tv_wifi).performClick();
            assertEquals(on, wifi.isWifiEnabled());
            assertEquals(on ? R.drawable.wifi_select : R.drawable.wifi, topIcon(activity, R.id.tv_wifi));
            activity.findViewById(R.id.tv_bluetooth).performClick();
            assertEquals(on, BluetoothAdapter.getDefaultAdapter().isEnabled());
            assertEquals(on ? R.drawable.bluetooth_select : R.drawable.bluetooth, topIcon(activity, R.id.tv_bluetooth));
            activity.findViewById(R.id.tv_rotate).performClick();
            assertEquals(on ? 1 : 0, setting(ACCELEROMETER_ROTATION));
            assertEquals(on ? R.drawable.rotation_select : R.drawable.rotation, topIcon(activity, R.id.tv_rotate));
        }

        // Brightness leaves automatic mode and steps up a quarter, from the top back to the bottom.
        activity.findViewById(R.id.tv_brightness).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, setting(SCREEN_BRIGHTNESS_MODE));
        // The first click from automatic sets manual mode and stores 192, shown as "75%". Two more
        // clicks pass the top and wrap to the bottom, stored as 3 and shown as "0%".
        assertEquals(192, setting(SCREEN_BRIGHTNESS));
        assertEquals("75%", text(activity, R.id.tv_brightness));
        activity.findViewById(R.id.tv_brightness).performClick();
        activity.findViewById(R.id.tv_brightness).performClick();
        assertEquals(3, setting(SCREEN_BRIGHTNESS));
        assertEquals("0%", text(activity, R.id.tv_brightness));
    }

    @Test
    public void batteryBroadcastUpdatesTaskBarLevelAndIcon() {
        MainActivity activity = Launcher.boot().get();
        // Level 20 on a scale of 100 while discharging shows "20%" with battery_25. Full at 100
        // shows "100%" with charging_00.
        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("20%", text(activity, R.id.tv_battery_perc));
        assertEquals(R.drawable.battery_25, batteryIcon(activity));
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("100%", text(activity, R.id.tv_battery_perc));
        assertEquals(R.drawable.charging_00, batteryIcon(activity));
    }

    /**
     * Returns the activity it was given, so a boot or restart can be chained straight into a menu
     * check.
     */
    private static MainActivity openMenu(MainActivity activity) {
        activity.findViewById(R.id.start).performClick();
        Launcher.runClock(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startMenu).getVisibility());
        return activity;
    }

    /**
     * The 250 ms clock run lets the filter's result reach the adapter.
     */
    private static void type(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
        Launcher.runClock(Duration.ofMillis(250));
    }

    /**
     * Reads the adapter directly, so the current filtered content is seen without laying out the
     * grid.
     */
    private static List<String> labels(MainActivity activity) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < activity.startMenuGridAdapter.getCount(); i++) {
            labels.add(((AppInfo) activity.startMenuGridAdapter.getItem(i)).label);
        }
        return labels;
    }

    /**
     * Checks that the label is present first, so a missing app fails with the whole list and does
     * not yield index -1.
     */
    private static int position(MainActivity activity, String label) {
        assertTrue(label + " in " + labels(activity), labels(activity).contains(label));
        return labels(activity).indexOf(label);
    }

    /** The grid cell the adapter builds for this app. */
    private static View cell(MainActivity activity, String label) {
        return activity.startMenuGridAdapter.getView(position(activity, label), null, activity.findViewById(R.id.gv_apps));
    }

    /**
     * Sets the write-settings AppOps mode for this app's uid. MODE_ERRORED makes the toggles ask
     * for permission, and MODE_ALLOWED lets them write.
     */
    private void writeSettings(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Returns -1 when the setting has never been written.
     */
    private int setting(String name) {
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    /**
     * Long-presses the adapter cell and returns the content view of the newest popup window.
     */
    private View popup(MainActivity activity, String label) {
        cell(activity, label).performLongClick();
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static void enterPin(String pin) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_pin)).setText(pin);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the clock so the PIN result applies before the next check.
        Launcher.runClock(Duration.ofMillis(250));
    }

    /** Taps the view and returns the package of the app it starts. */
    private String starts(View view) {
        view.performClick();
        return shadowOf(app).getNextStartedActivity().getComponent().getPackageName();
    }

    /**
     * The scale is 100, so the level sent is the percentage expected on screen.
     */
    private void battery(int level, int status) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
        Launcher.runClock(Duration.ofMillis(250));
    }

    /**
     * The resource id the battery image's drawable was loaded from.
     */
    private static int batteryIcon(MainActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_batteryInfo)).getDrawable()).getCreatedFromResId();
    }

    /** The toggle's icon: its top compound drawable. */
    private static int topIcon(MainActivity activity, int id) {
        return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[1]).getCreatedFromResId();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

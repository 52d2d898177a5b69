/*
 * Checks the weather, battery and storage widgets on MainActivity by feeding each its inputs: a
 * WeatherServer started for each test with GPS fixes simulated on the shadow LocationManager,
 * ACTION_BATTERY_CHANGED broadcasts, and block counts registered with ShadowStatFs. setUp grants
 * location, places the device in London and registers 32 GB of storage before any boot, so
 * boot-time syncs and reads see them. tearDown stops the server and restores the default locale a
 * test may change. Assertions read widget text views after advancing the simulated clock so posted
 * work completes.
 */
package com.calroro.scifilauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.scifilauncher.util.ApiKeys;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import weather.WeatherServer;

/**
 * The weather, battery and storage widgets through MainActivity: weather from the local weather
 * stand-in at the simulated location, battery from the battery broadcast, storage from StatFs.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * Kept so tearDown can undo the German default set by the storage check.
     */
    private final Locale locale = Locale.getDefault();
    private Application app;
    private LocationManager lm;
    private String weatherUrl;

    @Before
    public void setUp() throws Exception {
        // The URL is kept so failedRequestKeepsSavedWeather can aim the app at this address after
        // the server is stopped.
        weatherUrl = WeatherServer.start(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        moveTo(51.5, -0.12); // London
        // 32 GB in 4 KB blocks, 12 GB of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8_388_608, 3_145_728, 3_145_728);
    }

    @After
    public void tearDown() {
        WeatherServer.stop();
        Locale.setDefault(locale);
    }

    @Test
    public void grantingLocationSyncsWeatherIntoWidgetInCelsiusThenFahrenheit() {
        MainActivity activity = bootWithWidget(DesktopView.WEATHER_WIDGET_ID);
        assertEquals("London", text(activity, R.id.tv_weather_loc));

        moveTo(35.68, 139.65); // Tokyo, 299.15 K, rain
        // Request code 30 with the fine location permission starts a sync at the new fix; eight
        // simulated seconds cover the request and the widget update.
        activity.onPermissionsGranted(30, Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION));
        Launcher.runClock(Duration.ofSeconds(8));
        assertEquals("Tokyo", text(activity, R.id.tv_weather_loc));
        assertEquals("Rain", text(activity, R.id.tv_weather_cond));
        // 299.15 K minus 273.15 gives 26.0, shown as 26°C; in Fahrenheit that is 26 × 9 / 5 + 32 =
        // 78.8, shown as 79°F.
        assertEquals("26°C", text(activity, R.id.tv_temp));
        assertEquals(R.drawable.weather_rain, shadowOf(((ImageView) activity.desktopView
                .findViewById(R.id.iv_weather_cond)).getDrawable()).getCreatedFromResId());

        // The settings button opens the widget's settings, the checkbox switches the unit, and a
        // second press closes them so the temperature is redrawn.
        activity.findViewById(R.id.ib_settings).performClick();
        Launcher.runClock(Duration.ofSeconds(1));
        activity.findViewById(R.id.cb_temp_unit).performClick();
        activity.findViewById(R.id.ib_settings).performClick();
        Launcher.runClock(Duration.ofSeconds(2));
        assertEquals("79°F", text(activity, R.id.tv_temp));
    }

    @Test
    public void startAsksForLocationAndWidgetTapOpensWeatherLive() {
        // Denied at boot, so the activity must ask for both location permissions with request code
        // 30.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = bootWithWidget(DesktopView.WEATHER_WIDGET_ID);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(30, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(asked.requestedPermissions));

        moveTo(35.68, 139.65); // Tokyo
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // Granting the permissions and then reporting the result makes the activity sync at Tokyo.
        activity.onRequestPermissionsResult(30, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Launcher.runClock(Duration.ofSeconds(8));
        assertEquals("Tokyo", text(activity, R.id.tv_weather_loc));

        // Weather Live is not installed: the tap offers to install it.
        View widget = activity.weatherWidget.getViewContainer();
        StorageTest.tap(activity, widget.getLeft() + widget.getWidth() / 2f, widget.getTop() + widget.getHeight() / 2f);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals(activity.getString(R.string.install_app_message),
                ((TextView) offer.findViewById(R.id.tv_install_msg)).getText().toString());
    }

    @Test
    public void failedRequestKeepsSavedWeather() {
        MainActivity activity = bootWithWidget(DesktopView.WEATHER_WIDGET_ID);
        String saved = savedWeather();

        // Error status: the service refuses a latitude out of range.
        activity.syncData(91, 0);
        Launcher.runClock(Duration.ofSeconds(3));
        assertWeatherKept(activity, saved);

        // No server: the connection is refused.
        WeatherServer.stop();
        // Setting the property after the server stops sends the next request to the address the
        // server held.
        System.setProperty(ApiKeys.WEATHER_BASE_URL_PROPERTY, weatherUrl);
        activity.syncData(35.68, 139.65);
        Launcher.runClock(Duration.ofSeconds(3));
        assertWeatherKept(activity, saved);
    }

    @Test
    public void batteryWidgetShowsLevelAndChargeState() {
        ActivityController<MainActivity> controller = Launcher.boot();
        MainActivity activity = controller.get();
        // Sent before the battery widget exists, so only tv_battery_perc can show it yet.
        battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("40%", text(activity, R.id.tv_battery_perc));

        // A widget added later takes the last broadcast.
        addWidget(activity, DesktopView.BATTERY_WIDGET_ID);
        assertEquals("40%", text(activity, R.id.tv_battery));
        assertEquals("Discharging", text(activity, R.id.tv_battery_info));

        battery(75, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("75%", text(activity, R.id.tv_battery));
        assertEquals("Charging", text(activity, R.id.tv_battery_info));

        // Status FULL replaces the charging text with Battery Full.
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals("Battery Full", text(activity, R.id.tv_battery_info));
    }

    @Test
    public void storageWidgetValuesAddUpInAnyLocale() {
        Locale.setDefault(Locale.GERMANY);
        ActivityController<MainActivity> controller = Launcher.boot();
        MainActivity activity = controller.get();
        assertEquals("12.00 GB", text(activity, R.id.tv_free_space));
        assertEquals("32.00 GB", text(activity, R.id.tv_total_space));
        // Progress is the used share: (32 - 12) / 32 = 62.5%. German formatting would write a
        // decimal comma, so the "12.00 GB" text asserts the value is formatted apart from the
        // locale.
        assertEquals(62.5f, progress(activity), 0.01f);

        // Fewer free blocks show on the next resume: 8 GB free of 32 GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8_388_608, 2_097_152, 2_097_152);
        controller.pause().resume();
        Launcher.runClock(Duration.ofSeconds(1));
        assertEquals("8.00 GB", text(activity, R.id.tv_free_space));
        // 8 GB free of 32 leaves 24 GB used, 75%.
        assertEquals(75f, progress(activity), 0.01f);
    }

    private void moveTo(double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
    }

    /** Boots (which syncs the weather at the simulated place) and puts the widget on the desktop. */
    private MainActivity bootWithWidget(int widgetId) {
        MainActivity activity = Launcher.boot().get();
        addWidget(activity, widgetId);
        return activity;
    }

    private static void addWidget(MainActivity activity, int widgetId) {
        // Adding the views is not enough on its own; refreshAppGrid and half a simulated second
        // let the desktop lay them out before their text is read.
        activity.addWidgetViews(230, widgetId, false);
        activity.desktopView.refreshAppGrid();
        Launcher.runClock(Duration.ofMillis(500));
    }

    private void battery(int level, int status) {
        // Scale 100 makes the level the percentage directly, so level 40 shows 40%; a quarter
        // second lets the receiver update the views.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        Launcher.runClock(Duration.ofMillis(250));
    }

    private void assertWeatherKept(MainActivity activity, String saved) {
        // Both the stored record with its timestamp and the shown London 11°C must survive the
        // failed sync unchanged.
        assertEquals(saved, savedWeather());
        assertEquals("London", text(activity, R.id.tv_weather_loc));
        assertEquals("11°C", text(activity, R.id.tv_temp));
    }

    /** The saved weather and the time it was saved. */
    private String savedWeather() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Joining info and date means a save of the same info at a new time still fails the
        // comparison.
        return prefs.getString("weather_info", null) + " at " + prefs.getString("weather_date", null);
    }

    private static float progress(MainActivity activity) {
        DonutProgress donut = activity.findViewById(R.id.storage_progress);
        // DonutProgress keeps its value in the field mProgress, read here by reflection.
        return ReflectionHelpers.getField(donut, "mProgress");
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

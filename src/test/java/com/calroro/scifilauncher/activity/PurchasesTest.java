/*
 * Checks the billing, ad and promotion paths and the notification badge through a booted
 * MainActivity, setting remote config and owned purchases before boot so that start-up sees them.
 * reset clears the static purchase flags, the billing and remote config state and the process-wide
 * LocalBroadcastManager before and after each test. tearDown destroys the launcher so its
 * receivers stop listening. Results are read back from statics, preferences, desktop database
 * rows, the interstitial show count and scheduled alarms.
 */
package com.calroro.scifilauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;

import com.android.vending.billing.BillingServiceStandIn;
import com.calroro.scifilauncher.broadcasts.AlarmBroadcast;
import com.calroro.scifilauncher.service.NotificationService;
import com.facebook.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.data.DesktopDatabase;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Purchases, ads, the promoted app and notification badges, driven through MainActivity with the
 * billing, ads and remote config stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    private static final String PROMO_PKG = "com.example.promo";
    /**
     * One promoted app entry; its time of 3 is what the install test later finds as a three-day
     * alarm.
     */
    private static final String PROMO_JSON =
            "{\"AppIcons\":[{\"name\":\"Promo\",\"pkg\":\"" + PROMO_PKG + "\",\"icon\":\"promo\",\"time\":\"3\"}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can destroy whichever launcher the test left running, including one made by
     * restart.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void reset() {
        // Static flags outlive an activity and would otherwise carry a purchase into the next
        // test.
        MainActivity.isAdRemoved = false;
        MainActivity.isAllUnlocked = false;
        BillingServiceStandIn.reset();
        FirebaseRemoteConfig.clearServerValues();
        // The local broadcast manager is a process-wide singleton: launchers left by earlier test
        // classes would otherwise still count each "Msg".
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Ends the launcher, so its receivers (the local "Msg" one is process-wide) hear no later test. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Reset again so later test classes start without this test's purchases or config.
        reset();
    }

    private MainActivity boot() {
        controller = Launcher.boot();
        return controller.get();
    }

    private static List<DesktopDatabase> adItems() {
        return DesktopDatabase.getAdsItem("Desktop");
    }

    @Test
    public void removeAdsUnpaidLeavesAdsOn() {
        // Set before boot, so start-up places exactly one ad item on the desktop.
        FirebaseRemoteConfig.setServerValue("AppIconsLite", PROMO_JSON);
        MainActivity activity = boot();
        assertEquals(1, adItems().size());

        activity.showLauncherSettingsMenu();
        // The remove-ads row is clicked inside the settings menu opened just before.
        activity.findViewById(R.id.ll_remove_ads).performClick();
        Launcher.runClock(Duration.ofSeconds(1));

        // The flow ran and ended unpaid: its wait screen is closed and no error was raised.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertFalse(MainActivity.isAdRemoved);
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("isAdRemoved", false));
        // Unpaid, neither the static flag nor the activity preference is set, and the ad item
        // stays.
        assertEquals(1, adItems().size());
    }

    @Test
    public void ownedNoAdsAtSetupRemovesAdItemAndStopsInterstitials() {
        FirebaseRemoteConfig.setServerValue("AppIconsLite", PROMO_JSON);
        boot();
        assertEquals(1, adItems().size());
        // The first launcher is destroyed before the purchase exists, so only the restarted one
        // can see it.
        controller.pause().stop().destroy();

        // Marked owned before restart, so the setup's purchase check finds it.
        BillingServiceStandIn.markOwned("no_ads");
        controller = Launcher.restart();
        MainActivity activity = controller.get();

        assertTrue(MainActivity.isAdRemoved);
        assertEquals(0, adItems().size());
        int shown = InterstitialAd.getShowCount();
        // Fourteen calls are twice the seven that show an ad in the next test, yet the show count
        // must not move.
        for (int i = 0; i < 14; i++) {
            activity.checkAndShowAd();
        }
        Launcher.runClock(Duration.ofSeconds(1));
        assertEquals(shown, InterstitialAd.getShowCount());
    }

    @Test
    public void seventhLaunchShowsInterstitialThenRemoveAdOffer() {
        MainActivity activity = boot();
        int shown = InterstitialAd.getShowCount();
        // After boot, six calls show nothing and the seventh shows one interstitial.
        for (int i = 0; i < 6; i++) {
            activity.checkAndShowAd();
        }
        assertEquals(shown, InterstitialAd.getShowCount());

        activity.checkAndShowAd();
        Launcher.runClock(Duration.ofSeconds(1));
        assertEquals(shown + 1, InterstitialAd.getShowCount());

        // Closing the ad offers to remove ads.
        ShadowDialog.getLatestDialog().dismiss();
        Launcher.runClock(Duration.ofSeconds(1));
        // The offer is read as the newest dialog and identified by its title.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("Remove Ads", shadowOf(offer).getTitle().toString());
    }

    @Test
    public void promotedAppIconBecomesShortcutOnInstall() throws Exception {
        FirebaseRemoteConfig.setServerValue("AppIconsLite", PROMO_JSON);
        MainActivity activity = boot();
        List<DesktopDatabase> ads = adItems();
        assertEquals(1, ads.size());
        assertEquals(PROMO_PKG, ads.get(0).pkg);

        // A tap on the ad icon offers the install; Install remembers the promoted package.
        tap(activity, ads.get(0).xP + 2, ads.get(0).yP + 2);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(offer);
        // Install only records the package here; the shortcut comes from the later install
        // broadcast.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.runClock(Duration.ofSeconds(1));
        assertEquals(PROMO_PKG, activity.promotionAppPkg);

        PhoneApps.install(app, "Promo", PROMO_PKG);
        // The package is registered first, then the package-added broadcast is sent with a
        // package: URI naming it.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PROMO_PKG));
        app.sendBroadcast(added);
        Launcher.runClock(Duration.ofSeconds(1));

        // The ad item is replaced by an AppIcon shortcut and ads are turned off.
        assertEquals(0, adItems().size());
        List<DesktopDatabase> shortcut = DesktopDatabase.getItemByPkg("Promo", PROMO_PKG, "Desktop");
        assertEquals(1, shortcut.size());
        assertEquals("AppIcon", shortcut.get(0).type);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isAdEnabled", true));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmBroadcast.class.getName(), fired.getComponent().getClassName());
        // The trigger distance is divided by 86,400,000 ms per day and rounded, so 259,200,000 ms
        // ahead gives 3, matching the promotion's time.
        assertEquals(3, Math.round((alarm.getTriggerAtMs() - System.currentTimeMillis()) / 86_400_000.0));

        // When the ad-free days end, the alarm switches ads back on.
        alarm.operation.send();
        Launcher.runClock(Duration.ofSeconds(1));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isAdEnabled", false));
    }

    @Test
    public void notificationRaisesBadgeOncePerSecond() {
        MainActivity activity = boot();
        // Coming back to the launcher twice leaves one "Msg" receiver.
        controller.pause().resume().pause().resume();
        // Reads the manager's private action map; one entry under Msg shows that resuming does not
        // register a second receiver.
        Map<String, List<?>> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mActions");
        assertEquals(1, actions.get("Msg").size());
        String label = null;
        String pkg = null;
        // Takes the first app shortcut on the desktop to receive the badge.
        for (DesktopDatabase item : DesktopDatabase.getAll("Desktop", "ASC")) {
            if ("AppIcon".equals(item.type)) {
                label = item.label;
                pkg = item.pkg;
                break;
            }
        }
        assertNotNull("an app on the desktop", pkg);
        NotificationService service = Robolectric.setupService(NotificationService.class);

        service.onNotificationPosted(notification(pkg, 5000));
        // Posted 800 ms after the first, inside one second, so the count stays at 1.
        service.onNotificationPosted(notification(pkg, 5800));
        Launcher.runClock(Duration.ofSeconds(1));
        assertEquals(1, DesktopDatabase.getItemByPkg(label, pkg, "Desktop").get(0).noti_count);

        // At 7000 ms, over a second after both earlier posts, the count rises to 2.
        service.onNotificationPosted(notification(pkg, 7000));
        Launcher.runClock(Duration.ofSeconds(1));
        assertEquals(2, DesktopDatabase.getItemByPkg(label, pkg, "Desktop").get(0).noti_count);
    }

    private StatusBarNotification notification(String pkg, long postTime) {
        // Built with id 7, no tag and the package as both package and op package; postTime drives
        // the once-per-second check above.
        Notification n = new Notification.Builder(app).setContentTitle("Hi").setContentText("New message").build();
        return new StatusBarNotification(pkg, pkg, 7, null, 0, 0, 0, n, Process.myUserHandle(), postTime);
    }

    private static void tap(MainActivity activity, float x, float y) {
        // Down and up share one downTime and one point, 50 ms apart, so the desktop receives a tap
        // rather than a drag or a long press.
        long down = SystemClock.uptimeMillis();
        activity.desktopView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.desktopView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        Launcher.runClock(Duration.ofMillis(500));
    }
}

package com.calroro.scifilauncher.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Boots MainActivity under Robolectric as the home screen would start, with the phone's apps
 * installed, and runs the clock past its start-up delays.
 */
public class Launcher {

    /**
     * Apps go in before the activity is built, so its first app query finds them.
     */
    public static ActivityController<MainActivity> boot() {
        PhoneApps.installPhoneApps(RuntimeEnvironment.getApplication());
        return restart();
    }

    /** Starts a new MainActivity on the data the last one left. */
    public static ActivityController<MainActivity> restart() {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Ten seconds covers the start-up delays before any test reads the screen.
        runClock(Duration.ofSeconds(10));
        return controller;
    }

    /** Runs the main looper's clock forward, letting background threads (Volley) deliver. */
    public static void runClock(Duration total) {
        // For example, 1 s gives 4 steps of 250 ms; anything under 250 ms still gives one step.
        long steps = Math.max(1, total.toMillis() / 250);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            try {
                // A short real sleep lets background threads post their results before the next
                // step runs them.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs whatever is already due without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

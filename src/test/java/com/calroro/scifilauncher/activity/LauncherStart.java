/*
 * Boots the launcher once with location, storage statistics and a local weather server prepared,
 * then walks the screens and prints what it finds instead of asserting. The desktop and widget
 * rows come from DesktopDatabase, the task bar entries from the intents their clicks start, and
 * the start menu from the gv_apps adapter. Every click is followed by Launcher.runClock so the
 * handler's posted work finishes first. The final picture draws the system wallpaper first and the
 * decor view over it.
 */
package com.calroro.scifilauncher.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.calroro.scifilauncher.model.AppInfo;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.data.DesktopDatabase;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import weather.WeatherServer;

/**
 * The launcher's start: boots MainActivity under Robolectric as a phone would, with a few apps
 * installed, location on and the weather stand-in on this machine, runs the clock past the
 * start-up delays, prints what the desktop, the task bar and the start menu hold and saves a
 * picture of the screen to target/launcher.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    /**
     * Labels for the widget ids in order; an id is looked up by its offset from
     * DesktopView.CLOCK_WIDGET_ID, so CLOCK_WIDGET_ID + 4 prints Weather and an id outside that
     * span throws.
     */
    private static final String[] WIDGETS = {"Clock", "Battery", "RAM", "Storage", "Weather"};

    @Test
    public void start() throws Exception {
        // Started before the try so the finally block always stops it, even when boot or drawing
        // fails; the returned string is only printed.
        String weather = WeatherServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions and an enabled GPS provider with a simulated fix give the launcher
        // a position to work with.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.5);
        here.setLongitude(-0.12);
        shadowOf(lm).simulateLocation(here);
        // A phone's internal storage: 32 GB in 4 KB blocks, 12 GB of them free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8_388_608, 3_145_728, 3_145_728);
        try {
            ActivityController<MainActivity> controller = Launcher.boot();
            MainActivity activity = controller.get();

            System.out.println("Weather server: " + weather);
            System.out.println("Desktop:");
            for (DesktopDatabase item : DesktopDatabase.getAll("Desktop", "ASC")) {
                System.out.println("  " + item.label + " (" + item.type + ") at " + item.xP + "," + item.yP);
            }
            System.out.println("Widgets:");
            for (DesktopDatabase item : DesktopDatabase.getAll("Widgets", "ASC")) {
                System.out.println("  " + WIDGETS[item.widgetId - DesktopView.CLOCK_WIDGET_ID] + " (" + item.widgetId + ") at " + item.xP + "," + item.yP);
            }
            System.out.println("Task bar:");
            printButton(activity, "Call", R.id.ib_call);
            printButton(activity, "Messages", R.id.ib_msgs);
            printButton(activity, "Browser", R.id.chrome);
            // The folder button swaps in the browser rather than starting an activity, so it is
            // reported through the path bar; showDesktop then returns to the desktop.
            activity.findViewById(R.id.folder).performClick();
            Launcher.runClock(Duration.ofSeconds(1));
            System.out.println("  Files -> file browser at " + activity.myFrag.folderpath.getText());
            activity.showDesktop();
            Launcher.runClock(Duration.ofSeconds(1));

            activity.findViewById(R.id.start).performClick();
            Launcher.runClock(Duration.ofSeconds(1));
            // Items are read from the adapter rather than from the views, so apps off screen are
            // listed too.
            GridView apps = activity.findViewById(R.id.gv_apps);
            System.out.println("Start menu:");
            for (int i = 0; i < apps.getAdapter().getCount(); i++) {
                AppInfo info = (AppInfo) apps.getAdapter().getItem(i);
                System.out.println("  " + info.label + " (" + info.pkg + ")");
            }
            // The menu is closed again so the picture shows the desktop.
            activity.hideMenu();
            Launcher.runClock(Duration.ofSeconds(1));

            View root = activity.getWindow().getDecorView();
            // Sized to the laid-out decor view; the wallpaper is stretched to the full size before
            // the views draw over it.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            // The home screen shows the wallpaper behind its window, as the phone composes it.
            Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
            if (wallpaper != null) {
                canvas.drawBitmap(wallpaper, null, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), null);
            }
            root.draw(canvas);
            // The path is relative to the working directory, and FileOutputStream needs target to
            // exist already; PNG output ignores the quality value of 100.
            try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/launcher.png (" + root.getWidth() + "x" + root.getHeight() + ")");
            // Only reached on success; a failure leaves the activity undestroyed but still stops
            // the weather server.
            controller.pause().stop().destroy();
        } finally {
            WeatherServer.stop();
        }
    }

    private static void printButton(MainActivity activity, String name, int id) {
        // Clicks even a hidden button, since performClick ignores visibility, and notes the hiding
        // in the printed line.
        View button = activity.findViewById(id);
        button.performClick();
        Launcher.runClock(Duration.ofMillis(100));
        // getNextStartedActivity removes the intent it returns, so each button reports only what
        // its own click started, or nothing.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Prefers the explicit component, then the package, then the action; for example, an
        // intent with only an action prints that action.
        String opens = started == null ? "nothing"
                : started.getComponent() != null ? started.getComponent().flattenToShortString()
                : started.getPackage() != null ? started.getPackage() : String.valueOf(started.getAction());
        System.out.println("  " + name + (button.getVisibility() == View.VISIBLE ? "" : " (hidden)") + " -> " + opens);
    }
}

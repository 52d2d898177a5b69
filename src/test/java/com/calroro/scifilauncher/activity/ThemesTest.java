/*
 * Drives MainActivity under Robolectric with native graphics and checks icon packs and wallpapers
 * by the pixels they draw. installPack registers a package whose Resources answer getIdentifier,
 * getXml and getDrawableForDensity from the static tables, so each pack drawable is a flat
 * ColorDrawable whose colour identifies it. chooseTheme walks the settings, ThemesActivity and
 * back flow, and wallpaperMenuRow opens the desktop's Background menu. Assertions read saved
 * desktop items from DesktopBitmapUtils, the shadow WallpaperManager's bitmap and centre pixels.
 * Installed packs live in the static ShadowPackageManager.resources map, so tearDown must remove
 * both package names or later tests would still see them.
 */
package com.calroro.scifilauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroro.scifilauncher.background.BackgroundSelection;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.model.DesktopItem;
import desktop.utils.DesktopBitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Themes and wallpapers through MainActivity: an installed icon pack chosen in ThemesActivity,
 * "Default", a gallery picture and one of the launcher's own backgrounds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesTest {

    private static final String PACK = "com.pack.scifi";
    /**
     * Drawable names a pack can resolve. A name's index here is both its offset from DRAWABLE_ID
     * and its index into COLOURS, so the two arrays must keep the same length and order; "chrome"
     * is index 2, so it resolves to DRAWABLE_ID + 2 and draws COLOURS[2].
     */
    private static final String[] DRAWABLES = {"back", "whatsapp", "chrome", "start", "start_down", "bar", "wallpaper2"};
    /**
     * One opaque colour per drawable, so a sampled centre pixel tells which pack drawable was
     * drawn.
     */
    private static final int[] COLOURS = {0xFF202020, 0xFF00AA00, 0xFFDD4400, 0xFF0000CC, 0xFF00CCCC, 0xFF663399, 0xFF884422};
    /**
     * The first pack's appfilter holds an icon back and two app icons matched by component. It
     * also holds the computer.* entries the assertions tie to the start button, the taskbar and
     * the start menu, and the menu colour is given as a literal #AARRGGBB string rather than a
     * drawable name.
     */
    private static final String APPFILTER = "<resources><iconback img1=\"back\"/>"
            + "<item component=\"ComponentInfo{com.whatsapp/.Main}\" drawable=\"whatsapp\"/>"
            + "<item component=\"ComponentInfo{com.android.chrome/.Main}\" drawable=\"chrome\"/>"
            + "<item component=\"computer.normal.startmenu\" drawable=\"start\"/>"
            + "<item component=\"computer.selected.startmenu\" drawable=\"start_down\"/>"
            + "<item component=\"computer.taskbar.background\" drawable=\"bar\"/>"
            + "<item component=\"computer.menu.color\" drawable=\"#77445566\"/></resources>";
    /**
     * Base id for pack drawables; the appfilter xml answers to DRAWABLE_ID - 1, so it never falls
     * inside the drawable range.
     */
    private static final int DRAWABLE_ID = 0x7f990100;
    /** A second pack whose first matched row is Chrome; it has no WhatsApp icon. */
    private static final String PACK_B = "com.pack.other";
    /**
     * No computer.* entries and no WhatsApp row, so switching to this pack cannot keep WhatsApp's
     * old themed icon.
     */
    private static final String APPFILTER_B = "<resources><iconback img1=\"back\"/>"
            + "<item component=\"ComponentInfo{com.android.chrome/.Main}\" drawable=\"chrome\"/></resources>";

    @After
    public void tearDown() {
        // The map is static and outlives a single test, so both packs are removed whether or not
        // this test installed them; removing an absent key does nothing.
        ShadowPackageManager.resources.remove(PACK);
        ShadowPackageManager.resources.remove(PACK_B);
    }

    @Test
    public void chosenIconPackThemesDesktopIconAndTaskBar() {
        ActivityController<MainActivity> controller = Launcher.boot();
        MainActivity activity = controller.get();
        installPack(PACK, "Sci Pack", APPFILTER);

        chooseTheme(controller, "Sci Pack");

        // The chosen package is what AppUtils reports back. Each themed element is then checked
        // against its appfilter drawable's colour: whatsapp is COLOURS[1], chrome COLOURS[2],
        // start COLOURS[3], bar COLOURS[5].
        assertEquals(PACK, AppUtils.getPkgName(activity));
        DesktopItem whatsApp = desktopItem("WhatsApp");
        assertTrue(whatsApp.useTheme);
        assertEquals("whatsapp", whatsApp.themeResIdName);
        assertEquals(COLOURS[1], centre(whatsApp.icon));
        assertEquals(COLOURS[2], centre(activity.chrome.getDrawable()));
        // getCurrent takes the drawable shown for the view's present state, which unpressed must
        // be "start" (COLOURS[3]) and not "start_down" (COLOURS[4]).
        assertEquals(COLOURS[3], centre(activity.start.getDrawable().getCurrent()));
        assertEquals(COLOURS[5], ((ColorDrawable) activity.bottom_layer.getBackground()).getColor());
        // The start menu takes the pack's menu colour with the alpha forced to DD.
        assertEquals(0xDD445566, ((ColorDrawable) activity.startMenu.getBackground()).getColor());
    }

    @Test
    public void defaultBringsLaunchersOwnLookBack() {
        ActivityController<MainActivity> controller = Launcher.boot();
        MainActivity activity = controller.get();
        installPack(PACK, "Sci Pack", APPFILTER);
        chooseTheme(controller, "Sci Pack");
        assertTrue(desktopItem("WhatsApp").useTheme);

        // Default is found by its string resource, so the check follows whatever label the app
        // shows.
        chooseTheme(controller, activity.getString(R.string.themes_default));

        assertNull(AppUtils.getPkgName(activity));
        assertFalse(desktopItem("WhatsApp").useTheme);
        // Without a pack, chrome and start must match the launcher's own drawables decoded from
        // its resources, and the taskbar and start menu go back to plain white.
        assertEquals(launcherColour(R.drawable.chrome), centre(activity.chrome.getDrawable()));
        assertEquals(launcherColour(R.drawable.start), centre(activity.start.getDrawable()));
        assertEquals(Color.WHITE, ((ColorDrawable) activity.bottom_layer.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) activity.startMenu.getBackground()).getColor());
    }

    @Test
    public void switchingPacksDropsOldIconsAndFirstRowAppGetsItsIcon() {
        ActivityController<MainActivity> controller = Launcher.boot();
        installPack(PACK, "Sci Pack", APPFILTER);
        installPack(PACK_B, "Other Pack", APPFILTER_B);
        chooseTheme(controller, "Sci Pack");
        assertEquals("whatsapp", desktopItem("WhatsApp").themeResIdName);

        chooseTheme(controller, "Other Pack");
        DesktopItem whatsApp = desktopItem("WhatsApp");
        // WhatsApp has no row in the second pack, so its theme flag and name are cleared and it
        // falls back to a masked icon whose centre differs from the first pack's green.
        assertFalse(whatsApp.useTheme);
        assertNull(whatsApp.themeResIdName);
        assertTrue(whatsApp.useMask);
        assertNotEquals(COLOURS[1], centre(whatsApp.icon));

        // Chrome stands in the pack's first matched row.
        StorageTest.longClickStartMenuApp(controller.get(), "Chrome");
        // Creating the shortcut from the start menu popup makes Chrome a new desktop item under
        // the second pack, which must pick up the pack's chrome icon at creation.
        StorageTest.popupView(R.id.rl_shortcut).performClick();
        DesktopItem chrome = desktopItem("Chrome");
        assertTrue(chrome.useTheme);
        assertEquals("chrome", chrome.themeResIdName);
        assertEquals(COLOURS[2], centre(chrome.icon));
    }

    @Test
    public void reappliedPackKeepsItsNewWallpaperBitmap() throws InterruptedException {
        ActivityController<MainActivity> controller = Launcher.boot();
        installPack(PACK, "Sci Pack", APPFILTER);
        chooseTheme(controller, "Sci Pack");
        MainActivity activity = controller.get();
        Bitmap first = activity.bmp;
        // wallpaper2 is the pack's wallpaper, COLOURS[6], set as the system wallpaper when the
        // pack is applied.
        assertEquals(COLOURS[6], centre(wallpaper(activity)));

        // The theme is applied again while the main thread waits for the new bitmap.
        controller.newIntent(new Intent(activity, MainActivity.class));
        // Polls up to 500 times at 10 ms, about five seconds, until bmp is a new non-null bitmap.
        // The simulated clock then runs so the first bitmap can be recycled, while the second must
        // stay usable.
        for (int i = 0; i < 500 && (activity.bmp == first || activity.bmp == null); i++) {
            Thread.sleep(10);
        }
        Bitmap second = activity.bmp;
        Launcher.runClock(Duration.ofSeconds(1));
        assertTrue(first.isRecycled());
        assertFalse(second.isRecycled());
    }

    @Test
    public void sidewaysGalleryPictureBecomesUprightWallpaper() throws Exception {
        MainActivity activity = Launcher.boot().get();
        // A 40 x 20 photo, red left and blue right, whose EXIF says to turn it 90 degrees.
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        // Blue fills the whole bitmap, then the clip limits the red fill to the left 20 x 20
        // square, giving red left and blue right.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 20, 20);
        canvas.drawColor(Color.RED);
        File file = new File(activity.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // A 90-degree turn moves the left half to the top, so the upright wallpaper should be red
        // at the top and blue at the bottom.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Uri picked = Uri.parse("content://media/external/images/media/42");
        // The content resolver serves the JPEG for the picked URI, so the activity reads it as if
        // it came from the gallery.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(file));

        // Row 0 starts the image pick for a result; receiveResult hands the URI back as the chosen
        // picture.
        wallpaperMenuRow(activity, 0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Bitmap wallpaper = wallpaper(activity);
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The wallpaper must cover the screen both ways and be taller than wide, which a 40 x 20
        // picture is only after rotation. Top and bottom are sampled at 10% and 90% of the height,
        // with loose thresholds to allow for JPEG colour loss.
        assertTrue(wallpaper.getWidth() >= screen.widthPixels && wallpaper.getHeight() >= screen.heightPixels);
        assertTrue(wallpaper.getHeight() > wallpaper.getWidth());
        int top = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 10);
        int bottom = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() * 9 / 10);
        assertTrue(Color.red(top) > 200 && Color.blue(top) < 60);
        assertTrue(Color.blue(bottom) > 200 && Color.red(bottom) < 60);
    }

    @Test
    public void chosenBackgroundBecomesWallpaper() {
        MainActivity activity = Launcher.boot().get();
        // Taken first so the final assertion proves the choice changed the wallpaper.
        int before = centre(wallpaper(activity));

        // Row 2 opens BackgroundSelection; clicking grid position 2 must set wallpaper_3, read
        // back by decoding that resource.
        wallpaperMenuRow(activity, 2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BackgroundSelection.class.getName(), started.getComponent().getClassName());
        Activity backgrounds = Robolectric.buildActivity(BackgroundSelection.class, started).setup().get();
        GridView grid = backgrounds.findViewById(R.id.gv_backgrounds);
        grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));

        int chosen = launcherColour(R.drawable.wallpaper_3);
        assertNotEquals(before, chosen);
        assertEquals(chosen, centre(wallpaper(activity)));
    }

    /**
     * Opens Themes from the launcher settings, chooses the row and brings MainActivity back the
     * way the singleTask launcher returns: restart, the new intent, resume.
     */
    private static void chooseTheme(ActivityController<MainActivity> controller, String label) {
        MainActivity activity = controller.get();
        activity.findViewById(R.id.rl_select_theme).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // MainActivity is paused and stopped before ThemesActivity is built, as when another
        // activity covers it; the restart below pairs with this stop.
        controller.pause().stop();
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class, open).setup().get();
        ListView list = themes.findViewById(R.id.lv_apps);
        int row = 0;
        // Scans rows by their tv_name text. A label that is not listed runs past the last child
        // and fails on a null row, so only installed labels or the default label may be passed.
        while (!label.equals(((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString())) {
            row++;
        }
        View item = list.getChildAt(row);
        list.performItemClick(item, row, list.getItemIdAtPosition(row));
        Intent back = shadowOf(themes).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        controller.restart().newIntent(back).resume();
        // One simulated second lets posted theme work finish before the caller asserts.
        Launcher.runClock(Duration.ofSeconds(1));
    }

    /** Long-presses an empty spot of the desktop, opens Background and returns the row. */
    private static View wallpaperMenuRow(MainActivity activity, int row) {
        DesktopView desktop = activity.desktopView;
        // A spot 5 pixels in from the bottom-right corner, used as an empty part of the desktop.
        float x = desktop.getWidth() - 5, y = desktop.getHeight() - 5;
        long now = SystemClock.uptimeMillis();
        // Holding ACTION_DOWN for one simulated second before ACTION_UP makes a long press; the up
        // event keeps the down time so both belong to one gesture.
        desktop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        Launcher.runClock(Duration.ofSeconds(1));
        desktop.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ViewGroup menu = desktop.findViewById(R.id.menu_container);
        // Child 1 of the desktop menu opens the wallpaper menu, whose rows the caller picks by
        // index.
        menu.getChildAt(1).performClick();
        return ((ViewGroup) desktop.wallpaperMenu.getMenu().findViewById(R.id.menu_container)).getChildAt(row);
    }

    /** Installs the icon pack with its appfilter and drawables in the host's package manager. */
    private static void installPack(String pack, String label, String appfilter) {
        // Makes the pack an installed app under the label, so ThemesActivity can list it.
        PhoneApps.install(RuntimeEnvironment.getApplication(), label, pack);
        Resources base = RuntimeEnvironment.getApplication().getResources();
        // The Resources share the app's assets, metrics and configuration and override only
        // lookups: ids come from DRAWABLES and the appfilter, and drawables come from COLOURS.
        ShadowPackageManager.resources.put(pack, new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                if ("xml".equals(type)) {
                    // Only "appfilter" is found as xml; any other xml name gets 0, the not-found
                    // id.
                    return "appfilter".equals(name) ? DRAWABLE_ID - 1 : 0;
                }
                int i = Arrays.asList(DRAWABLES).indexOf(name);
                return i < 0 ? 0 : DRAWABLE_ID + i;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                // Each call returns a fresh parser over this pack's appfilter text, whatever the
                // id, so each read starts at the beginning.
                return appfilter(appfilter);
            }

            @Override
            public Drawable getDrawableForDensity(int id, int density, Theme theme) {
                // Ids outside the drawable range, the appfilter id among them, throw
                // NotFoundException as a missing resource would.
                if (id < DRAWABLE_ID || id >= DRAWABLE_ID + COLOURS.length) {
                    throw new NotFoundException("#" + Integer.toHexString(id));
                }
                return new ColorDrawable(COLOURS[id - DRAWABLE_ID]);
            }
        });
    }

    /** A parser over an appfilter that, like a compiled xml's, reports START_DOCUMENT first. */
    private static XmlResourceParser appfilter(String appfilter) {
        XmlPullParser xml = Xml.newPullParser();
        try {
            xml.setInput(new StringReader(appfilter));
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e);
        }
        // A one-element array so the lambda can flip it: the first next() returns START_DOCUMENT
        // once, and later calls reach the real parser, whose first next() gives the opening tag.
        boolean[] started = {false};
        return (XmlResourceParser) Proxy.newProxyInstance(ThemesTest.class.getClassLoader(),
                new Class<?>[]{XmlResourceParser.class}, (proxy, method, args) -> {
                    // XmlPullParser declares no close, so close is answered here instead of being
                    // forwarded.
                    if (method.getName().equals("close")) {
                        return null;
                    }
                    if (method.getName().equals("next") && !started[0]) {
                        started[0] = true;
                        return XmlPullParser.START_DOCUMENT;
                    }
                    // Every other call goes to the same-named XmlPullParser method on the real
                    // parser.
                    return XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(xml, args);
                });
    }

    private static DesktopItem desktopItem(String label) {
        // Searches the items DesktopBitmapUtils returns, so assertions see what the launcher
        // stored rather than its views, and fails if no label matches.
        for (DesktopItem item : DesktopBitmapUtils.getData("Desktop", "ASC")) {
            if (label.equals(item.label)) {
                return item;
            }
        }
        throw new AssertionError(label + " is not on the desktop");
    }

    private static Bitmap wallpaper(Activity activity) {
        // The system wallpaper as recorded by the shadow WallpaperManager.
        return shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private static int launcherColour(int drawable) {
        return centre(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable));
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static int centre(Drawable drawable) {
        // Drawing into an 8 x 8 bitmap lets a ColorDrawable, which has no size of its own, be
        // sampled like a picture; its centre is pixel (4, 4).
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(bitmap));
        return centre(bitmap);
    }
}

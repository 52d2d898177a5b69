package com.calroro.scifilauncher.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.model.WeatherInfo;
import com.google.gson.Gson;
import com.themesmaster.scifi.ui.launcher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import desktop.model.DesktopItem;

/**
 * Static helpers shared by the launcher: the applied theme package, permissions, icon bitmaps,
 * the quick toggles (wifi, bluetooth, airplane mode, rotation), battery and wifi level icons,
 * the launcher's folders and storage sizes, camera and gallery wallpapers, and the saved weather.
 */
public class AppUtils {

    /**
     * These keys share the default preferences with AppPrefs' keys.
     */
    private static final String KEY_THEME_PKG = "theme_pkg_name";
    private static final String KEY_WEATHER_INFO = "weather_info";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * 1024^3 = 1,073,741,824 bytes. It is a double, so the division in formatSize keeps the
     * fraction.
     */
    private static final double BYTES_PER_GB = 1024d * 1024d * 1024d;

    /**
     * Returns the package of the applied icon pack, or null when the default theme is in use.
     */
    public static String getPkgName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_THEME_PKG, null);
    }

    /**
     * Stores the package of the applied icon pack; null (which removes the key) goes back to the
     * default theme.
     */
    public static void setPkgName(Context context, String pkgName) {
        // putString with null removes the key, so getPkgName then returns null.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_THEME_PKG, pkgName).apply();
    }

    /**
     * True when every one of the given permissions is granted to this app.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // With no permissions given, the loop does not run and the answer is true.
        for (String permission : permissions) {
            // Checking with this process's own pid and uid asks about this app's grants, and works
            // on every API level.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the device has telephony (it can make calls).
     */
    public static boolean isTelephonyEnabled(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * The named activity of a package, or null when the package or the activity is not installed.
     */
    public static ActivityInfo getActivityInfo(Context context, String pkg, String activityName) {
        try {
            return context.getPackageManager().getActivityInfo(new ComponentName(pkg, activityName), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A closing dialog can bring the system bars back, so MainActivity's window flags are
     * reapplied when it is dismissed.
     */
    public static void setFlagsOnDismiss(final Context context, Dialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                ((MainActivity) context).setFlags();
            }
        });
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Converts density independent pixels to screen pixels (15 dp is 45 px at a density of 3.0).
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Draws the drawable into a bitmap at its own size and hands it back as a BitmapDrawable
     * (every caller passes scaleToIcon false).
     */
    public static Drawable drawableToBitmap(Context context, Drawable drawable, boolean scaleToIcon) {
        return new BitmapDrawable(context.getResources(), drawableToBmp(context, drawable, -1));
    }

    /**
     * Draws the drawable into a new bitmap at its own size (every caller passes size -1); a
     * drawable without a size, such as a colour, gives a 1 x 1 bitmap.
     */
    public static Bitmap drawableToBmp(Context context, Drawable drawable, int size) {
        // size is not used. The Math.max guards exist because a colour reports -1 for its size,
        // and createBitmap rejects any side below 1.
        return drawToBitmap(drawable, Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1));
    }

    /**
     * Draws the drawable into a new bitmap of width x height pixels.
     */
    public static Bitmap drawToBitmap(Drawable drawable, int width, int height) {
        // ARGB_8888 keeps icon transparency at 4 bytes per pixel; a 192 x 192 icon takes 147,456
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds a drawable draws nothing. The bounds set here stay on the drawable
        // afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The icon of activity infoName of package pkg, or the app's own icon when infoName is empty
     * or names no activity of it; null when the package is not installed.
     */
    public static Drawable loadAppIcon(Context context, String pkg, String infoName) {
        PackageManager pm = context.getPackageManager();
        // A null or empty infoName skips the activity lookup and goes straight to the app icon.
        ActivityInfo activityInfo = infoName != null && !infoName.isEmpty()
                ? getActivityInfo(context, pkg, infoName) : null;
        if (activityInfo != null) {
            return activityInfo.loadIcon(pm);
        }
        try {
            return pm.getApplicationIcon(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The icon of a desktop item's app as a bitmap (see loadAppIcon), or the system's default
     * app icon when the app is not installed.
     */
    public static Bitmap getAppsBitmap(Context context, DesktopItem item) {
        Drawable icon = loadAppIcon(context, item.pkg, item.infoName);
        // The default icon stands in, so this never returns null for a missing app.
        return drawableToBmp(context, icon != null ? icon : context.getPackageManager().getDefaultActivityIcon(), -1);
    }

    /**
     * Turns wifi on when it is off and off when it is on, and shows the new state on the toggle.
     */
    public static void wifiOnOff(Context context, TextView tv_wifi) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return;
        }
        // The new state is the opposite of the current one. The toggle shows the requested state
        // without waiting for the change.
        boolean turnOn = !wifiManager.isWifiEnabled();
        wifiManager.setWifiEnabled(turnOn);
        tv_wifi.setCompoundDrawablesWithIntrinsicBounds(0, turnOn ? R.drawable.wifi_select : R.drawable.wifi, 0, 0);
    }

    /**
     * Handles a wifi network state broadcast: the toggle shows whether wifi is enabled, the task
     * bar icon the signal level while connected and the "off" icon otherwise.
     */
    public static void isWifion(Intent intent, Context context, ImageView iv_wifi, TextView tv_wifi) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean enabled = wifiManager != null && wifiManager.isWifiEnabled();
        tv_wifi.setCompoundDrawablesWithIntrinsicBounds(0, enabled ? R.drawable.wifi_select : R.drawable.wifi, 0, 0);
        // Missing when the broadcast carries no network info; the "off" icon is then shown.
        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (enabled && networkInfo != null && networkInfo.isConnected()) {
            wifiLevel(context, iv_wifi);
        } else {
            iv_wifi.setImageResource(R.drawable.wifi_signal_off);
        }
    }

    /**
     * Shows the connected wifi's signal strength (0 to 4 bars) on the task bar icon.
     */
    public static void wifiLevel(Context context, ImageView iv_wifi) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled() || wifiManager.getConnectionInfo() == null) {
            iv_wifi.setImageResource(R.drawable.wifi_signal_off);
            return;
        }
        // With 5 levels, the result runs from 0 to 4.
        int level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
        switch (level) {
            case 0:
                iv_wifi.setImageResource(R.drawable.wifi_signal_0);
                break;
            case 1:
                iv_wifi.setImageResource(R.drawable.wifi_signal_1);
                break;
            case 2:
                iv_wifi.setImageResource(R.drawable.wifi_signal_2);
                break;
            case 3:
                iv_wifi.setImageResource(R.drawable.wifi_signal_3);
                break;
            default:
                iv_wifi.setImageResource(R.drawable.wifi_signal_4);
                break;
        }
    }

    /**
     * Turns bluetooth on when it is off and off when it is on, and shows the new state on the
     * toggle. Does nothing on a device without bluetooth.
     */
    public static void bluetoothOnOff(Context context, TextView tv_bluetooth) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return;
        }
        // enable and disable work in the background; the toggle shows the requested state right
        // away.
        if (bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.disable();
            tv_bluetooth.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bluetooth, 0, 0);
        } else {
            bluetoothAdapter.enable();
            tv_bluetooth.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bluetooth_select, 0, 0);
        }
    }

    /**
     * Apps may not switch airplane mode themselves, so this opens its settings screen; the
     * airplane mode broadcast then updates the toggle.
     */
    public static void airplaneMode(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the app's Play Store page: in the store app, else (no store app) on the web.
     */
    public static void openStorePage(Context context, String pkg) {
        try {
            // The market: scheme needs a store app, and ActivityNotFoundException means there is
            // none.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    public static boolean isRotationOn(Context context) {
        // A missing setting reads as 0, which counts as off.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    /**
     * Switches the system auto-rotate setting (needs the write settings permission).
     */
    public static void setAutoOrientationEnabled(Context context, boolean enabled) {
        // Without the permission this throws SecurityException; checkSystemWritePermission tells
        // beforehand.
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /**
     * True when the app may change system settings (always before Android 6.0).
     */
    public static boolean checkSystemWritePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /**
     * Opens the system screen where the user lets this app change system settings.
     */
    public static void openAndroidPermissionsMenu(Activity activity) {
        // Before 6.0 the permission is granted at install, so there is nothing to open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the battery level of a battery broadcast as one of five icons (empty, quarter, half,
     * three quarters, full): the battery widget's set when isWidget, else the task bar's.
     */
    public static void levels(Intent batteryIntent, ImageView imageView, boolean isWidget) {
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Integer percent: level 45 of scale 50 gives 90, which shows the full icon. A scale of 0
        // takes the level as the percent.
        int percent = scale > 0 ? level * 100 / scale : level;
        // The bands are 0-10 empty, 11-35 quarter, 36-60 half, 61-85 three quarters, and above 85
        // full.
        if (percent <= 10) {
            imageView.setImageResource(isWidget ? R.drawable.battery_widget_00 : R.drawable.battery_00);
        } else if (percent <= 35) {
            imageView.setImageResource(isWidget ? R.drawable.battery_widget_25 : R.drawable.battery_25);
        } else if (percent <= 60) {
            imageView.setImageResource(isWidget ? R.drawable.battery_widget_50 : R.drawable.battery_50);
        } else if (percent <= 85) {
            imageView.setImageResource(isWidget ? R.drawable.battery_widget_75 : R.drawable.battery_75);
        } else {
            imageView.setImageResource(isWidget ? R.drawable.battery_widget_100 : R.drawable.battery_100);
        }
    }

    /**
     * Keeps the activity in its current orientation until it asks for another one.
     */
    public static void lockOrientation(Activity activity) {
        // Any orientation that is not landscape, including undefined, locks to portrait.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The launcher's "Recycle Bin" folder on the shared storage.
     */
    public static File getRecyceBin() {
        // Only the path; the folder is not created here.
        return new File(Environment.getExternalStorageDirectory(), "Recycle Bin");
    }

    public static File getDocumentsFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Documents");
    }

    public static File getMusicFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Music");
    }

    /**
     * Creates the folder name inside parent and lets the media scanner know of it. True when the
     * folder exists afterwards.
     */
    public static boolean mkDir(Context context, String parent, String name) {
        File folder = new File(parent, name);
        // mkdirs also creates missing parents. Only a folder made just now is scanned.
        if (!folder.exists() && folder.mkdirs()) {
            scanFiles(context, folder);
        }
        // isDirectory rather than exists, so a plain file of that name gives false.
        return folder.isDirectory();
    }

    /**
     * Asks the media scanner to update its entry for a file that was created, moved or deleted.
     */
    public static void scanFiles(Context context, File file) {
        // The scan runs in the background, with no callback.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * The pictures the camera took (the media store's images under DCIM/Camera), newest first;
     * an empty list when the media store may not be read (no storage permission).
     */
    public static ArrayList<File> getCameraImages(Context context) {
        ArrayList<File> images = new ArrayList<>();
        // For example, "/storage/emulated/0/DCIM/Camera".
        String cameraPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera").getAbsolutePath();
        Cursor cursor;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.DATA + " LIKE ?", new String[]{cameraPath + "/%"},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");
        } catch (SecurityException e) {
            e.printStackTrace();
            return images;
        }
        if (cursor != null) {
            try {
                int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumn);
                    // Some media store rows have no DATA path; they are skipped.
                    if (path != null) {
                        images.add(new File(path));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return images;
    }

    /**
     * The file path behind a picture's Uri: a file Uri's own path, the media store's DATA column
     * for media and document Uris, or else a copy of the content in the app's cache folder. Null
     * when the content cannot be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Uri contentUri = uri;
        String selection = null;
        String[] selectionArgs = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form "type:rest", e.g. "primary:Pictures/a.jpg" or "image:42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume maps to a path here. Other volumes fall through to the
                // query and then the copy.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                // For media documents, split[1] is the row's _ID in the images table.
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                selection = MediaStore.Images.Media._ID + "=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        String path = null;
        try {
            Cursor cursor = context.getContentResolver().query(contentUri,
                    new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (dataColumn >= 0 && cursor.moveToFirst()) {
                        path = cursor.getString(dataColumn);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // A DATA path whose file is gone also falls back to copying.
        if (path != null && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // The name is fixed, so each copy overwrites the previous picked picture.
        File copy = new File(context.getCacheDir(), "picked_image");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            // No stream means the content cannot be read, and the result is null.
            if (in == null) {
                return null;
            }
            copyStream(in, out);
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies everything left in in to out; neither is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * A size in bytes as gigabytes with two decimals and a dot ("12.34"), so Float.valueOf reads
     * it back in any locale.
     */
    public static String formatSize(long size) {
        // For example, 5,368,709,120 bytes gives "5.00". Locale.US keeps the dot even where the
        // decimal separator is a comma.
        return String.format(Locale.US, "%.2f", size / BYTES_PER_GB);
    }

    /**
     * Free bytes on the internal storage.
     */
    public static long getFreeInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The long product avoids int overflow on large storage.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    /**
     * Total bytes of the internal storage.
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * Bytes in use on the internal storage (total less free).
     */
    public static long getUsedInternalMemorySize() {
        return getTotalInternalMemorySize() - getFreeInternalMemorySize();
    }

    /**
     * A new, empty picture entry in the media store for the camera to write into; null when the
     * media store refuses it (also for want of the storage permission).
     */
    public static Uri CameraRequest(Context context) {
        ContentValues values = new ContentValues();
        // The time in milliseconds gives each entry its own title.
        values.put(MediaStore.Images.Media.TITLE, "Wallpaper " + System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DESCRIPTION, "Launcher wallpaper from camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the picture at path, turns it upright by its EXIF orientation and scales it to fill
     * the screen (every caller passes keepSize false). Null when the file cannot be decoded.
     */
    public static Bitmap ifRotationRequired(String path, boolean keepSize, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = Math.max(metrics.widthPixels, 1);
        int screenHeight = Math.max(metrics.heightPixels, 1);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This pass reads only the picture's size; no pixels are decoded and no bitmap is
        // returned.
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An undecodable file leaves both sizes 0; decodeFile below then returns null.
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            int sample = 1;
            // The power of two grows while halving still covers the screen. A 4000 x 6000 picture
            // on a 1080 x 1920 screen gives sample 2, so 2000 x 3000 is decoded.
            while (bounds.outWidth / (sample * 2) >= screenWidth && bounds.outHeight / (sample * 2) >= screenHeight) {
                sample *= 2;
            }
            options.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }

        int degrees = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // An unreadable EXIF block leaves the picture unrotated.
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // A quarter turn swaps width and height.
        int turnedWidth = degrees % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        int turnedHeight = degrees % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        // The larger factor fills both sides. For example, 2000 x 3000 on 1080 x 1920: 0.54 and
        // 0.64, so 0.64, giving 1280 x 1920.
        float scale = Math.max((float) screenWidth / turnedWidth, (float) screenHeight / turnedHeight);
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself when nothing changes, and recycling it then
        // would free the result.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Sets the bitmap as the home screen wallpaper.
     */
    public static void setMobWallpaper(Context context, Bitmap bitmap) {
        try {
            WallpaperManager.getInstance(context).setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the last weather reading (as JSON in the default preferences).
     */
    public static void SaveWeather(Context context, WeatherInfo weatherInfo) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_WEATHER_INFO, new Gson().toJson(weatherInfo)).apply();
    }

    /**
     * The last saved weather reading, or null when none was saved.
     */
    public static WeatherInfo RetriveWeatherInfo(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_WEATHER_INFO, null);
        if (json == null) {
            return null;
        }
        // Stored text that is not valid JSON for WeatherInfo makes gson throw JsonSyntaxException.
        return new Gson().fromJson(json, WeatherInfo.class);
    }

    /**
     * Shows a temperature given in Kelvin, rounded, in °C, or in °F when the Fahrenheit setting
     * is on.
     */
    public static void setTemp(Context context, TextView tv_temp, String kelvin) {
        // "293.15" gives 20 °C or 68 °F. Null or non-numeric text throws.
        double celsius = Double.parseDouble(kelvin) - 273.15;
        if (AppPrefs.getFahrenheitUnit(context)) {
            // Math.round returns a long, so no ".0" is shown.
            tv_temp.setText(Math.round(celsius * 9 / 5 + 32) + "°F");
        } else {
            tv_temp.setText(Math.round(celsius) + "°C");
        }
    }

    /**
     * Shows the picture for an OpenWeatherMap icon code ("01d", "10n", ...): one per condition.
     */
    public static void setWeatherIcon(String iconCode, ImageView imageView) {
        // The day or night letter is ignored: "10d" and "10n" both show rain.
        String condition = iconCode != null && iconCode.length() >= 2 ? iconCode.substring(0, 2) : "";
        switch (condition) {
            case "01":
                imageView.setImageResource(R.drawable.weather_clear);
                break;
            case "02":
                imageView.setImageResource(R.drawable.weather_few_clouds);
                break;
            case "03":
            case "04":
                imageView.setImageResource(R.drawable.weather_clouds);
                break;
            case "09":
                imageView.setImageResource(R.drawable.weather_shower);
                break;
            case "10":
                imageView.setImageResource(R.drawable.weather_rain);
                break;
            case "11":
                imageView.setImageResource(R.drawable.weather_thunderstorm);
                break;
            case "13":
                imageView.setImageResource(R.drawable.weather_snow);
                break;
            case "50":
                imageView.setImageResource(R.drawable.weather_mist);
                break;
            default:
                imageView.setImageResource(R.drawable.weather_unknown);
                break;
        }
    }

    /**
     * The time now as a "yyyy-MM-dd HH:mm:ss" stamp, which calculateTimeDifference reads back.
     */
    public static String getTimeStamp() {
        // A new formatter on each call, as SimpleDateFormat is not thread-safe. Stamps use the
        // default time zone, so a zone change between writing and reading shifts the difference.
        return new SimpleDateFormat(DATE_FORMAT).format(new Date());
    }

    /**
     * Time from a "yyyy-MM-dd HH:mm:ss" stamp until now: in minutes when inMinutes, else in
     * seconds. A stamp that cannot be read counts as endlessly old (Long.MAX_VALUE).
     */
    public static long calculateTimeDifference(String time, boolean inMinutes) {
        Date then;
        try {
            then = new SimpleDateFormat(DATE_FORMAT).parse(time);
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
        // Whole seconds, truncated: a stamp 90 seconds old gives 90, or 1 in minutes. A future
        // stamp gives a negative value.
        long seconds = (System.currentTimeMillis() - then.getTime()) / 1000;
        return inMinutes ? seconds / 60 : seconds;
    }

    /**
     * Retry policy for the weather request: 10 second timeout, one retry.
     */
    public static RetryPolicy getRequestRetryPolicy() {
        // Volley adds the timeout times the multiplier (1) on each retry. The retry therefore
        // waits 20 seconds, about 30 seconds in all.
        return new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }

    /**
     * True when the user gave this app notification access: one of the enabled listeners (a
     * ':'-separated list of components) belongs to this package.
     */
    public static boolean checkNotificationEnabled(Context context) {
        String enabledListeners = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        // Null when no app has notification access.
        if (enabledListeners == null) {
            return false;
        }
        for (String entry : enabledListeners.split(":")) {
            // Malformed entries give null and are skipped.
            ComponentName component = ComponentName.unflattenFromString(entry);
            if (component != null && component.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}

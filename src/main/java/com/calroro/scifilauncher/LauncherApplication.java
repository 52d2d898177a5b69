package com.calroro.scifilauncher;

import android.app.Application;

import com.calroro.scifilauncher.dao.LauncherDbHelper;
import com.google.firebase.FirebaseApp;

import desktop.utils.DesktopBitmapUtils;

/**
 * The launcher's Application: hands the database (used by the DAOs and DesktopDatabase) and
 * DesktopBitmapUtils the application Context, and initialises Firebase, before any activity
 * starts.
 */
public class LauncherApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Both helpers get the application Context here because Application.onCreate runs before
        // any activity, so the DAOs and bitmap code can use them from the first screen.
        LauncherDbHelper.init(this);
        DesktopBitmapUtils.init(this);
        FirebaseApp.initializeApp(this);
    }
}

/*
 * Registers fake installed apps with Robolectric's package manager so that queries for main and
 * launcher activities return them. installPhoneApps installs the fixed PHONE list, reading each
 * entry as label then package.
 */
package com.calroro.scifilauncher.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.shadows.ShadowPackageManager;

/**
 * Puts apps into the host's package manager the way a phone has them: a package with one
 * launcher activity and a label.
 */
public class PhoneApps {

    /** The apps a phone comes with, as label and package. */
    public static final String[][] PHONE = {
            {"Phone", "com.android.dialer"},
            {"Messages", "com.google.android.apps.messaging"},
            {"Camera", "com.android.camera2"},
            {"Chrome", "com.android.chrome"},
            {"WhatsApp", "com.whatsapp"},
    };

    public static void installPhoneApps(Context context) {
        for (String[] app : PHONE) {
            install(context, app[0], app[1]);
        }
    }

    /**
     * Builds one application, one exported and enabled activity named pkg plus .MainActivity, and
     * a package record, all sharing the label. It then adds an intent filter with the main action
     * and the launcher and default categories. The filter call's checked exception is rethrown
     * unchecked. The returned component names that activity.
     */
    public static ComponentName install(Context context, String label, String pkg) {
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.flags = ApplicationInfo.FLAG_INSTALLED;
        ActivityInfo act = new ActivityInfo();
        act.packageName = pkg;
        act.name = pkg + ".MainActivity";
        act.nonLocalizedLabel = label;
        act.applicationInfo = ai;
        act.exported = true;
        act.enabled = true;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        spm.installPackage(pi);
        spm.addOrUpdateActivity(act);
        ComponentName cn = new ComponentName(pkg, act.name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            spm.addIntentFilterForActivity(cn, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return cn;
    }
}

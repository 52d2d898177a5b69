package com.calroro.scifilauncher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.themesmaster.scifi.ui.launcher.R;

/**
 * Helps make this launcher the phone's home app. With no default home app the system's home
 * chooser is opened; when another launcher is the default, a dialog offers its app settings,
 * where its defaults can be cleared.
 */
public class DefaultLauncherDialog {
    private final Activity activity;

    public DefaultLauncherDialog(Activity activity) {
        this.activity = activity;
    }

    public void launchHomeOrClearDefaultsDialog() {
        final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // No match, or the system's chooser ("android"), means no default home app is set.
        if (resolveInfo == null || resolveInfo.activityInfo == null
                || resolveInfo.activityInfo.packageName.equals("android")) {
            // With no default home app, starting the home intent lets the system ask which
            // launcher to use, this one included.
            activity.startActivity(homeIntent);
            return;
        }
        final String defaultPkg = resolveInfo.activityInfo.packageName;
        // This launcher is already the default, so there is nothing to clear.
        if (defaultPkg.equals(activity.getPackageName())) {
            Toast.makeText(activity, R.string.already_default_launcher, Toast.LENGTH_SHORT).show();
            return;
        }
        CharSequence defaultLabel = resolveInfo.loadLabel(activity.getPackageManager());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        builder.setTitle(R.string.default_launcher_title);
        builder.setMessage(activity.getString(R.string.clear_defaults_message, defaultLabel));
        builder.setPositiveButton(R.string.default_launcher_open_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Another launcher's defaults can only be cleared from its own app details
                    // page, so the dialog opens that page.
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:" + defaultPkg)));
                } catch (ActivityNotFoundException e) {
                    // Where nothing handles the details screen for a package, the list of all apps
                    // is opened instead.
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                }
            }
        });
        // Cancel only closes the dialog, so no listener is needed.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}

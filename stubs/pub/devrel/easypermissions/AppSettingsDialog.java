// Stand-in for the EasyPermissions library's AppSettingsDialog (pub.devrel.easypermissions),
// whose served 3.0.0 release needs the AndroidX AppCompat chain. It tells the user a permission
// was denied for good and opens the app's settings screen for result 16061.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Dialog that sends the user to the app's settings screen to grant a permission denied for good.
 * The host activity gets request code 16061 in onActivityResult when the user comes back.
 */
public class AppSettingsDialog {

    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity mHost;

    private AppSettingsDialog(Activity host) {
        mHost = host;
    }

    public void show() {
        // Cancel does nothing here; in the library the host also gets onActivityResult with 16061
        // after cancel.
        new AlertDialog.Builder(mHost)
                .setTitle("Permissions Required")
                .setMessage("This app may not work correctly without the requested permissions. "
                        + "Open the app settings screen to modify app permissions.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mHost.getPackageName(), null));
                        mHost.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Builds the dialog for a host activity. */
    public static class Builder {

        private final Activity mHost;

        public Builder(Activity host) {
            mHost = host;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(mHost);
        }
    }
}

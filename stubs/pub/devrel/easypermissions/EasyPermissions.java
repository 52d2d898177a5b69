// Stand-in for the EasyPermissions library (pub.devrel.easypermissions), whose served 3.0.0
// release needs the AndroidX AppCompat chain. It asks through the platform's
// Activity.requestPermissions, shows the rationale first when Android says one is due, and hands
// the answers to the caller's PermissionCallbacks.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests: asks for permissions, with a rationale dialog when one is due, and
 * sorts the answers into granted and denied for the activity's callbacks.
 */
public class EasyPermissions {

    /** Told which of the requested permissions were granted and which denied. */
    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /** Told whether the user went on from the rationale dialog or declined it. */
    public interface RationaleCallbacks {
        void onRationaleAccepted(int requestCode);

        void onRationaleDenied(int requestCode);
    }

    /**
     * Asks for perms. Permissions already held are reported as granted at once; otherwise the
     * rationale is shown first if Android says one is due, then the system asks.
     */
    public static void requestPermissions(final Activity host, String rationale, final int requestCode,
                                          final String... perms) {
        if (hasPermissions(host, perms)) {
            int[] grantResults = new int[perms.length];
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            onRequestPermissionsResult(requestCode, perms, grantResults, host);
            return;
        }
        boolean showRationale = false;
        for (String perm : perms) {
            showRationale = showRationale || host.shouldShowRequestPermissionRationale(perm);
        }
        if (!showRationale) {
            host.requestPermissions(perms, requestCode);
            return;
        }
        new AlertDialog.Builder(host)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof RationaleCallbacks) {
                            ((RationaleCallbacks) host).onRationaleAccepted(requestCode);
                        }
                        host.requestPermissions(perms, requestCode);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof RationaleCallbacks) {
                            ((RationaleCallbacks) host).onRationaleDenied(requestCode);
                        }
                        if (host instanceof PermissionCallbacks) {
                            List<String> denied = new ArrayList<>();
                            for (String perm : perms) {
                                denied.add(perm);
                            }
                            ((PermissionCallbacks) host).onPermissionsDenied(requestCode, denied);
                        }
                    }
                })
                .show();
    }

    /**
     * Sorts the system's answers into granted and denied and tells each receiver that implements
     * PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // The library also runs the receiver's @AfterPermissionGranted methods when all are
        // granted; this stub does not.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /**
     * True if any of the denied permissions was denied for good ("don't ask again"), so that only
     * the app settings screen can grant it.
     */
    public static boolean somePermissionPermanentlyDenied(Activity host, List<String> deniedPermissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        for (String perm : deniedPermissions) {
            if (!host.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasPermissions(Activity host, String... perms) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (String perm : perms) {
            if (host.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

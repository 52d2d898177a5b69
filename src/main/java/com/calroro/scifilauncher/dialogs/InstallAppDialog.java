package com.calroro.scifilauncher.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

/**
 * Offers to install an app that is not on the phone by opening its store page. A non-empty
 * message is the number of ad-free days a promoted app grants; the package is then remembered
 * as MainActivity.promotionAppPkg, so that the install turns the ad icon into a normal shortcut.
 */
public class InstallAppDialog {
    private final Context context;
    private final String pkg;
    private final int iconRes;
    private final String msg;
    /**
     * false means back and outside touches do not close the dialog; only the buttons do.
     */
    private final boolean cancelable;

    public InstallAppDialog(Context context, String pkg, int iconRes, String msg, boolean cancelable) {
        this.context = context;
        this.pkg = pkg;
        this.iconRes = iconRes;
        this.msg = msg;
        this.cancelable = cancelable;
    }

    public void showDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_install_app, null, false);
        ((ImageView) view.findViewById(R.id.iv_app_icon)).setImageResource(iconRes);
        TextView tvMessage = view.findViewById(R.id.tv_install_msg);
        // A null or an empty msg both mean a plain install offer.
        final boolean isPromotion = msg != null && !msg.isEmpty();
        if (isPromotion) {
            tvMessage.setText(context.getString(R.string.install_app_promotion, msg));
        } else {
            tvMessage.setText(R.string.install_app_message);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(R.string.install_app_title);
        builder.setView(view);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(R.string.install_app_install, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set only for a promotion. A plain install leaves any earlier promotionAppPkg in
                // place.
                if (isPromotion) {
                    ((MainActivity) context).promotionAppPkg = pkg;
                }
                AppUtils.openStorePage(context, pkg);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        AppUtils.setFlagsOnDismiss(context, dialog);
        dialog.show();
    }
}

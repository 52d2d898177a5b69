/*
 * Wraps each DesktopFolderApp in an AppEntry and binds it to an app_grid_item view, using the
 * package manager's default activity icon when AppUtils.loadAppIcon returns null. The context must
 * be the MainActivity, because taps and long presses go to its methods along with the folder's
 * AlertDialog, which this adapter dismisses after a launch.
 */
package com.calroro.scifilauncher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.dao.DesktopFolderApp;
import com.calroro.scifilauncher.model.AppEntry;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

import java.util.ArrayList;

/**
 * The apps of a launcher folder, shown in the folder's dialog: icon and label of each. A tap
 * opens the app and closes the dialog; a long press offers MainActivity's removeFolderAppPopup.
 */
public class FolderAppsAdapter extends BaseAdapter {

    private final MainActivity mainActivity;
    private final ArrayList<DesktopFolderApp> folderApps;
    private final AlertDialog alert;
    private final LayoutInflater inflater;

    public FolderAppsAdapter(Context context, ArrayList<DesktopFolderApp> folderApps, AlertDialog alert) {
        // The cast throws ClassCastException if any other Context is passed.
        this.mainActivity = (MainActivity) context;
        this.folderApps = folderApps;
        this.alert = alert;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return folderApps.size();
    }

    @Override
    public Object getItem(int position) {
        return folderApps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_grid_item, parent, false);
        }
        ImageView iv_app_icon = convertView.findViewById(R.id.iv_app_icon);
        TextView tv_app_label = convertView.findViewById(R.id.tv_app_label);
        DesktopFolderApp folderApp = folderApps.get(position);
        // A new AppEntry is built on every bind, and being final it lets the listeners below
        // capture this position's app rather than one from a later reuse of the view.
        final AppEntry app = new AppEntry(folderApp.appName, true, folderApp.pkg, folderApp.infoName, "");

        Drawable icon = AppUtils.loadAppIcon(mainActivity, folderApp.pkg, folderApp.infoName);
        iv_app_icon.setImageDrawable(icon != null ? icon : mainActivity.getPackageManager().getDefaultActivityIcon());
        tv_app_label.setText(folderApp.appName);

        // Listeners are set again on each bind, so a recycled view never keeps the previous
        // position's app.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.onItemClickListener(app, "");
                alert.dismiss();
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mainActivity.removeFolderAppPopup(v, app, alert);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        return convertView;
    }
}

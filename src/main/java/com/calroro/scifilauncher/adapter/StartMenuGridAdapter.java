/*
 * Binds the AppInfo list from MainActivity to app_grid_item views and loads each icon from its
 * ApplicationInfo on every bind. Hidden apps stay in the grid and can still be tapped; only their
 * reduced alpha marks them. A click passes just the position to listClickListener, while a long
 * press also passes the AppInfo and the view.
 */
package com.calroro.scifilauncher.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.model.AppInfo;
import com.themesmaster.scifi.ui.launcher.R;

import java.util.ArrayList;

/**
 * The start menu's app grid: icon and label of each app in MainActivity's sorted appList, hidden
 * apps shown faded. A tap starts the app (listClickListener), a long press opens its popup
 * (listLongClickShowPopup).
 */
public class StartMenuGridAdapter extends BaseAdapter {

    /**
     * Hidden apps are drawn 40% opaque, icon and label alike.
     */
    private static final float HIDDEN_ALPHA = 0.4f;

    private final MainActivity mainActivity;
    private final ArrayList<AppInfo> appList;
    private final LayoutInflater inflater;
    private final PackageManager packageManager;

    public StartMenuGridAdapter(Context context, ArrayList<AppInfo> appList) {
        // Throws ClassCastException unless the context is the MainActivity.
        this.mainActivity = (MainActivity) context;
        this.appList = appList;
        this.inflater = LayoutInflater.from(context);
        this.packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_grid_item, parent, false);
        }
        ImageView iv_app_icon = convertView.findViewById(R.id.iv_app_icon);
        TextView tv_app_label = convertView.findViewById(R.id.tv_app_label);
        final AppInfo appInfo = appList.get(position);

        // loadIcon runs on the UI thread for every bound view, with no caching here.
        iv_app_icon.setImageDrawable(appInfo.info.loadIcon(packageManager));
        tv_app_label.setText(appInfo.label);
        // Alpha is set on every bind, so a view recycled from a hidden app comes back fully opaque
        // for a visible one.
        float alpha = appInfo.isHidden ? HIDDEN_ALPHA : 1f;
        iv_app_icon.setAlpha(alpha);
        tv_app_label.setAlpha(alpha);

        // Because position is final, the listener sees this bind's position, and a recycled view
        // gets new listeners each time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.listClickListener(position);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mainActivity.listLongClickShowPopup(v, appInfo, position);
                return true;
            }
        });
        return convertView;
    }
}

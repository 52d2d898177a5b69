package com.calroro.scifilauncher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroro.scifilauncher.model.AppData;
import com.calroro.scifilauncher.util.AppUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.themesmaster.scifi.ui.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps of the remote-config entry named by the "fetchString" extra (the AppData JSON);
 * a tap opens the app when it is installed, otherwise its store page.
 */
public class LiveWallpaperActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_activity);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.lock_screen);
        ListView listView = findViewById(R.id.lv_apps);
        listView.setEmptyView(findViewById(R.id.tv_empty));

        // final so the click listener can index the same list the adapter shows, keeping positions
        // in step.
        final List<AppData.AppIcon> apps = getAppList(getIntent().getStringExtra("fetchString"));
        listView.setAdapter(new AppListAdapter(this, apps));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openApp(LiveWallpaperActivity.this, apps.get(position).pkg);
            }
        });
    }

    /**
     * The apps of the remote-config value under this key; an empty list when the value is empty
     * or not in the AppData shape.
     */
    static List<AppData.AppIcon> getAppList(String key) {
        // With an unset key Gson gives no AppData, so the list comes back empty.
        String data = FirebaseRemoteConfig.getInstance().getString(key);
        try {
            AppData appData = new Gson().fromJson(data, AppData.class);
            // JSON without "AppIcons" leaves the field null, which also gives an empty list.
            if (appData != null && appData.AppIcons != null) {
                return appData.AppIcons;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Starts the installed app, or else opens its Play Store page (the web page when no store app
     * handles market links).
     */
    static void openApp(Activity activity, String pkg) {
        // The launch intent is null when the app is not installed or has no launcher activity;
        // both cases open the store page.
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        } else {
            AppUtils.openStorePage(activity, pkg);
        }
    }

    /**
     * Rows of a remote app list: the icon loaded from its address, and the name.
     */
    static class AppListAdapter extends BaseAdapter {
        private final Context context;
        private final List<AppData.AppIcon> apps;

        AppListAdapter(Context context, List<AppData.AppIcon> apps) {
            this.context = context;
            // The list is kept by reference, so the click listener and the rows read the same
            // entries.
            this.apps = apps;
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.themes_list_item, parent, false);
            }
            AppData.AppIcon app = apps.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(app.name);
            ImageView icon = convertView.findViewById(R.id.iv_icon);
            // Picasso refuses an empty address, so such entries keep the placeholder.
            if (app.icon != null && !app.icon.isEmpty()) {
                // Loading into a recycled ImageView replaces Picasso's earlier request for it. The
                // placeholder shows while loading and when loading fails.
                Picasso.with(context).load(app.icon).placeholder(R.drawable.themes_app_placeholder)
                        .error(R.drawable.themes_app_placeholder).into(icon);
            } else {
                // Set explicitly, because a recycled row would otherwise keep the previous app's
                // image.
                icon.setImageResource(R.drawable.themes_app_placeholder);
            }
            return convertView;
        }
    }
}

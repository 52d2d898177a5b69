package com.calroro.scifilauncher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.themesmaster.scifi.ui.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * With the "isThemeActivity" extra: "Default" and the installed icon packs (packages with an
 * "appfilter" xml). A pack is stored and MainActivity's onNewIntent applies it; "Default" asks
 * MainActivity's onResume to restore the launcher's own look. Without the extra: the
 * remote-config "AppIconsLite" app list, each entry opening the app or its store page.
 */
public class ThemesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.themes_activity);
        TextView title = findViewById(R.id.tv_title);
        ListView listView = findViewById(R.id.lv_apps);
        // The theme list always has the "Default" row, so this empty view can only show for the
        // app list.
        listView.setEmptyView(findViewById(R.id.tv_empty));

        if (getIntent().getBooleanExtra("isThemeActivity", false)) {
            title.setText(R.string.select_theme);
            // Final because the click listener reads it. Its indexes sit one below the list
            // positions.
            final List<ApplicationInfo> themes = getIconPacks();
            // Position 0 is "Default", so pack i is at position i + 1.
            listView.setAdapter(new ThemeListAdapter(this, themes));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        applyDefaultTheme();
                    } else {
                        applyTheme(themes.get(position - 1).packageName);
                    }
                }
            });
        } else {
            title.setText(R.string.more_apps);
            // App positions map straight onto this list, with no extra first row.
            final List<AppData.AppIcon> apps = LiveWallpaperActivity.getAppList("AppIconsLite");
            listView.setAdapter(new LiveWallpaperActivity.AppListAdapter(this, apps));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LiveWallpaperActivity.openApp(ThemesActivity.this, apps.get(position).pkg);
                }
            });
        }
    }

    /**
     * Installed applications whose resources hold an "appfilter" xml.
     */
    private List<ApplicationInfo> getIconPacks() {
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packs = new ArrayList<>();
        // Flag 0 lists every installed application, and each one's resources are loaded here in
        // onCreate. The cost grows with the number of installed apps.
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            try {
                Resources resources = packageManager.getResourcesForApplication(info.packageName);
                // getIdentifier gives 0 when the package has no such xml resource.
                if (resources.getIdentifier("appfilter", "xml", info.packageName) != 0) {
                    packs.add(info);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packs;
    }

    /**
     * Stores the pack and the time of the choice; MainActivity.onNewIntent applies a pack chosen
     * less than 10 seconds ago.
     */
    private void applyTheme(String pkg) {
        // The package is stored before the time and before returning, so onNewIntent finds both
        // together.
        AppUtils.setPkgName(this, pkg);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // onNewIntent compares this time with the current one and applies the pack only within 10
        // seconds.
        editor.putString("onNewIntentCallTime", AppUtils.getTimeStamp());
        editor.apply();
        backToLauncher();
    }

    /**
     * Sets the flag MainActivity.onResume resets the theme on. The stored choice time is cleared,
     * so onNewIntent does not first apply a pack chosen moments before.
     */
    private void applyDefaultTheme() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putBoolean("isApplyDefaultTheme", true);
        editor.putString("onNewIntentCallTime", "");
        editor.apply();
        backToLauncher();
    }

    /**
     * MainActivity is singleTask, so this brings the running launcher back through onNewIntent.
     */
    private void backToLauncher() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing stops Back from returning to the picker after the launcher comes forward.
        finish();
    }

    /**
     * Rows of the theme list: "Default" with the launcher's own background, then each pack with
     * its label and icon.
     */
    private static class ThemeListAdapter extends BaseAdapter {
        private final Context context;
        private final List<ApplicationInfo> themes;

        ThemeListAdapter(Context context, List<ApplicationInfo> themes) {
            this.context = context;
            this.themes = themes;
        }

        @Override
        public int getCount() {
            // One row more than there are packs, for "Default" at position 0.
            return themes.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Row 0 has no ApplicationInfo, so callers must expect null there.
            return position == 0 ? null : themes.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused. Both branches below set text and icon, so nothing from the
            // row's earlier item stays.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.themes_list_item, parent, false);
            }
            TextView name = convertView.findViewById(R.id.tv_name);
            ImageView icon = convertView.findViewById(R.id.iv_icon);
            if (position == 0) {
                name.setText(R.string.themes_default);
                icon.setImageResource(R.drawable.theme_background);
            } else {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo info = themes.get(position - 1);
                // Label and icon are loaded from the PackageManager on every bind, not cached.
                name.setText(packageManager.getApplicationLabel(info));
                icon.setImageDrawable(packageManager.getApplicationIcon(info));
            }
            return convertView;
        }
    }
}

/*
 * Shows the apps held in the shared MainActivity.apps list and, on a tap, returns the tapped entry
 * to the caller and closes. The click handler and the adapter both index MainActivity.apps by list
 * position, so that list must not change while this screen is open, or the rows shown and the app
 * returned would fall out of step.
 */
package com.calroro.scifilauncher.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calroro.scifilauncher.model.AppInfo;
import com.themesmaster.scifi.ui.launcher.R;

/**
 * Picks an app for a task bar slot: lists MainActivity.apps and returns the chosen one (pkg,
 * activity_info) with the slot's "name" and "isTaskBar" extras it was started with.
 */
public class AppsListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_list);

        ListView lv_apps = findViewById(R.id.lv_apps);
        lv_apps.setAdapter(new AppsAdapter());
        lv_apps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is used directly as the index into MainActivity.apps, the same
                // index getView used to draw this row.
                AppInfo app = MainActivity.apps.get(position);
                // The caller's "name" and "isTaskBar" extras are copied back unchanged, so the
                // result names the slot it was started for; isTaskBar falls back to false when it
                // was not sent.
                Intent result = new Intent()
                        .putExtra("name", getIntent().getStringExtra("name"))
                        .putExtra("isTaskBar", getIntent().getBooleanExtra("isTaskBar", false))
                        .putExtra("pkg", app.pkg)
                        .putExtra("activity_info", app.info.name);
                // The caller receives this result only once finish() closes the activity.
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /**
     * One row per installed app: its icon and label.
     */
    private class AppsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows as empty instead of failing; getItem and getView are only asked
            // for positions below this count.
            return MainActivity.apps == null ? 0 : MainActivity.apps.size();
        }

        @Override
        public Object getItem(int position) {
            return MainActivity.apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and a new one is inflated only when none is offered; false
            // leaves attaching the row to the ListView.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.themes_list_item, parent, false);
            }
            AppInfo app = MainActivity.apps.get(position);
            // The icon is loaded again from the PackageManager each time a row is bound, with no
            // caching here.
            PackageManager pm = getPackageManager();
            ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(app.info.loadIcon(pm));
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(app.label);
            return convertView;
        }
    }
}

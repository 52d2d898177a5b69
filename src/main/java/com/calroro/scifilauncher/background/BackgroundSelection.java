/*
 * Shows a grid of built-in wallpaper drawables, with BACKGROUNDS serving as both the adapter's
 * data and the lookup for the tapped position, so its order ties each cell to its image. A tap
 * turns the drawable into a Bitmap with AppUtils.drawableToBmp, sets it as the device wallpaper
 * with AppUtils.setMobWallpaper and closes the activity.
 */
package com.calroro.scifilauncher.background;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

/**
 * Shows the launcher's own backgrounds in a grid; the chosen one becomes the phone's wallpaper.
 */
public class BackgroundSelection extends Activity {
    /**
     * Adding a resource here adds a grid cell; no count elsewhere needs to change.
     */
    private static final int[] BACKGROUNDS = {R.drawable.wallpaper_1, R.drawable.wallpaper_2,
            R.drawable.wallpaper_3, R.drawable.wallpaper_4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_selection);
        GridView gridView = findViewById(R.id.gv_backgrounds);
        gridView.setAdapter(new BackgroundAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bitmap bitmap = AppUtils.drawableToBmp(BackgroundSelection.this,
                        getResources().getDrawable(BACKGROUNDS[position]), -1);
                // If no bitmap comes back, the wallpaper and the toast are skipped without notice,
                // yet the activity still finishes below.
                if (bitmap != null) {
                    AppUtils.setMobWallpaper(BackgroundSelection.this, bitmap);
                    Toast.makeText(BackgroundSelection.this, R.string.background_applied, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });
    }

    /**
     * One image per built-in background.
     */
    private class BackgroundAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return BACKGROUNDS.length;
        }

        @Override
        public Object getItem(int position) {
            return BACKGROUNDS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast assumes background_item's root is an ImageView; a recycled view is reused
            // as it is and only its image is swapped.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = (ImageView) LayoutInflater.from(BackgroundSelection.this)
                        .inflate(R.layout.background_item, parent, false);
            }
            imageView.setImageResource(BACKGROUNDS[position]);
            return imageView;
        }
    }
}

/*
 * Loads the folder_imgs_name string array once in the constructor and looks up each position's
 * drawable by name at bind time. Cells are plain ImageViews sized in code, with no layout
 * inflated.
 */
package com.calroro.scifilauncher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

/**
 * Grid adapter for the folder icon picker: one image per drawable named in folder_imgs_name, in
 * the array's order, so a tapped position is the folder's folderIconIndex.
 */
public class FolderIconAdapter extends BaseAdapter {
    private final Context context;
    private final String[] iconNames;

    public FolderIconAdapter(Context context) {
        this.context = context;
        iconNames = context.getResources().getStringArray(R.array.folder_imgs_name);
    }

    @Override
    public int getCount() {
        return iconNames.length;
    }

    @Override
    public Object getItem(int position) {
        return iconNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            // The square cell edge comes from converting 60 dp with AppUtils; only new views get
            // these params, and recycled ones keep theirs.
            int size = (int) AppUtils.convertDpToPixel(60, context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        // getIdentifier returns 0 for a name with no drawable in this package, and the lookup runs
        // again on every bind rather than being cached.
        imageView.setImageResource(context.getResources().getIdentifier(iconNames[position], "drawable", context.getPackageName()));
        return imageView;
    }
}

/*
 * Binds the given FileItem list to file_list_item rows and reuses recycled views. getView reads
 * the public fields on every bind, so after changing files, isSelectable or an item's selection
 * the caller must call notifyDataSetChanged for the rows to redraw.
 */
package com.calroro.scifilauncher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.scifilauncher.model.FileItem;
import com.themesmaster.scifi.ui.launcher.R;

import java.util.ArrayList;

/**
 * Rows of the file browser list. While isSelectable is set each row shows its check mark and a
 * selected row is highlighted; selectAll remembers whether "Select all" last selected every row.
 */
public class FileListAdapter extends BaseAdapter {
    /**
     * Held by reference: the caller's edits to this list show after the next refresh, and a
     * position past its end throws in getItem or getView.
     */
    public ArrayList<FileItem> files;
    public boolean isSelectable = false;
    public boolean selectAll = false;
    private LayoutInflater inflater;

    public FileListAdapter(Context context, ArrayList<FileItem> files) {
        this.inflater = LayoutInflater.from(context);
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public FileItem getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_list_item, parent, false);
        }
        FileItem item = files.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_file_icon)).setImageResource(item.iconResId);
        ((TextView) convertView.findViewById(R.id.tv_file_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.tv_file_details)).setText(item.details);
        ImageView check = convertView.findViewById(R.id.iv_file_check);
        // Both branches set the visibility, since a recycled row may still hold the state of the
        // row it last showed.
        if (isSelectable) {
            check.setVisibility(View.VISIBLE);
            check.setImageResource(item.isSelected() ? R.drawable.file_check_on : R.drawable.file_check_off);
        } else {
            check.setVisibility(View.GONE);
        }
        // The background is reset on every bind for the same reason; outside selection mode even a
        // selected item gets the transparent background.
        convertView.setBackgroundResource(isSelectable && item.isSelected()
                ? R.color.file_row_selected : R.color.transparent);
        return convertView;
    }
}

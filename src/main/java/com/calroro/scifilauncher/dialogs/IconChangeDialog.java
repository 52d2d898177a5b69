/*
 * Lets the user swap a desktop item's icon for one from the applied icon pack. showDialog builds a
 * four-column GridView over MainActivity.themeAppIcons, and IconAdapter loads each cell's drawable
 * from the theme package's resources by name. A tap passes the chosen icon's package and name,
 * with the item's label and type, to DesktopBitmapUtils.updateItem, then refreshes the desktop
 * grid and closes the dialog. Every close, whether by a pick or by cancel, calls
 * MainActivity.setFlags.
 */
package com.calroro.scifilauncher.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.dao.ThemeAppIcon;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.model.DesktopItem;
import desktop.utils.DesktopBitmapUtils;

import java.util.List;

/**
 * Shows the applied icon pack's app icons in a grid; the one picked becomes the icon of the
 * given desktop app.
 */
public class IconChangeDialog {
    private final Context context;
    private final DesktopItem viewItem;

    public IconChangeDialog(Context context, DesktopItem viewItem) {
        this.context = context;
        this.viewItem = viewItem;
    }

    public void showDialog() {
        final MainActivity mainActivity = (MainActivity) context;
        // The grid adapter and the click handler index this same list, so a tapped position always
        // maps to the icon shown in that cell.
        final List<ThemeAppIcon> icons = mainActivity.themeAppIcons;
        GridView gridView = new GridView(context);
        // 10 dp is turned into pixels for this screen and used both as the gap between rows and as
        // padding on all four sides.
        int padding = (int) AppUtils.convertDpToPixel(10, context);
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(padding);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setAdapter(new IconAdapter(icons));
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(R.string.change_icon_title);
        builder.setView(gridView);
        builder.setNegativeButton(android.R.string.cancel, null);
        // The dialog is created before the click listener is set, so the listener can dismiss it.
        final AlertDialog dialog = builder.create();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThemeAppIcon icon = icons.get(position);
                DesktopBitmapUtils.updateItem(icon.themePackage, icon.iconName, viewItem.label, viewItem.type);
                mainActivity.desktopView.refreshAppGrid();
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every close, including after a pick, because the click handler also
                // dismisses the dialog.
                mainActivity.setFlags();
            }
        });
        dialog.show();
    }

    /**
     * One image per theme icon, drawn from the icon pack's resources.
     */
    private class IconAdapter extends BaseAdapter {
        private final List<ThemeAppIcon> icons;

        IconAdapter(List<ThemeAppIcon> icons) {
            this.icons = icons;
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public Object getItem(int position) {
            return icons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // convertView is a cell the GridView recycles; only new cells get the 48 dp square
            // size and FIT_CENTER scaling.
            if (convertView == null) {
                imageView = new ImageView(context);
                int size = (int) AppUtils.convertDpToPixel(48, context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                imageView = (ImageView) convertView;
            }
            ThemeAppIcon icon = icons.get(position);
            // Cleared first, so that a recycled cell does not keep showing the previous icon when
            // the lookup below fails.
            imageView.setImageDrawable(null);
            try {
                Resources resources = context.getPackageManager().getResourcesForApplication(icon.themePackage);
                // getIdentifier returns 0 when the package has no drawable with that name;
                // getDrawable(0) then throws Resources.NotFoundException, which is caught below,
                // and the cell stays blank.
                int id = resources.getIdentifier(icon.iconName, "drawable", icon.themePackage);
                imageView.setImageDrawable(resources.getDrawable(id));
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
                // A missing theme package or drawable leaves only this cell blank; the rest of the
                // grid still shows.
                e.printStackTrace();
            }
            return imageView;
        }
    }
}

package com.calroro.scifilauncher.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.data.DesktopDatabase;

import java.util.List;

/**
 * Lists the desktop widgets (clock, battery, RAM, storage, weather). A tap puts the widget on
 * the desktop, below the widgets already there; a widget already shown is not added twice.
 */
public class WidgetsDialog {
    /**
     * The order must match R.array.widget_names, because the tapped row's index picks the id.
     */
    private static final int[] WIDGET_IDS = {DesktopView.CLOCK_WIDGET_ID, DesktopView.BATTERY_WIDGET_ID,
            DesktopView.RAM_WIDGET_ID, DesktopView.STORAGE_WIDGET_ID, DesktopView.WEATHER_WIDGET_ID};
    private final Context context;

    public WidgetsDialog(Context context) {
        this.context = context;
    }

    private void addWidget(int widgetId) {
        MainActivity mainActivity = (MainActivity) context;
        // The widgets already on the desktop, in ascending order. Their count sets the next
        // position, and their ids are checked for duplicates.
        List<DesktopDatabase> widgets = DesktopDatabase.getAll("Widgets", "ASC");
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i).widgetId == widgetId) {
                Toast.makeText(context, R.string.widget_already_added, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The first start places its widgets at 20dp and 125dp; further ones follow 105dp apart.
        mainActivity.addWidgetViews(20 + 105 * widgets.size(), widgetId, false);
        mainActivity.desktopView.refreshAppGrid();
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        builder.setTitle(R.string.widgets_title);
        builder.setItems(R.array.widget_names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addWidget(WIDGET_IDS[which]);
            }
        });
        // Cancel closes the dialog without adding anything.
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        AppUtils.setFlagsOnDismiss(context, dialog);
        dialog.show();
    }
}

/*
 * Shows the battery level and charge state in a small widget. The constructor registers the widget
 * on MainActivity so later battery intents can be passed to batteryInfo. If the activity already
 * has a cached intent, the constructor applies it at once.
 */
package desktop.widget;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

public class BatteryWidget {

    private View viewContainer;
    private ImageView iv_battery;
    private TextView tv_battery, tv_battery_info;

    public BatteryWidget(Context context) {

        viewContainer = LayoutInflater.from(context).inflate(R.layout.battery_widget, null, false);
        iv_battery = viewContainer.findViewById(R.id.iv_battery);
        tv_battery = viewContainer.findViewById(R.id.tv_battery);
        tv_battery_info = viewContainer.findViewById(R.id.tv_battery_info);
        // The context must be a MainActivity; any other context fails this cast.
        MainActivity mainActivity = (MainActivity) context;

        mainActivity.batteryWidget = this;
        if(mainActivity.batteryIntent != null) {
            batteryInfo(mainActivity.batteryIntent);
        }
    }

    public void batteryInfo(Intent batteryInfo) {

        int statusint = batteryInfo.getIntExtra(BatteryManager.EXTRA_STATUS, 0);

        // A missing status extra defaults to 0, which matches neither status, so it is shown as
        // discharging.
        boolean isCharging = statusint == BatteryManager.BATTERY_STATUS_CHARGING ||
                statusint == BatteryManager.BATTERY_STATUS_FULL;

        int level = batteryInfo.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

        tv_battery.setText(String.valueOf(level) + "%");

        if (isCharging) {

            iv_battery.setImageResource(R.drawable.charging);

            // Only the level decides the text: a full status below 100 still reads Charging, and
            // charging at 100 reads Battery Full.
            if (level < 100)
                tv_battery_info.setText("Charging");
            else
                tv_battery_info.setText("Battery Full");

        } else {
            AppUtils.levels(batteryInfo, iv_battery, true);
            tv_battery_info.setText("Discharging");
        }
    }

    public View getViewContainer() {
        return viewContainer;
    }
}

/*
 * Shows used and total RAM in gigabytes, plus a donut of the used share. The constructor inflates
 * the layout, registers itself on MainActivity so memoryInfo can be called again later, and fills
 * in the values once.
 */
package desktop.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.themesmaster.scifi.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.model.DesktopItem;

import java.text.NumberFormat;

public class RamWidget {

    private DesktopItem viewItem;

    private View viewContainer;

    private TextView tv_usedRam, tv_totalRam;

    private final DesktopView desktopView;

    public RamWidget(Context context, DesktopItem viewItem, final DesktopView desktopView){
        this.desktopView = desktopView;
        this.viewItem = viewItem;

        viewContainer = LayoutInflater.from(context).inflate(R.layout.ram_widget, null, false);

        tv_usedRam = viewContainer.findViewById(R.id.tv_usedRam);
        tv_totalRam = viewContainer.findViewById(R.id.tv_totalRam);

        MainActivity mainActivity = (MainActivity) context;
        mainActivity.ramWidget = this;

        memoryInfo(context);
    }

    public View getViewContainer(){
        return viewContainer;
    }

    /**
     * Used memory is totalMem minus availMem. Both values are divided by 2^30 bytes and printed
     * with exactly two decimals. For example, 4 GiB total with 1 GiB free shows 3.00 GB and 4.00
     * GB, with a progress of 75.
     */
    public void memoryInfo(Context context) {

        NumberFormat gbFormatter = NumberFormat.getNumberInstance();
        gbFormatter.setMinimumFractionDigits(2);
        gbFormatter.setMaximumFractionDigits(2);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Without an ActivityManager, the texts and the progress keep whatever they held before.
        if(activityManager != null) {

            activityManager.getMemoryInfo(memoryInfo);
            tv_usedRam.setText(gbFormatter.format(((float) (memoryInfo.totalMem
                    - memoryInfo.availMem) / 1073741824)) + " GB");
            tv_totalRam.setText(gbFormatter.format(((float) memoryInfo.totalMem / 1073741824))+ " GB");

            DonutProgress progressBar = viewContainer.findViewById(R.id.ram_progress);
            // The 2^30 divisors cancel, so this is simply used over total times 100.
            progressBar.setProgress((((float) (memoryInfo.totalMem - memoryInfo.availMem) / 1073741824) /
                ((float) memoryInfo.totalMem / 1073741824))*100);
        }
    }
}

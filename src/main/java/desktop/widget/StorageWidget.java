/*
 * Shows free and total internal storage and a donut of used space, all read through AppUtils. The
 * constructor registers the widget on MainActivity, which can call updateStorageWidget again to
 * refresh it.
 */
package desktop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.util.AppUtils;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.themesmaster.scifi.ui.launcher.R;

public class StorageWidget {

    private View viewContainer;

    public StorageWidget(Context context){

       viewContainer = LayoutInflater.from(context).inflate(R.layout.storage_widget, null, false);
       MainActivity mainActivity = (MainActivity) context;
       mainActivity.storageWidget = this;
       updateStorageWidget();

    }

    public View getViewContainer(){
        return viewContainer;
    }

    public void updateStorageWidget(){
        ((TextView)viewContainer.findViewById(R.id.tv_free_space)).setText(AppUtils.formatSize(AppUtils.getFreeInternalMemorySize())+" GB");
        ((TextView)viewContainer.findViewById(R.id.tv_total_space)).setText(AppUtils.formatSize(AppUtils.getTotalInternalMemorySize())+" GB");

        DonutProgress  progressBar = viewContainer.findViewById(R.id.storage_progress);
        // The percentage divides the formatted used and total strings after parsing them back to
        // floats. It therefore carries only the precision those strings hold, and it fails with
        // NumberFormatException if either one cannot be parsed.
        float progressReport = (Float.valueOf(AppUtils.formatSize(AppUtils.getUsedInternalMemorySize())) /
                Float.valueOf(AppUtils.formatSize(AppUtils.getTotalInternalMemorySize()))) * 100;

        progressBar.setProgress(progressReport);
    }
}

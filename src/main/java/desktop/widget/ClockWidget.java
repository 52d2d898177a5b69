/*
 * Inflates the static clock_widget layout and exposes it; it holds no state beyond that view and
 * takes no updates.
 */
package desktop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.themesmaster.scifi.ui.launcher.R;

public class ClockWidget {

    private View viewContainer;

    public ClockWidget(Context context){
        viewContainer = LayoutInflater.from(context).inflate(R.layout.clock_widget, null, false);

    }

    public View getViewContainer(){
        return viewContainer;
    }

}

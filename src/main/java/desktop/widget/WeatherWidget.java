/*
 * Displays cached weather: temperature, location, condition text and icon. The constructor
 * registers the widget on MainActivity, wires the tap handler, and fills the views from the
 * weather AppUtils has stored, if any. Later results arrive through updateWeather.
 */
package desktop.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.scifilauncher.activity.MainActivity;
import com.calroro.scifilauncher.model.WeatherInfo;
import com.calroro.scifilauncher.util.AppUtils;
import com.themesmaster.scifi.ui.launcher.R;

public class WeatherWidget {

    private View viewContainer;
    private TextView tv_weather_cond, tv_temp, tv_weather_loc;
    private ImageView iv_weather_cond;

    public WeatherWidget(Context context){

        viewContainer = LayoutInflater.from(context).inflate(R.layout.weather_widget, null, false);
        tv_weather_cond = viewContainer.findViewById(R.id.tv_weather_cond);
        tv_temp = viewContainer.findViewById(R.id.tv_temp);
        tv_weather_loc = viewContainer.findViewById(R.id.tv_weather_loc);
        iv_weather_cond = viewContainer.findViewById(R.id.iv_weather_cond);

        final MainActivity mainActivity = (MainActivity) context;
        mainActivity.weatherWidget = this;
        // A tap asks for location, or with it opens Weather Live.
        viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getLocationPermission(true);
            }
        });

        WeatherInfo weatherInfo = AppUtils.RetriveWeatherInfo(context);
        // Checking for null here keeps the error toast in updateWeather from showing when no
        // weather has been stored yet.
        if(weatherInfo != null){
            updateWeather(weatherInfo, context);
        }
    }

    public View getViewContainer(){
        return viewContainer;
    }


    public void updateWeather(WeatherInfo weatherInfo, Context context){

        // A null result leaves every view unchanged and only shows a long toast.
        if (weatherInfo == null) {
            Toast.makeText(context, "Error getting weather!", Toast.LENGTH_LONG).show();
            return;
        }

        // With no temperature, the old text in tv_temp stays, while the location, condition and
        // icon are still replaced.
        if (weatherInfo.getTemprature() != null) {
            AppUtils.setTemp(context, tv_temp,weatherInfo.getTemprature());
        }
        tv_weather_loc.setText(weatherInfo.getLocation());
        tv_weather_cond.setText(weatherInfo.getWeatherConditiongString());

        AppUtils.setWeatherIcon(weatherInfo.getWeatherIcon(), iv_weather_cond);
    }
}

package com.calroro.scifilauncher.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calroro.scifilauncher.broadcasts.AlarmBroadcast;
import com.calroro.scifilauncher.model.AppData;
import com.calroro.scifilauncher.model.WeatherInfo;
import com.calroro.scifilauncher.model.weather.WeatherResponse;
import com.calroro.scifilauncher.util.ApiKeys;
import com.calroro.scifilauncher.util.AppUtils;
import com.calroro.scifilauncher.util.billing.IabBroadcastReceiver;
import com.calroro.scifilauncher.util.billing.Purchase;
import com.google.gson.Gson;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends Activity implements SurfaceHolder.Callback,
        View.OnClickListener, IabBroadcastReceiver.IabBroadcastListener, EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {

    AppData appIconObj;

    public SharedPreferences.Editor editor;

    SurfaceHolder mHolder;
    public desktop.widget.WeatherWidget weatherWidget = null;

    public void startAlarm() {

        try {
            Intent intent = new Intent(MainActivity.this, AlarmBroadcast.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 18, intent, 0);
            AlarmManager alarmManager = ((AlarmManager) getSystemService(Context.ALARM_SERVICE));

            if (alarmManager != null) {
                // the stored time is a number of days
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ((24L * 60 * 60 * 1000) * Integer.parseInt(appIconObj.AppIcons.get(0).time)), pendingIntent);
                Toast.makeText(this, "Ads removed for " + appIconObj.AppIcons.get(0).time + " day(s)", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            Toast.makeText(MainActivity.this, "Error Removing Ads " + appIconObj.AppIcons.get(0).time + " day(s)", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        releaseCamera();
    }

    private RequestQueue queue;

    public void syncData(double latitude, double longitude) {
        if (queue == null)
            queue = Volley.newRequestQueue(MainActivity.this);

        // one of the configured keys is picked at random for each request
        String Weather_URL = "http://api.openweathermap.org/data/2.5/weather?lat=" + latitude + "&lon=" + longitude + "&appid=" + ApiKeys.WEATHER_API_KEY[new Random().nextInt(ApiKeys.WEATHER_API_KEY.length)];

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Weather_URL,

                response -> {

                    try {

                        Gson gson = new Gson();
                        WeatherInfo weatherInfo = new WeatherInfo();
                        WeatherResponse weatherResponse = gson.fromJson(response, WeatherResponse.class);

                        float temperature = Float.parseFloat(weatherResponse.getMain().getTemp());
                        Log.i("Weather", "onResponse: " + ((int) temperature) + "°C");
                        String iconCode = weatherResponse.getWeather().get(0).getMain();

                        weatherInfo.setLocation(weatherResponse.getName());

                        weatherInfo.setTemprature(String.valueOf(temperature));
                        weatherInfo.setWeatherConditiongString(iconCode);
                        weatherInfo.setWeatherIcon(weatherResponse.getWeather().get(0).getIcon());
                        AppUtils.SaveWeather(this, weatherInfo);

                        WeatherInfo savedWeather = AppUtils.RetriveWeatherInfo(this);

                        Log.i("InAppPurchase", "location: " + savedWeather.getLocation());
                        Calendar calendar = Calendar.getInstance();

                        String _Monthdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
                        editor.putString("weather_date", _Monthdate);
                        editor.apply();
                        if (weatherWidget != null) {
                            weatherWidget.updateWeather(savedWeather, this);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }, error -> {
        });
        RetryPolicy mRetryPolicy = AppUtils.getRequestRetryPolicy();
        stringRequest.setRetryPolicy(mRetryPolicy);

        queue.add(stringRequest);

    }

    public void uninstallApp(String pkg) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        intent.setData(Uri.parse("package:" + pkg));
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        startActivityForResult(intent, 1243);
    }

    /**
     * Accepts every purchase; the developer payload is read but not checked.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        return true;
    }

}

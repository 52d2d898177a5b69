package com.calroro.scifilauncher.model;

/**
 * The weather shown by the weather widget, as saved by AppUtils.SaveWeather: the place name, the
 * temperature in Kelvin as text, the condition (e.g. "Clouds") and the OpenWeatherMap icon code.
 */
public class WeatherInfo {

    /**
     * gson stores these fields under their own names, so renaming one makes an already saved
     * reading come back with that value null.
     */
    private String location;
    /**
     * Kelvin as text, e.g. "293.15". AppUtils.setTemp parses it with Double.parseDouble, so it
     * must be a plain number.
     */
    private String temprature;
    private String weatherConditiongString;
    /**
     * Only its first two characters pick the picture in AppUtils.setWeatherIcon.
     */
    private String weatherIcon;

    public WeatherInfo() {
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTemprature() {
        return temprature;
    }

    public void setTemprature(String temprature) {
        this.temprature = temprature;
    }

    public String getWeatherConditiongString() {
        return weatherConditiongString;
    }

    public void setWeatherConditiongString(String weatherConditiongString) {
        this.weatherConditiongString = weatherConditiongString;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }
}

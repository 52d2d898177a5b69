package com.calroro.scifilauncher.util;

/**
 * Keys and the server address for the weather service. The base address is the real
 * OpenWeatherMap unless the System property "weather.base.url" points it elsewhere (the local
 * weather stand-in sets it when started).
 */
public class ApiKeys {

    /**
     * OpenWeatherMap API keys; syncData picks one at random per request.
     */
    public static final String[] WEATHER_API_KEY = {"OPENWEATHERMAP_API_KEY_PLACEHOLDER"};

    /**
     * A value set through this property should also end without a slash, since request paths are
     * appended to it.
     */
    public static final String WEATHER_BASE_URL_PROPERTY = "weather.base.url";

    private static final String DEFAULT_WEATHER_BASE_URL = "http://api.openweathermap.org";

    /**
     * The weather server's base address, read at each call, without a trailing slash.
     */
    public static String getWeatherBaseUrl() {
        return System.getProperty(WEATHER_BASE_URL_PROPERTY, DEFAULT_WEATHER_BASE_URL);
    }
}

package com.calroro.scifilauncher.model.weather;

import java.util.List;

/**
 * Gson model of the OpenWeatherMap current-weather answer, with the parts the launcher reads:
 * the place name, main.temp (Kelvin) and each weather entry's main condition and icon code.
 */
public class WeatherResponse {

    /**
     * gson fills these by JSON key name. Keys missing from the answer leave their fields null, so
     * main or weather may be null.
     */
    private String name;
    private Main main;
    private List<Weather> weather;

    public String getName() {
        return name;
    }

    public Main getMain() {
        return main;
    }

    /**
     * May be empty; each entry's main and icon are read.
     */
    public List<Weather> getWeather() {
        return weather;
    }

    /**
     * The "main" block; temp is kept as the JSON number's text.
     */
    public static class Main {

        /**
         * gson reads a JSON number into a String as its text, e.g. 293.15 becomes "293.15".
         */
        private String temp;

        public String getTemp() {
            return temp;
        }
    }

    /**
     * One "weather" entry: the condition group (e.g. "Rain") and its icon code (e.g. "10d").
     */
    public static class Weather {

        private String main;
        private String icon;

        public String getMain() {
            return main;
        }

        public String getIcon() {
            return icon;
        }
    }
}

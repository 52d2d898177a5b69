// Stand-in for the OpenWeatherMap current-weather service (GET /data/2.5/weather?lat=..&lon=..&appid=..):
// a small HTTP server on 127.0.0.1 that answers from the table in stubs/weather/places.csv with the
// place nearest to the asked coordinates, in the OpenWeatherMap JSON shape. start() points the
// launcher's weather base address (ApiKeys, System property "weather.base.url") at it. JVM only.
package weather;

import com.calroro.scifilauncher.util.ApiKeys;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the one current-weather call from a table of places, picking the place nearest to lat/lon
 * by great-circle distance.
 */
public class WeatherServer {

    /**
     * The table of places, relative to the project directory.
     */
    private static final String PLACES_FILE = "stubs/weather/places.csv";

    private static HttpServer server;

    /** The base address the setting held before start, given back by stop. */
    private static String previousBaseUrl;

    /**
     * Starts the server on the given port (0 picks a free one), points the weather base address at
     * it and returns that address, e.g. "http://127.0.0.1:41234".
     */
    public static synchronized String start(int port) throws IOException {
        stop();
        previousBaseUrl = System.getProperty(ApiKeys.WEATHER_BASE_URL_PROPERTY);
        final List<Place> places = readPlaces();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/data/2.5/weather", exchange -> answer(exchange, places));
        server.start();
        String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(ApiKeys.WEATHER_BASE_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    /**
     * Stops the server and points the weather base address back where it was before start.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            if (previousBaseUrl == null) {
                System.clearProperty(ApiKeys.WEATHER_BASE_URL_PROPERTY);
            } else {
                System.setProperty(ApiKeys.WEATHER_BASE_URL_PROPERTY, previousBaseUrl);
            }
        }
    }

    private static List<Place> readPlaces() throws IOException {
        List<Place> places = new ArrayList<>();
        List<String> lines = Files.readAllLines(Paths.get(PLACES_FILE), StandardCharsets.UTF_8);
        // The first line is the header.
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] cols = line.split(",");
            places.add(new Place(cols[0].trim(), cols[1].trim(), cols[2].trim(), cols[3].trim(), cols[4].trim(), cols[5].trim()));
        }
        return places;
    }

    private static void answer(HttpExchange exchange, List<Place> places) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/data/2.5/weather")) {
                send(exchange, 404, "{\"cod\":\"404\",\"message\":\"Internal error\"}");
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String appid = query.get("appid");
            // Any non-empty appid is accepted here, unlike OpenWeatherMap, which rejects unknown
            // keys with 401.
            if (appid == null || appid.isEmpty()) {
                send(exchange, 401, "{\"cod\":401,\"message\":\"Invalid API key.\"}");
                return;
            }
            double lat;
            double lon;
            try {
                lat = Double.parseDouble(query.get("lat"));
                lon = Double.parseDouble(query.get("lon"));
            } catch (NullPointerException | NumberFormatException e) {
                send(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
                return;
            }
            if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
                send(exchange, 400, "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
                return;
            }
            Place nearest = null;
            double best = Double.MAX_VALUE;
            for (Place place : places) {
                double d = distanceKm(lat, lon, Double.parseDouble(place.lat), Double.parseDouble(place.lon));
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
            // Only coord, weather main and icon, main.temp, name and cod are sent, and temp is
            // always Kelvin; the units parameter that OpenWeatherMap honours is ignored.
            send(exchange, 200, toJson(nearest));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String toJson(Place place) {
        return "{\"coord\":{\"lon\":" + place.lon + ",\"lat\":" + place.lat + "},"
                + "\"weather\":[{\"main\":\"" + place.condition + "\",\"icon\":\"" + place.icon + "\"}],"
                + "\"main\":{\"temp\":" + place.tempKelvin + "},"
                + "\"name\":\"" + place.name + "\",\"cod\":200}";
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * One row of places.csv; the numbers keep their text so the JSON repeats them exactly.
     */
    private static class Place {
        final String name;
        final String lat;
        final String lon;
        final String tempKelvin;
        final String condition;
        final String icon;

        Place(String name, String lat, String lon, String tempKelvin, String condition, String icon) {
            this.name = name;
            this.lat = lat;
            this.lon = lon;
            this.tempKelvin = tempKelvin;
            this.condition = condition;
            this.icon = icon;
        }
    }
}

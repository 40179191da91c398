/*
 * Small stand-in for the launcher's weather server, for runs on loopback. It serves, from the
 * data put into it:
 *   POST /api/v1/weather/getForecast  form fields latitude, longitude, lang; answers
 *        {"code":0,"data":{"City":..,"HourlyForecasts":[{"DateTime","EpochDateTime",
 *        "Temperature":{"Value","Unit","UnitType"},"WeatherIcon"}..],"Alerts":[{"Type",
 *        "Description":{"English","Localized"}}..]}} for a position it holds (matched to two
 *        decimals), else {"code":1}.
 * Point the weather widget at it with the system property "launcher.weather.url" = forecastUrl().
 * requests() lists the form bodies asked for.
 */
package com.ralsalia.launcher.stubserver;

import com.google.gson.Gson;
import com.ralsadex.stubserver.LoopbackServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherServer extends LoopbackServer {

    private final Gson mGson = new Gson();
    /** "lat,lng" (two decimals) -> the position's data */
    private final Map<String, Map<String, Object>> mPositions = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, Object>>());
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    public WeatherServer() throws IOException {
        create();
    }

    public WeatherServer start() {
        startServer();
        return this;
    }

    public String forecastUrl() {
        return baseUrl() + "api/v1/weather/getForecast";
    }

    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }

    private static String key(double latitude, double longitude) {
        return String.format(Locale.US, "%.2f,%.2f", latitude, longitude);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> position(double latitude, double longitude) {
        synchronized (mPositions) {
            Map<String, Object> data = mPositions.get(key(latitude, longitude));
            if (data == null) {
                data = new LinkedHashMap<String, Object>();
                data.put("HourlyForecasts", new ArrayList<Object>());
                data.put("Alerts", new ArrayList<Object>());
                mPositions.put(key(latitude, longitude), data);
            }
            return data;
        }
    }

    public WeatherServer setCity(double latitude, double longitude, String city) {
        position(latitude, longitude).put("City", city);
        return this;
    }

    /** Adds one hour's forecast (epoch seconds, temperature and its unit) for the position. */
    @SuppressWarnings("unchecked")
    public WeatherServer addHour(double latitude, double longitude, long epochSeconds, float temperature, String unit, int icon) {
        Map<String, Object> temp = new LinkedHashMap<String, Object>();
        temp.put("Value", temperature);
        temp.put("Unit", unit);
        temp.put("UnitType", "C".equals(unit) ? 17 : 18);
        Map<String, Object> hour = new LinkedHashMap<String, Object>();
        hour.put("DateTime", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new java.util.Date(epochSeconds * 1000L)));
        hour.put("EpochDateTime", String.valueOf(epochSeconds));
        hour.put("Temperature", temp);
        hour.put("WeatherIcon", String.valueOf(icon));
        ((List<Object>) position(latitude, longitude).get("HourlyForecasts")).add(hour);
        return this;
    }

    @SuppressWarnings("unchecked")
    public WeatherServer addAlert(double latitude, double longitude, String type, String english, String localized) {
        Map<String, Object> description = new LinkedHashMap<String, Object>();
        description.put("English", english);
        description.put("Localized", localized);
        Map<String, Object> alert = new LinkedHashMap<String, Object>();
        alert.put("Type", type);
        alert.put("Description", description);
        ((List<Object>) position(latitude, longitude).get("Alerts")).add(alert);
        return this;
    }

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"/api/v1/weather/getForecast".equals(path) || !"POST".equals(exchange.getRequestMethod())) {
                answer(exchange, 404, "{}");
                return;
            }
            String bodyText = readBody(exchange.getRequestBody());
            mRequests.add(bodyText);
            Map<String, String> form = parseForm(bodyText);
            Map<String, Object> data = null;
            try {
                data = mPositions.get(key(Double.parseDouble(form.get("latitude")), Double.parseDouble(form.get("longitude"))));
            } catch (Exception e) {
                // no or bad position: answered below as unknown
            }
            Map<String, Object> body = new LinkedHashMap<String, Object>();
            if (data == null) {
                body.put("code", 1);
            } else {
                body.put("code", 0);
                body.put("data", data);
            }
            answer(exchange, 200, mGson.toJson(body));
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

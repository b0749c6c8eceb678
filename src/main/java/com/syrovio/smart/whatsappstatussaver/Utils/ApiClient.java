/*
 * Sends HTTP GET and form-encoded POST requests and checks connectivity. Both public request
 * methods append an already formatted query to a base URL. They then share one private routine,
 * which returns the response body as a UTF-8 string. Every failure collapses to the empty string,
 * so callers cannot tell a failed request from an empty body. The calls block, so they belong off
 * the main thread.
 */
package com.syrovio.smart.whatsappstatussaver.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class ApiClient {
    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // GET url + query; the body, or "" when the request fails.
    public String sendRequest(String url, String query) {
        // The query is appended as given, with no encoding; for example, SPLASH_URL followed by a
        // formatted SPLASH_QUERY_FORMAT.
        return request(url + query, null);
    }

    // POST url + query with names[i]=values[i] form-encoded; the body, or "" when the request fails.
    public String postForm(String url, String query, List<String> names, List<String> values) {
        try {
            StringBuilder form = new StringBuilder();
            // Names and values are paired by index, and a shorter values list throws, which the
            // catch turns into "". For example, names [name, mobile] with values [a b, 98] give
            // name=a+b&mobile=98, because URLEncoder writes a space as +.
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) form.append('&');
                form.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode(values.get(i), "UTF-8"));
            }
            return request(url + query, form.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }

    private String request(String address, byte[] form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // Connect and read each allow 15 s, so a silent server can hold the caller for about
            // 30 s before "" comes back.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (form != null) {
                // Enabling output turns the request into a POST. The body is written before the
                // response code is asked for, and asking for the code is what completes the
                // exchange.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form);
                }
            }
            // Only 200 counts as success; any other code, such as 201 or 204, gives "".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads 4 KB at a time until end of stream, holding the whole body in memory.
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            // Runs on every path, so the connection is released even after an exception.
            if (connection != null) connection.disconnect();
        }
    }
}

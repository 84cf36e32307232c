/*
 * Blocking HTTP helpers that share one path. open builds a connection with 10-second connect and
 * read timeouts, the public method sets the request method and any body, and read returns the
 * UTF-8 body only for a 200 reply and always disconnects. Both public methods catch every
 * exception, log it under DCSDK and return null. Callers therefore see null for network errors,
 * non-200 codes and encoding failures alike.
 */
package com.dc.sdk.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls to the DC server; call them off the main thread.
 */
public class DCHttpUtils {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 10000;

    /**
     * @return the body, or null on failure
     */
    public static String httpGet(String url, Map<String, String> params) {
        try {
            // Builds the query in the map's iteration order: {a=1, b=x y} gives "?a=1&b=x+y". An
            // empty map adds nothing, so the url is used as given. A null key or value throws
            // inside the try and ends as a null result.
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&")
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = open(url + query);
            connection.setRequestMethod("GET");
            return read(connection);
        } catch (Exception e) {
            Log.e("DCSDK", "httpGet failed: " + url, e);
            return null;
        }
    }

    /**
     * Posts a JSON body.
     *
     * @return the body, or null on failure
     */
    public static String httpBodyPost(String url, String json) {
        try {
            HttpURLConnection connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Closing the stream here finishes sending the body before read asks for the response
            // code.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return read(connection);
        } catch (Exception e) {
            Log.e("DCSDK", "httpBodyPost failed: " + url, e);
            return null;
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try {
            // Any status other than 200 yields null without reading the body, including other 2xx
            // codes such as 201 or 204.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including when getResponseCode or reading throws, so the
            // connection is released before the exception reaches the caller's catch.
            connection.disconnect();
        }
    }
}

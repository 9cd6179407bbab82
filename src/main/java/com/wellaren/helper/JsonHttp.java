/*
 * Performs one JSON exchange over HttpURLConnection. open only builds the connection, so the
 * caller can still set the method or headers before send; send then writes the optional body,
 * reads the whole reply and parses it as one object.
 */
package com.wellaren.helper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP with JSON, for the forum and the account API. Call it off the main thread.
 */
public final class JsonHttp {
    public static HttpURLConnection open(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * Sends body as a POST, or a GET when it is null, and returns the JSON answer, that of an error
     * status too.
     */
    public static JSONObject send(HttpURLConnection connection, JSONObject body) throws IOException, JSONException {
        if (body != null) {
            // setDoOutput has to come before getOutputStream, and on HttpURLConnection it also
            // turns the default GET into a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        }
        // A status of 400 or more is read from the error stream, so the forum's JSON error body
        // comes back as an answer instead of getInputStream throwing.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            answer.write(buffer, 0, n);
        }
        in.close();
        // The reply is parsed only after the whole body is read; a body that is not one JSON
        // object throws JSONException.
        return new JSONObject(answer.toString("UTF-8"));
    }
}

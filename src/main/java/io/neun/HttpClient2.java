/*
 * Sends a JSON object as an HTTP POST body and returns the status code with the response body read
 * as UTF-8 text. postJson does all the work, and post, request and sendRequest pass their
 * arguments to it unchanged. HttpResponse holds the status and body pair.
 */
package io.neun;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON object to the app's API and returns the status and body. Connection failures throw
 * (SocketTimeoutException, UnknownHostException...), which callers catch.
 */
public class HttpClient2 {

    /**
     * The status is whatever the server sent, including 4xx and 5xx, because postJson does not
     * throw on an error status. The body is null when the connection offers no stream to read.
     */
    public static class HttpResponse {
        public final int statusCode;
        public final String body;

        public HttpResponse(int statusCode, String body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public int statusCode() {
            return statusCode;
        }

        public String body() {
            return body;
        }
    }

    public HttpResponse postJson(String url, int timeoutMs, JSONObject json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The finally block runs after the body has been read into a String, and also when writing
        // or reading throws, so the connection is disconnected on every path.
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Closing the output stream before getResponseCode means the whole request body is
            // sent before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // getInputStream throws for statuses of 400 and up, so those responses are read from
            // the error stream instead. For example, a 404 reads the error stream, and a null
            // error stream gives a null body.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResponse(status, in == null ? null : read(in));
        } finally {
            connection.disconnect();
        }
    }

    public HttpResponse post(String url, int timeoutMs, JSONObject json) throws IOException {
        return postJson(url, timeoutMs, json);
    }

    public HttpResponse request(String url, int timeoutMs, JSONObject json) throws IOException {
        return postJson(url, timeoutMs, json);
    }

    public HttpResponse sendRequest(String url, int timeoutMs, JSONObject json) throws IOException {
        return postJson(url, timeoutMs, json);
    }

    /**
     * Reads 4096-byte chunks into memory and decodes all the bytes together at the end, so a UTF-8
     * character split across two chunks still decodes correctly. The try block closes the stream.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) bytes.write(buffer, 0, n);
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }
}

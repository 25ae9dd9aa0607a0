package org.torvodor.support;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain HTTP requests to the app's API. Every method returns null (or false) when the request
 * fails, so callers only test the result.
 */
public class ServerRequests {

    /** Posts the JSON and returns the response body, or null on failure. */
    public String postJsonRequestWithResponse(String url, int timeout, JSONObject json) {
        HashMap<String, Object> result = postJsonRequestWithResponseMap(url, timeout, json);
        return result != null ? (String) result.get("Response") : null;
    }

    /**
     * Posts the JSON; the map holds "ResponseCode" (Integer) and "Response" (the body, also for
     * an error code), or is null when no response arrived.
     */
    public HashMap<String, Object> postJsonRequestWithResponseMap(String url, int timeout, JSONObject json) {
        return request("POST", url, timeout, json != null ? json.toString() : null);
    }

    /** Posts the array; true when the server answered with a 2xx code. */
    public boolean sendJSONArryViaPostForIPServer(String url, JSONArray jsonArray, int timeout) {
        HashMap<String, Object> result = request("POST", url, timeout, jsonArray.toString());
        return result != null && (int) result.get("ResponseCode") / 100 == 2;
    }

    /** The body of a GET, or null on failure or a code other than 2xx. */
    public String getRequest(String url, int timeout) {
        HashMap<String, Object> result = request("GET", url, timeout, null);
        if (result != null && (int) result.get("ResponseCode") / 100 == 2) {
            return (String) result.get("Response");
        }
        return null;
    }

    private HashMap<String, Object> request(String method, String url, int timeout, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            HashMap<String, Object> result = new HashMap<>();
            result.put("ResponseCode", code);
            result.put("Response", in != null ? read(in) : null);
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}

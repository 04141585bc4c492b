/*
 * A lazily created singleton. init downloads a JSON object on a background thread and copies each
 * top-level entry into the private "labels" preferences file as a string. The two labelValue
 * overloads read those strings back as a switch or an int. Reads go to the preferences, not the
 * response, so they answer at once with stored values while a fetch is running, and keys missing
 * from a new response keep their old values.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Remote labels (switches and numbers). init fetches the label file and keeps every name → value
 * pair in SharedPreferences, so the labels of the last successful fetch hold when a fetch fails.
 */
public class LabelUtil {
    private static final String TAG = "LabelUtil";
    /**
     * Same file name for the writer (init) and the reader (stored); changing one without the other
     * would split the labels.
     */
    private static final String SP_NAME = "labels";
    /**
     * Applied to both connecting and reading, so a stalled phase fails after about 5 seconds.
     */
    private static final int TIMEOUT_MS = 5000;
    private static LabelUtil labelUtil;

    public interface ResponseCallback {
        void onSuccess(String response);
        void onFailure(String error);
    }

    private LabelUtil() {
    }

    public static LabelUtil getInstance() {
        if (labelUtil == null) {
            labelUtil = new LabelUtil();
        }
        return labelUtil;
    }

    /**
     * An empty url fetches nothing and keeps the stored labels.
     */
    public void init(Application app, String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "标签地址为空，不获取标签");
            return;
        }
        // Taken once here and captured by the callback, which runs on the request thread.
        final SharedPreferences sp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        get(url, new HashMap<String, String>(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    SharedPreferences.Editor editor = sp.edit();
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String name = keys.next();
                        // String.valueOf turns each JSON value into text. The number 3 becomes
                        // "3", true becomes "true", a nested object becomes its JSON text, and
                        // JSON null becomes "null".
                        editor.putString(name, String.valueOf(json.get(name)));
                    }
                    // commit writes synchronously, which runs on the request thread rather than
                    // the UI thread. All keys land in a single write.
                    editor.commit();
                    Log.e(TAG, "获取标签成功：" + json);
                } catch (Exception e) {
                    Log.e(TAG, "标签解析失败：" + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e(TAG, "获取标签失败，使用上次的标签：" + error);
            }
        });
    }

    /**
     * On when the stored value is "1" or "true".
     */
    public boolean labelValue(Context c, String name) {
        String value = stored(c, name);
        // A stored " TRUE " is trimmed to "TRUE" and counts as on. "2", "yes" and a missing label
        // count as off.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * The int value of the label, or def when it is absent or not a number.
     */
    public int labelValue(Context c, String name, int def) {
        String value = stored(c, name);
        if (value == null) {
            return def;
        }
        try {
            // A stored " 42 " parses as 42 after trimming. "3.5" or "true" fall back to def.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private String stored(Context c, String name) {
        String value = c.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(name, null);
        // Trimming here gives both overloads the same reading of values sent with stray spaces.
        return value == null ? null : value.trim();
    }

    /**
     * GET on a new thread; the callback comes on that thread: onSuccess(body) on HTTP 200,
     * onFailure(message) otherwise.
     */
    public void get(final String url, final HashMap<String, String> headers, final ResponseCallback cb) {
        // Each call starts its own thread, so several gets run in parallel and their callbacks may
        // arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                String body;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    if (headers != null) {
                        for (Map.Entry<String, String> h : headers.entrySet()) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                    int code = conn.getResponseCode();
                    // Only 200 counts as success. Any other code, for example 204, is reported as
                    // "HTTP 204".
                    if (code != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "请求失败 " + code + "：" + url);
                        cb.onFailure("HTTP " + code);
                        return;
                    }
                    body = read(conn.getInputStream());
                } catch (Exception e) {
                    Log.e(TAG, "请求异常：" + url + " " + e);
                    // Some exceptions carry no message, so toString supplies at least the class
                    // name.
                    cb.onFailure(e.getMessage() != null ? e.getMessage() : e.toString());
                    return;
                } finally {
                    if (conn != null) {
                        // Runs before onSuccess below. The body is already fully read into a
                        // String, so the connection can close before the callback.
                        conn.disconnect();
                    }
                }
                // Called outside the try, so an exception thrown by onSuccess is not turned into
                // an onFailure.
                cb.onSuccess(body);
            }
        }, "LabelUtil-get").start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Bytes are collected first and decoded once, so UTF-8 characters split across
            // 4096-byte reads decode correctly.
            return out.toString("UTF-8");
        } finally {
            // Closing in finally also covers a read that throws midway.
            in.close();
        }
    }
}

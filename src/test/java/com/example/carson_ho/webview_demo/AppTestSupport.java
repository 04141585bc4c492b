package com.example.carson_ho.webview_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.carson_ho.webview_demo.admonitor.Admonitor;
import com.example.carson_ho.webview_demo.utils.ADManager;
import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.LabelUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import labelserver.LabelServer;

/** Test helpers: the label server, a click-server stand-in reached through the placeholder host, waiting. */
public final class AppTestSupport {
    /** The image lists as Constants starts them, kept before any test changes them. */
    private static final String[] SHIPPED_JIAZAIJPG_LIST = Constants.jiazaijpgList;
    /**
     * Only the array references are kept, so a test must assign new arrays (as BridgeMenuKeysTest
     * does) instead of writing into these ones.
     */
    private static final String[] SHIPPED_MAINJPG_LIST = Constants.mainjpgList;

    private AppTestSupport() {
    }

    /** Clears the app's process-wide state that Robolectric keeps between tests. */
    public static void reset() {
        Constants.isReward = false;
        Constants.isShowNative = false;
        Constants.isNative = false;
        Constants.hotSplashShowing = false;
        Constants.canShowSplash = false;
        Constants.start1 = 0;
        Constants.biaoqian = "";
        // the values the first commit gives the fields that tests fill
        Constants.NEW_INTER_FULL_POS_ID = Constants.NEW_INTER_HALF_POS_ID = Constants.NATIVE_VIDEO_POS_ID = "";
        Constants.NATIVE_ICON_POS_ID = Constants.NATIVE_SMALL_IMG_POS_ID = Constants.NATIVE_GROUP_POS_ID = "";
        Constants.NATIVE_BIG_IMG_640X320_TEXT_IMG_POS_ID = "";
        Constants.Company = Constants.Email = Constants.Date = Constants.logoUrl = "";
        // JPGUrl goes back to null, not "". With the lists above, the bridge then reports 0 images
        // and "" URLs.
        Constants.JPGUrl = null;
        Constants.jiazaijpgList = SHIPPED_JIAZAIJPG_LIST;
        Constants.mainjpgList = SHIPPED_MAINJPG_LIST;
        // Restored because floatingMenuEntries sets 12 and checks the age tip shows it.
        Constants.age = 16;
        ADManager.release();
        Admonitor.release();
        GameCenterSDK.signInForTest(null);
    }

    /** The main screen as the app starts it, with the looper run once. */
    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs what the start posted, so the fakeloading launch is recorded before the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper and waits real time (background HTTP threads) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // The deadline is real time, because the background HTTP threads don't follow
        // Robolectric's paused clock.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling first runs the callbacks those threads posted to the main looper before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is tested after the condition, so the condition is always checked at
            // least once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the label-server stand-in serving the given JSON object. */
    public static LabelServer labelServer(String json) throws IOException {
        // LabelServer.start serves a file, so the JSON goes through a temp file.
        Path file = Files.createTempFile("labels", ".json");
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        return LabelServer.start(file);
    }

    /**
     * Fetches labels from the label-server stand-in as the app's start does (ADManager.init), and
     * waits until the given (number) label holds its new value.
     */
    public static void fetchLabels(String json, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The label must be numeric; getInt throws for a missing or non-numeric name.
        int value = new JSONObject(json).getInt(name);
        LabelServer server = labelServer(json);
        try {
            Constants.biaoqian = server.url();
            ADManager.getInstance().init(app);
            // The default is value - 1, so it can never pass for the expected value. For {"n":7},
            // 6 comes back until the fetch stores 7. If the label already held 7, the wait ends at
            // once.
            await(() -> LabelUtil.getInstance().labelValue(app, name, value - 1) == value);
        } finally {
            // Stopped even when the wait fails, so no server outlives the test.
            server.stop();
        }
    }

    /** Texts of the visible TextViews (buttons included) under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden or gone view drops its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons extend TextView, so their labels are collected too. The order is depth-first, in
        // child order.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** Clicks the first visible view under root whose text is the given one. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            // Lists the visible texts, the same ones find searched.
            throw new AssertionError("no view with text " + text + " in " + texts(root));
        }
        view.performClick();
    }

    /**
     * Uses the same visibility rule as texts and returns the first depth-first match. The text
     * must match exactly, with no trimming.
     */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals because getText returns a CharSequence, which may be styled rather than a
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Stand-in of the channel's click server: answers each request with the next scripted body
     * (an HTTP 500 for "!500") and records the request paths. https requests to a host ending in
     * ".example" (Admonitor's placeholder hosts) are routed to it.
     */
    public static final class ClickServer {
        /**
         * Synchronized because the handler runs on the server's thread while the test reads. times
         * has one entry per request, in the same order as requests.
         */
        public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
        public final List<Long> times = Collections.synchronizedList(new ArrayList<>());
        private final ConcurrentLinkedQueue<String> answers = new ConcurrentLinkedQueue<>();
        private final HttpServer server;

        public ClickServer(String... bodies) throws IOException {
            Collections.addAll(answers, bodies);
            // Port 0 picks a free port. Backlog 0 takes the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                requests.add(exchange.getRequestURI().toString());
                times.add(System.currentTimeMillis());
                // After the scripted bodies run out, every request is answered "1".
                String body = answers.isEmpty() ? "1" : answers.poll();
                // The "!500" text itself is still sent as the body of the 500.
                int status = body.equals("!500") ? 500 : 200;
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // An empty body gives length 0, which HttpServer sends as chunked encoding.
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            // a system property, as the JVM keeps one URL handler factory for every Robolectric sandbox
            System.setProperty("clickserver.port", "" + server.getAddress().getPort());
            // The handler reads the port on every connection, so only the most recently created
            // ClickServer receives requests.
            route();
        }

        public void stop() {
            server.stop(0);
        }

        /**
         * URL.setURLStreamHandlerFactory throws if called twice in one JVM. A static field would
         * not survive Robolectric's per-sandbox class loaders, so the guard is a system property,
         * read and set under the lock.
         */
        private static synchronized void route() {
            if (System.getProperty("clickserver.routed") != null) {
                return;
            }
            System.setProperty("clickserver.routed", "1");
            // Returning null keeps the JVM's own handlers for every other protocol, so the http
            // URL built below does not come back here.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // Every https host not ending in ".example" fails with an IOException.
                    if (!u.getHost().endsWith(".example")) {
                        throw new IOException("tests reach no outside host: " + u.getHost());
                    }
                    // getFile keeps both path and query, so the recorded request shows what the
                    // app sent.
                    return new URL("http", "127.0.0.1", Integer.getInteger("clickserver.port"), u.getFile()).openConnection();
                }
            });
        }
    }
}

/*
 * Tests LabelUtil's label fetch and the rules it uses to read values. A local LabelServer serves
 * JSON whose URL is placed in Constants.biaoqian, and a fetch is started by either
 * Application.onCreate or ADManager.init. The fetch does not finish before those calls return, so
 * each test waits with AppTestSupport.await until a label reads as on. tearDown stops the server
 * before resetting the shared state.
 */
package com.example.carson_ho.webview_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.example.carson_ho.webview_demo.utils.ADManager;
import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.LabelUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import labelserver.LabelServer;

/** The labels. */
@RunWith(RobolectricTestRunner.class)
public class LabelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * LabelUtil is a shared singleton, so label values can carry over between tests unless reset
     * clears them.
     */
    private final LabelUtil labels = LabelUtil.getInstance();
    private LabelServer server;

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        AppTestSupport.reset();
    }

    @Test
    public void applicationStartFetchesTheLabels() throws Exception {
        server = AppTestSupport.labelServer("{\"shangbao\":1,\"gjxwsj\":2}");
        Constants.biaoqian = server.url();
        app.onCreate();
        // Waits until the fetch has landed: shangbao is 1, which counts as on.
        AppTestSupport.await(() -> LabelUtil.getInstance().labelValue(app, "shangbao"));
        assertEquals(2, LabelUtil.getInstance().labelValue(app, "gjxwsj", -1));
    }

    @Test
    public void onOffAndDefaultRulesAndAFailedFetchKeepsTheLastLabels() throws Exception {
        server = AppTestSupport.labelServer("{\"a\":1,\"b\":true,\"c\":0,\"d\":\"yes\",\"n\":7,\"s\":\"abc\"}");
        fetch(server.url());
        AppTestSupport.await(() -> labels.labelValue(app, "a"));
        // The on/off read is true for 1 and true, and false for 0, for the string "yes" and for a
        // missing key.
        assertTrue(labels.labelValue(app, "b"));
        assertFalse(labels.labelValue(app, "c"));
        assertFalse(labels.labelValue(app, "d"));
        assertFalse(labels.labelValue(app, "absent"));
        // The numeric read returns 7 for a number and falls back to the default 3 for a string
        // value or a missing key.
        assertEquals(7, labels.labelValue(app, "n", 3));
        assertEquals(3, labels.labelValue(app, "s", 3));
        assertEquals(3, labels.labelValue(app, "absent", 3));

        // Failures are counted from LabelUtil log lines containing 获取标签失败, taken relative to the
        // count before this point.
        int failed = failedFetches();
        // Two fetches that must fail, one for a missing file and one against a stopped server; the
        // await below waits until both failures have been logged.
        fetch(server.url().replace("labels.json", "missing.json"));
        server.stop();
        fetch(server.url());
        AppTestSupport.await(() -> failedFetches() == failed + 2);
        fetch("");
        // After the failed fetches and the empty URL, the values from the first fetch are still
        // the ones read.
        assertTrue(labels.labelValue(app, "a"));
        assertEquals(7, labels.labelValue(app, "n", 3));
    }

    private void fetch(String url) {
        Constants.biaoqian = url;
        ADManager.getInstance().init(app);
    }

    private static int failedFetches() {
        return (int) ShadowLog.getLogsForTag("LabelUtil").stream().filter(l -> l.msg.contains("获取标签失败")).count();
    }
}

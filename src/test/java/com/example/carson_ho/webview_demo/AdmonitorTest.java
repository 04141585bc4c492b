/*
 * Robolectric tests of Admonitor's two HTTP reports, sent to the scripted ClickServer. One is the
 * start report made when a game screen is entered, whose answer reaches a listener as a flag. The
 * other is the key-action report that follows shown ads. Labels fetched through
 * AppTestSupport.fetchLabels switch reporting on, and setUp sets ANDROID_ID, which the reports
 * send as OAID. The helpers mix real-time waits, for the background HTTP threads, with control of
 * the main looper's clock, on which retries are scheduled.
 */
package com.example.carson_ho.webview_demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.example.carson_ho.webview_demo.admonitor.Admonitor;
import com.example.carson_ho.webview_demo.utils.ADManager;
import com.example.carson_ho.webview_demo.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;


/** The start report and the key-action report. */
@RunWith(RobolectricTestRunner.class)
public class AdmonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppTestSupport.ClickServer click;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        // Each test starts with a device id; oaid("") later covers the case without one.
        oaid("oaid-7");
    }

    @After
    public void tearDown() {
        if (click != null) {
            click.stop();
        }
        AppTestSupport.reset();
    }

    @Test
    public void mainActivityReportsStartThenInitsGameCenterAndAds() throws Exception {
        AppTestSupport.fetchLabels("{\"shangbao\":1,\"cp\":1}", "shangbao");
        click = new AppTestSupport.ClickServer("1");
        MainActivity main = AppTestSupport.startMain().get();
        AppTestSupport.await(() -> main.canJump);
        // A single start request carries the event, OAID and package name. t3 stays null until 2 s
        // of looper time after the answer.
        assertEquals(1, click.requests.size());
        String q = click.requests.get(0);
        assertTrue(q, q.contains("event=start") && q.contains("OAID=oaid-7") && q.contains("oapn=" + app.getPackageName()));
        assertNull(Constants.t3);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull("ADManager.onGameActivity armed the ad schedule", Constants.t3);
    }

    @Test
    public void startAnswersOneAndZeroAreFinalOthersRetryThreeTimesThreeSecondsApart() throws Exception {
        AppTestSupport.fetchLabels("{\"shangbao\":1}", "shangbao");
        // Answers in order: 1 and 0 end the first two starts. busy, 500, busy, 500 are the third
        // start and its three retries. The last busy meets a report that was released before it
        // arrived.
        click = new AppTestSupport.ClickServer("1", "0", "busy", "!500", "busy", "!500", "busy");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(Collections.singletonList(1), start(act));
        assertEquals(Collections.singletonList(0), start(act));
        // After 3 s of looper time there are still only 2 requests, so neither 1 nor 0 is retried.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        quiet(2);

        List<Integer> flags = start(act, false);
        // The third start got busy. Each pass checks that no flag has arrived yet, then retry()
        // lets exactly one more request out, giving requests 4, 5 and 6.
        for (int sent = 3; sent < 6; sent++) {
            assertTrue(flags.isEmpty());
            retry(sent);
        }
        // When the third retry (an HTTP 500) also fails, the listener gets 1, the same flag as a
        // success, and 3 s later there is still no seventh request.
        AppTestSupport.await(() -> !flags.isEmpty());
        assertEquals(Collections.singletonList(1), flags);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        quiet(6);

        // With no device id, or with shangbao 0, start answers 1 at once and sends nothing; the
        // count stays at 6.
        oaid("");
        assertEquals("no OAID", Collections.singletonList(1), start(act));
        oaid("oaid-7");
        AppTestSupport.fetchLabels("{\"shangbao\":0}", "shangbao");
        assertEquals("shangbao off", Collections.singletonList(1), start(act));
        quiet(6);

        AppTestSupport.fetchLabels("{\"shangbao\":1}", "shangbao");
        start(act, false);
        Admonitor.release(); // before the "busy" answer: no retry follows
        // The seventh request still arrives; with the looper run 200 ms later, no eighth has been
        // sent.
        AppTestSupport.await(() -> click.requests.size() == 7);
        Thread.sleep(200);
        quiet(7);
    }

    @Test
    public void secondAdOfTheDaySendsKeyactionOnce() throws Exception {
        AppTestSupport.fetchLabels("{\"shangbao\":1,\"gjxwsj\":2}", "shangbao");
        click = new AppTestSupport.ClickServer("1", "1");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        start(act);
        // With gjxwsj at 2, the first showAdSuccess sends nothing and the second sends the
        // keyaction report.
        Admonitor.getInstance().showAdSuccess();
        quiet(1);
        Admonitor.getInstance().showAdSuccess();
        AppTestSupport.await(() -> click.requests.size() == 2);
        String q = click.requests.get(1);
        assertTrue(q, q.contains("event=keyaction") && q.contains("OAID=oaid-7"));
        SharedPreferences sp = act.getSharedPreferences("admonitor", 0);
        // The sent flag is stored per date in the admonitor preferences, and a third ad afterwards
        // sends nothing.
        AppTestSupport.await(() -> sp.getBoolean("keyaction" + Admonitor.getCurDate(), false));
        Admonitor.getInstance().showAdSuccess();
        quiet(2);
    }

    private void oaid(String id) {
        // The reports read ANDROID_ID as the OAID, as the start request's query shows.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private List<Integer> start(Activity act) {
        return start(act, true);
    }

    /** A fresh report as the app starts one; waits for the listener when asked. */
    private List<Integer> start(Activity act, boolean await) {
        // Releasing first gives each call a new Admonitor. The list is synchronized because the
        // flag may be added off the test thread.
        Admonitor.release();
        List<Integer> flags = Collections.synchronizedList(new ArrayList<>());
        Admonitor.getInstance().enterGameActivity(act, flags::add);
        if (await) {
            AppTestSupport.await(() -> !flags.isEmpty());
        }
        return flags;
    }

    /** The retry waits 3 s of main-looper time, then sends request number sent + 1. */
    private void retry(int sent) {
        // Waits until the retry is queued and checks no extra request went out. After 2999 ms the
        // retry is 1 ms away, so it was set exactly 3000 ms out; one more ms sends it.
        AppTestSupport.await(() -> nextTaskIn() > 0);
        assertEquals(sent, click.requests.size());
        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
        assertEquals(1, nextTaskIn());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        AppTestSupport.await(() -> click.requests.size() == sent + 1);
    }

    private static long nextTaskIn() {
        // Time until the next main-looper task on the looper's uptime clock; positive once a
        // delayed retry is queued.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    private void quiet(int requests) throws InterruptedException {
        // Runs the tasks that are due and gives background threads 200 ms, then checks the total;
        // a mismatch fails and shows the request paths.
        ShadowLooper.idleMainLooper();
        Thread.sleep(200);
        assertEquals(click.requests.toString(), requests, click.requests.size());
    }
}

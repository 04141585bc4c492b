/*
 * Robolectric tests of ad timing driven by server labels. Each test serves a JSON label set
 * through AppTestSupport.fetchLabels, starts MainActivity, then moves the main looper's clock
 * forward and checks which dialogs or overlay ads are up. setUp gives every native position a
 * known id, so an overlay can be found by its title: a fixed prefix followed by that id. setUp and
 * tearDown both reset the process-wide Constants and singletons, which Robolectric keeps between
 * tests. Some steps mix Thread.sleep with looper idling because the start report goes over real
 * HTTP on background threads.
 */
package com.example.carson_ho.webview_demo;

import static com.example.carson_ho.webview_demo.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.example.carson_ho.webview_demo.utils.ADManager;
import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.NewCeLue2;
import com.example.carson_ho.webview_demo.utils.Reward_activity;
import com.wxes.ktatsw.nearme.gamecenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


/** The old ad schedule, the new ad schedule, NewCeLue2's rotation and fallbacks, CountDownTimer pause/resume. */
@RunWith(RobolectricTestRunner.class)
public class AdScheduleTest {
    /**
     * A shown ad's title is the prefix followed by the position id set in setUp. PLAYING is the
     * text a reward video shows while it plays.
     */
    private static final String ICON = "广告 icon-1", BIG = "广告 big-1", GROUP = "广告 group-1",
            SMALL = "广告 small-1", VIDEO = "广告 video-1", PLAYING = "视频播放中，剩余 5 秒";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that need the start report; tearDown stops it because it holds a real
     * local port.
     */
    private AppTestSupport.ClickServer clicks;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        Constants.NATIVE_ICON_POS_ID = "icon-1";
        Constants.NATIVE_BIG_IMG_640X320_TEXT_IMG_POS_ID = "big-1";
        Constants.NATIVE_GROUP_POS_ID = "group-1";
        Constants.NATIVE_SMALL_IMG_POS_ID = "small-1";
        Constants.NATIVE_VIDEO_POS_ID = "video-1";
    }

    @After
    public void tearDown() {
        AppTestSupport.reset();
        if (clicks != null) {
            clicks.stop();
        }
    }

    private static boolean shown(MainActivity main, String title) {
        return AppTestSupport.find(main.getWindow().getDecorView(), title) != null;
    }

    /** Taps the close mark of the ad view showing the given title. */
    private static void close(MainActivity main, String title) {
        // Walks up from the title to the nearest ancestor holding a close_iv, which is that ad's
        // own frame, so with several overlays up only this one is closed.
        View v = AppTestSupport.find(main.getWindow().getDecorView(), title);
        while (v.findViewById(R.id.close_iv) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(R.id.close_iv).performClick();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void oldScheduleShowsNativeThenRewardPromptWhoseTapPlaysRewardVideo() throws Exception {
        Constants.NEW_INTER_HALF_POS_ID = "half-1";
        // The start report goes out only with a non-empty device id; AdmonitorTest shows that an
        // empty one sends nothing.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        AppTestSupport.fetchLabels("{\"shangbao\":1,\"cp\":1,\"cptlsj\":1,\"cpsj\":100,\"sp\":1,\"sptlsj\":3,\"spsj\":1}", "spsj");
        // One scripted "1" answers the start report; the server also answers "1" once its script
        // runs out.
        clicks = new AppTestSupport.ClickServer("1");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        // Changed after create but before resume, ahead of the schedule's first run.
        NewCeLue2.getInstance().nativeBigIsIcon = false;
        MainActivity main = c.start().postCreate(null).resume().visible().get();
        AppTestSupport.await(() -> main.canJump); // start report answered: onGameActivity has run

        // 1.2 s of real time lets background work settle, but the looper's clock has not moved, so
        // the 2 s delay has not passed and no dialog may exist yet.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("schedule waits 2 s after onGameActivity", latestDialog());
        // Moving the looper clock on by 2 s fires the first scheduled show.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AppTestSupport.await(() -> latestDialog() != null && latestDialog().isShowing());
        Dialog nativeAd = latestDialog();
        assertNotNull(nativeAd.findViewById(R.id.native_ad_container));
        assertTrue(Constants.isShowNative);
        nativeAd.findViewById(R.id.close_iv).performClick();
        assertFalse(nativeAd.isShowing());

        // After the native dialog is closed, the test waits for a Reward_activity prompt.
        AppTestSupport.await(() -> latestDialog() instanceof Reward_activity);
        Dialog prompt = latestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("观看视频，领取奖励"));
        // Tapping the prompt's background dismisses it, clears isShowNative and opens the reward
        // video dialog, whose text is PLAYING.
        prompt.findViewById(R.id.background).performClick();
        assertFalse(prompt.isShowing());
        assertFalse(Constants.isShowNative);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(PLAYING));
    }

    @Test
    public void releaseCancelsTheOldScheduleTimers() throws Exception {
        Constants.NEW_INTER_HALF_POS_ID = "half-1";
        AppTestSupport.fetchLabels("{\"cp\":1,\"cptlsj\":100,\"sp\":1,\"sptlsj\":1,\"spsj\":1}", "spsj");
        MainActivity main = AppTestSupport.startMain().get();
        AppTestSupport.await(() -> main.canJump);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNotNull("the reward prompt is due in 1 s", Constants.t5);
        ADManager.release(); // as the next main screen's onCreate does
        // Waits past the prompt's 1 s due time and runs the looper; any dialog here would mean a
        // timer outlived release.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(latestDialog());
    }

    @Test
    public void newScheduleShowsOverlaysAndNativeRoundAgainEveryIntervalPausedWithTheGame() throws Exception {
        Constants.NEW_INTER_FULL_POS_ID = "full-1";
        AppTestSupport.fetchLabels("{\"ggzkg\":1,\"ggkqsj\":3,\"tpjg\":5,\"wuchu\":1,\"yssx\":5}", "yssx");
        ActivityController<MainActivity> c = AppTestSupport.startMain();
        MainActivity main = c.get();

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // init at 2 s; 2 s of ggkqsj left
        // While the activity is paused, 10 s pass with no overlay, so the schedule's countdown is
        // stopped along with the game.
        c.pause();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(shown(main, ICON) || shown(main, VIDEO));
        c.resume();
        // 3 s in, with init at 2 s, 1 of ggkqsj's 3 s had been counted. After resume, nothing is
        // up at 1 s and all three overlays appear at 2 s, so the pause kept the remaining time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(shown(main, ICON) || shown(main, VIDEO));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shown(main, ICON) && shown(main, BIG) && shown(main, VIDEO));
        assertFalse("the shown icon hides group and small", shown(main, GROUP) || shown(main, SMALL));
        // The log count shows the icon overlay was requested once, not once per tick.
        assertEquals("each overlay requested once", 1, ShadowLog.getLogsForTag("AdManager NewCeLue2").stream()
                .filter(log -> log.msg.equals("show tiepian showNativeBigImgIconAd")).count());

        close(main, ICON);
        close(main, BIG);
        // After both are closed, the next round comes tpjg (5) s later: nothing after 4 s, both
        // back after 5.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(shown(main, ICON) || shown(main, BIG));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("again after tpjg", shown(main, ICON) && shown(main, BIG));
    }

    @Test
    public void nativeRotationFollowsYssxWrapsAndFallsBackToVideoInterstitialReward() throws Exception {
        Constants.NEW_INTER_FULL_POS_ID = "full-1";
        AppTestSupport.fetchLabels("{\"yssx\":31}", "yssx");
        ActivityController<MainActivity> c = AppTestSupport.startMain();
        MainActivity main = c.get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // NewCeLue2.init, every ad loaded
        c.pause().resume(); // resuming never-started timers starts nothing
        // With only yssx set, 5 s pass with no overlay; the rotation below is driven by calling
        // showNativeAd directly.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(shown(main, SMALL) || shown(main, ICON) || shown(main, BIG));

        NewCeLue2 rotation = NewCeLue2.getInstance();
        // Each call shows the next ad of the rotation: small, then icon, then small again when the
        // list wraps.
        rotation.showNativeAd();
        assertTrue(shown(main, SMALL) && !shown(main, ICON));
        close(main, SMALL);
        // Idling lets the closed ad's reload answer, so the ad can be shown again on the wrap.
        shadowOf(Looper.getMainLooper()).idle();
        rotation.showNativeAd();
        assertTrue(shown(main, ICON) && !shown(main, SMALL));
        close(main, ICON);
        shadowOf(Looper.getMainLooper()).idle();
        rotation.showNativeAd();
        assertTrue("wraps to the first", shown(main, SMALL) && !shown(main, ICON));
        rotation.showNativeAd(); // icon; now both shown ads are consumed, their reloads not answered
        assertTrue(shown(main, ICON));

        // With both rotation ads used up, each call falls back one step further as the previous ad
        // is closed: native video, then the full-screen interstitial, then a reward video.
        rotation.showNativeAd();
        assertTrue(shown(main, VIDEO));
        assertNotNull(main.findViewById(R.id.video_container));
        close(main, VIDEO);
        rotation.showNativeAd();
        assertFalse(shown(main, VIDEO));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("广告 full-1"));
        // The interstitial is closed with its 关闭 button before the next call, which then reaches
        // the reward video.
        AppTestSupport.click(latestDialog().getWindow().getDecorView(), "关闭");
        rotation.showNativeAd();
        Dialog reward = latestDialog();
        assertTrue(reward.isShowing());
        assertTrue(texts(reward.getWindow().getDecorView()).contains(PLAYING));
    }

    @Test
    public void eachRoundAfterARewardErrorTriesEveryNativeAdAgain() throws Exception {
        Constants.NEW_INTER_FULL_POS_ID = "full-1";
        AppTestSupport.fetchLabels("{\"gggy\":1,\"yssx\":12}", "yssx");
        MainActivity main = AppTestSupport.startMain().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // NewCeLue2.init, every ad loaded
        Constants.start1 = 1; // the start report's "1": a reward video in place of the rotation
        NewCeLue2 rotation = NewCeLue2.getInstance();
        // With start1 at 1, this call plays a reward video instead of a native ad.
        rotation.showNativeAd();
        AppTestSupport.click(latestDialog().getWindow().getDecorView(), "关闭"); // the next one is loading
        rotation.showNativeAd(); // no reward ready: the rotation from index 1
        assertTrue(shown(main, BIG));
        // The icon appears, not the native video, so after a failed reward the round goes on
        // through the remaining native ads in order.
        rotation.showNativeAd(); // the big image is used up: on to the icon
        assertTrue(shown(main, ICON) && !shown(main, VIDEO));
    }
}

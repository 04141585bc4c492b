/*
 * Robolectric tests of single ads shown through ADManager and NativeAdAdapter: reward video,
 * interstitial, template ad and native video, plus the login retry and unpacking the web game.
 * Each test starts a new MainActivity after resetting the shared state. Rec records listener calls
 * in the order they arrive, and the main looper's clock drives the timing. The assertions fix the
 * order of callbacks, when a reloaded ad is ready again and what the user sees.
 */
package com.example.carson_ho.webview_demo;

import static com.example.carson_ho.webview_demo.AppTestSupport.click;
import static com.example.carson_ho.webview_demo.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.carson_ho.webview_demo.admonitor.Admonitor;
import com.example.carson_ho.webview_demo.utils.ADManager;
import com.example.carson_ho.webview_demo.utils.CommonAdListener;
import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.NativeAdAdapter;
import com.example.carson_ho.webview_demo.utils.VideoListener;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.nearme.game.sdk.GameCenterSDK;
import com.wxes.ktatsw.nearme.gamecenter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;


/** Reward video, interstitial, template ad, native video, OPPO login and web unzip. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void start() {
        AppTestSupport.reset();
        // The looper has run once after startup, so the activity's startup work is done.
        main = AppTestSupport.startMain().get();
    }

    @After
    public void reset() {
        AppTestSupport.reset();
    }

    @Test
    public void rewardVideoWatchedToTheEndRewardsAndCountsTheAd() throws Exception {
        AppTestSupport.fetchLabels("{\"shangbao\":1,\"gjxwsj\":5}", "gjxwsj");
        Rec first = new Rec();
        Rec second = new Rec();
        ADManager.getInstance().showReward(first);
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // A second request while a video plays is answered with cancel at once.
        ADManager.getInstance().showReward(second);
        assertEquals(List.of("cancel"), second.calls);

        // The reward arrives only after the full video length on the looper clock, and the play is
        // counted once for today in the admonitor preferences.
        ShadowLooper.idleMainLooper(RewardVideoAd.VIDEO_SECONDS, TimeUnit.SECONDS);
        assertEquals(List.of("reward"), first.calls);
        assertEquals(1, main.getSharedPreferences("admonitor", 0).getInt("adShowCount" + Admonitor.getCurDate(), 0));
        // Closing after the reward adds no cancel; the list still holds only reward.
        click(video.getWindow().getDecorView(), "关闭");
        assertFalse(video.isShowing());
        assertEquals(List.of("reward"), first.calls);
    }

    @Test
    public void rewardVideoClosedEarlyCancelsAndNotReadyReportsErrorAndReloads() {
        Rec early = new Rec();
        ADManager.getInstance().showReward(early);
        Dialog video = ShadowDialog.getLatestDialog();
        // Closed after 2 of the video's seconds, so the listener hears cancel, not reward.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        click(video.getWindow().getDecorView(), "关闭");
        assertEquals(List.of("cancel"), early.calls);

        Rec notReady = new Rec();
        ADManager.getInstance().showReward(notReady);
        assertEquals("the closed play's reload has not answered", List.of("error"), notReady.calls);
        // Besides error, a toast is shown.
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());

        // After a full video length on the clock, the early listener still has only cancel. The
        // reloaded ad then opens a new dialog with no callback yet.
        ShadowLooper.idleMainLooper(RewardVideoAd.VIDEO_SECONDS, TimeUnit.SECONDS);
        assertEquals(List.of("cancel"), early.calls);
        Rec again = new Rec();
        ADManager.getInstance().showReward(again);
        assertNotSame(video, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(again.calls.isEmpty());
    }

    @Test
    public void interstitialShowsClosesReloadsAndReportsErrorWhenNotReady() {
        Rec rec = new Rec();
        ADManager.getInstance().showInterstitialVideo(rec);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        click(ad.getWindow().getDecorView(), "关闭");
        assertFalse(ad.isShowing());
        assertEquals(List.of("show", "close"), rec.calls);

        // Idling lets the reload after the close answer, so the next call opens a new dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Rec next = new Rec();
        ADManager.getInstance().showInterstitialVideo(next);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(ad, ShadowDialog.getLatestDialog());
        assertEquals(List.of("show"), next.calls);

        Rec notReady = new Rec();
        // With the last ad used and no idle since, this call reports error; one idle later the
        // next call shows again.
        ADManager.getInstance().showInterstitialVideo(notReady);
        assertEquals(List.of("error"), notReady.calls);
        shadowOf(Looper.getMainLooper()).idle();
        Rec reloaded = new Rec();
        ADManager.getInstance().showInterstitialVideo(reloaded);
        assertEquals(List.of("show"), reloaded.calls);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void templateAdIsCentredRenderedAndClosed() {
        // The screen is 640x360 dp in landscape. The template is added by a posted task, so it is
        // absent until the looper idles.
        View decor = main.getWindow().getDecorView();
        ADManager.getInstance().showNativeTemple();
        assertNull(AppTestSupport.find(decor, "广告 " + Constants.NativeTempletNormal_ID));
        shadowOf(Looper.getMainLooper()).idle();
        View title = AppTestSupport.find(decor, "广告 " + Constants.NativeTempletNormal_ID);
        // The title's grandparent is the ad frame, placed by its FrameLayout margins.
        View frame = (View) title.getParent().getParent();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) frame.getLayoutParams();
        // The margins equal screen height minus 300 and width minus 320: 60 and 320 on this
        // screen.
        assertEquals(360 - 300, lp.topMargin);
        assertEquals(640 - 320, lp.leftMargin);
        assertTrue(Constants.isShowNative);

        // Closing clears isShowNative and takes the view out of the decor.
        click(decor, "关闭");
        assertFalse(Constants.isShowNative);
        assertNull(AppTestSupport.find(decor, "广告 " + Constants.NativeTempletNormal_ID));

        // Shown again after a close, posted like the first time.
        ADManager.getInstance().showNativeTemple();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("shown again", Constants.isShowNative);
        assertTrue(AppTestSupport.find(decor, "广告 " + Constants.NativeTempletNormal_ID).isShown());
    }

    @Test
    public void nativeVideoShowsTitleClosesAndErrorsWithoutData() {
        Rec rec = new Rec();
        NativeAdAdapter.getInstance().showNativeVideo(rec);
        // The native video is added to the activity itself, not to a dialog, so main.findViewById
        // finds its title.
        TextView title = main.findViewById(R.id.title_tv);
        assertEquals("广告 " + Constants.NATIVE_VIDEO_POS_ID, title.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.close_iv).performClick();
        assertNull(main.findViewById(R.id.title_tv));
        assertEquals(List.of("show", "close"), rec.calls);

        // A second call finds no ad data and reports only error.
        Rec noData = new Rec();
        NativeAdAdapter.getInstance().showNativeVideo(noData);
        assertEquals(List.of("error"), noData.calls);
    }

    @Test
    public void failedLoginShowsRetryDialogWhichLogsInAgain() {
        // reset() signs out, so the login fails and the retry dialog appears once the looper runs.
        ADManager.getInstance().oppoLogin();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertTrue(texts(failed.getWindow().getDecorView()).contains("登录失败，请重新登录"));

        // Its button dismisses it and logs in again; that attempt fails too and opens a new
        // dialog.
        click(failed.getWindow().getDecorView(), "重新登录");
        assertFalse(failed.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame("the retry failed too", failed, again);
        assertTrue(again.isShowing());

        // With a user signed in, the retry succeeds: the same dialog closes and no new one
        // appears.
        GameCenterSDK.signInForTest("u");
        click(again.getWindow().getDecorView(), "重新登录");
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(again, ShadowDialog.getLatestDialog());
        assertFalse(again.isShowing());
    }

    @Test
    public void unZipWebUnpacksTheGameIntoTheExternalCache() throws Exception {
        ADManager.getInstance().unZipWeb();
        // The check is only that index.html exists under web/ in the external cache and holds
        // markup.
        File index = new File(main.getExternalCacheDir(), "web/index.html");
        assertTrue(index.isFile());
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("<"));
    }

    /**
     * Implements both listener interfaces; onError and onAdError both record "error", so the
     * assertions cannot tell them apart.
     */
    private static final class Rec implements VideoListener, CommonAdListener {
        final List<String> calls = new ArrayList<>();

        @Override public void onReward() { calls.add("reward"); }
        @Override public void onError() { calls.add("error"); }
        @Override public void onCancel() { calls.add("cancel"); }
        @Override public void onAdError() { calls.add("error"); }
        @Override public void onAdClose() { calls.add("close"); }
        @Override public void onAdClick() { calls.add("click"); }
        @Override public void onAdShow() { calls.add("show"); }
        @Override public void showNext() { calls.add("next"); }
    }
}

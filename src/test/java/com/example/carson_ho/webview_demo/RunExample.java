/*
 * Runs the app from its launcher under Robolectric and prints what happens instead of asserting.
 * ExampleApplication starts a LabelServer and fills the label URL and the ad position ids into
 * Constants before MainApplication.onCreate runs. run() waits for the labels, then steps through
 * splash, MainActivity, fakeloading and back to MainActivity, advancing the main looper's clock so
 * timed steps fire. It answers three report requests through a ClickServer and lets 45 further
 * seconds of scheduled work run, printing the visible text of each screen and, through ShadowLog,
 * the app's log.
 */
package com.example.carson_ho.webview_demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.LabelUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import labelserver.LabelServer;

/**
 * The run example (README): Android's part, played by Robolectric. Serves stubs/labels.json from the
 * label-server stand-in, starts the app from its launcher and walks through splash, main screen,
 * loading screen, start report and the first scheduled ads, printing the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RunExample.ExampleApplication.class)
public class RunExample {
    /**
     * Static because the application instance starts the server and the test method stops it.
     */
    private static LabelServer labels;

    /** The manifest's application, configured as a publisher fills Constants before it starts. */
    public static class ExampleApplication extends MainApplication {
        @Override
        public void onCreate() {
            try {
                // The path is resolved against the working directory; a failure to start is
                // rethrown unchecked, so the application's start fails.
                labels = LabelServer.start(Paths.get("stubs/labels.json"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Constants.biaoqian = labels.url();
            Constants.LAND_SPLASH_POS_ID = "demo-splash";
            Constants.NEW_INTER_FULL_POS_ID = "demo-interstitial";
            Constants.REWARD_VIDEO_POS_ID = "demo-reward";
            Constants.NATIVE_ICON_POS_ID = "demo-icon";
            Constants.NATIVE_SMALL_IMG_POS_ID = "demo-small";
            Constants.NATIVE_BIG_IMG_640X320_TEXT_IMG_POS_ID = "demo-big";
            Constants.NATIVE_GROUP_POS_ID = "demo-group";
            Constants.NATIVE_VIDEO_POS_ID = "demo-video";
            // Called last, so the base start-up reads the values assigned above.
            super.onCreate();
        }
    }

    @Test
    public void run() throws Exception {
        // Sends the app's android.util.Log output to standard output.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // MdidSdkHelper reads Settings.Secure ANDROID_ID and reports it as the OAID, so the start
        // report carries this id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "demo-device-0001");
        say("标签地址 " + Constants.biaoqian);
        // The label fetch begins in the application's onCreate; this waits until it has returned
        // values.
        AppTestSupport.await(() -> LabelUtil.getInstance().labelValue(app, "shangbao"));
        // Three queued answers, one for each report request the loop below waits for.
        AppTestSupport.ClickServer clicks = new AppTestSupport.ClickServer("!500", "busy", "1");

        say("启动 " + app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent());
        Activity splash = Robolectric.buildActivity(com.example.carson_ho.webview_demo.utils.SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ShadowLooper.idleMainLooper();
        screen(splash);
        // Three seconds of looper time lets the splash timer start MainActivity, the intent used
        // next.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        Intent loading = shadowOf(main.get()).getNextStartedActivity();
        // MainActivity is paused while fakeloading is in front of it, as happens on a device.
        main.pause();
        Activity fake = Robolectric.buildActivity(fakeloading.class, loading).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen(fake);
        // Advances up to three more seconds in one-second steps and stops early once the loading
        // screen finishes.
        for (int i = 0; i < 3 && !fake.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        say("加载页关闭: " + fake.isFinishing());
        main.resume();
        screen(main.get());

        // For each answer it waits in real time for the nth request, then sleeps so the reply can
        // be handled off the main thread. It then advances three seconds of looper time so the
        // work that reply posts runs.
        for (int answered = 1; answered <= 3; answered++) {
            final int n = answered;
            AppTestSupport.await(() -> clicks.requests.size() >= n);
            say("上报请求 " + n + ": " + clicks.requests.get(n - 1));
            Thread.sleep(300);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
        // Advances 45 seconds of looper time in one-second steps so the scheduled ads can appear.
        for (int s = 0; s < 45; s++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        clicks.stop();
        labels.stop();

        say("最上层界面: " + main.get().getClass().getName());
        screen(main.get());
        // The newest dialog, for example an ad, is printed only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            say("弹窗: " + AppTestSupport.texts(dialog.getWindow().getDecorView()));
        }
    }

    private static void screen(Activity activity) {
        say(activity.getClass().getSimpleName() + " 可见文字: " + AppTestSupport.texts(activity.getWindow().getDecorView()));
    }

    private static void say(String line) {
        System.out.println("==> " + line);
    }
}

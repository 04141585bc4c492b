/*
 * Tests the start sequence under Robolectric, advancing the main looper's clock with ShadowLooper
 * to fire timers. The launcher intent opens SplashActivity, which after three seconds starts
 * MainActivity once and finishes. MainActivity loads the game URL with a time parameter and starts
 * fakeloading, which closes between one and four seconds later. A resume after the cooldown opens
 * the hot splash, which restarts the cooldown, and loginCallBack sends the device id only once the
 * game has loaded.
 */
package com.example.carson_ho.webview_demo;

import static com.example.carson_ho.webview_demo.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;


import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.SplashActivity;
import com.example.carson_ho.webview_demo.utils.SplashHotStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Cold start, main screen, hot splash and MainActivity's helpers. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        AppTestSupport.reset();
    }

    @Test
    public void launcherShowsSplashThenOpensMainOnce() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // idle() runs posted work without moving the clock, so the splash has not started anything
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(splash.getWindow().getDecorView()).contains("跳过"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After three seconds exactly one MainActivity intent is queued, and the splash finishes.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenLoadsGameOpensLoadingAndShowsMenuButton() {
        // The URL parameter counts 10-second intervals, e.g. 12345678 ms gives t = 1234; start-up
        // can cross into the next interval, so t + 1 is accepted too.
        long t = System.currentTimeMillis() / 10000;
        MainActivity main = AppTestSupport.startMain().get();
        android.webkit.WebView web = (android.webkit.WebView) main.mWebview.getView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.equals(Constants.url + "?t=" + t) || url.equals(Constants.url + "?t=" + (t + 1)));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertTrue(texts(main.getWindow().getDecorView()).contains("菜单"));

        Intent loading = shadowOf(main).getNextStartedActivity();
        assertEquals(fakeloading.class.getName(), loading.getComponent().getClassName());
        fakeloading screen = Robolectric.buildActivity(fakeloading.class, loading).setup().get();
        // The loading screen is still open after one second and closed by four seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resumeAfterCooldownOpensHotSplashWhichRearmsIt() {
        ActivityController<MainActivity> main = AppTestSupport.startMain();
        shadowOf(main.get()).getNextStartedActivity(); // fakeloading
        // An immediate pause and resume starts nothing while the cooldown runs.
        main.pause().resume();
        assertNull("cooldown still running", shadowOf(main.get()).getNextStartedActivity());

        // Six seconds is past the cooldown, so the next resume queues the hot splash.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        main.pause().resume();
        Intent hot = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SplashHotStartActivity.class.getName(), hot.getComponent().getClassName());

        ActivityController<SplashHotStartActivity> splash = Robolectric.buildActivity(SplashHotStartActivity.class, hot).setup();
        // The hot splash finishes after three seconds and starts no activity, which returns the
        // user to the game under it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.get().isFinishing());
        assertNull("goes back to the game", shadowOf(splash.get()).getNextStartedActivity());
        splash.pause().stop().destroy();
        // Once the splash has been destroyed, a resume starts no new splash, because the hot
        // splash restarted the cooldown.
        main.pause().resume();
        assertNull("cooldown re-armed", shadowOf(main.get()).getNextStartedActivity());
    }

    @Test
    public void loginCallBackSendsTheDeviceIdOnceAfterTheGameLoaded() {
        // Android answers ANDROID_ID through Settings.System as well (moved to Secure); Robolectric keeps two tables
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        MainActivity main = AppTestSupport.startMain().get();
        android.webkit.WebView web = (android.webkit.WebView) main.mWebview.getView();
        main.loginCallBack();
        // While isLoadGame is false, loginCallBack evaluates no JavaScript.
        assertNull("game not loaded yet", shadowOf(web).getLastEvaluatedJavascript());

        main.isLoadGame = true;
        main.loginCallBack();
        // The id is passed as a quoted JavaScript string argument to SDK.LoginFinish.
        assertEquals("SDK.LoginFinish(\"a1b2c3\");", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(MainActivity.isNetworkAvailable(main));
    }
}

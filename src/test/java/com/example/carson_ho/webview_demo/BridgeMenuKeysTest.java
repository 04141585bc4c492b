/*
 * Robolectric tests for MainActivity's JavaScript bridge, its floating menu and its key handling.
 * start() launches MainActivity and takes the fakeloading intent it queues at startup off the
 * queue, so each later started() returns only what the step under test launched. The bridge object
 * is fetched from the WebView shadow under the name "android", and its methods are called
 * reflectively by name. Each screen the bridge or the menu opens is then built from the captured
 * intent, checked for its text and closed with its 关闭 button.
 */
package com.example.carson_ho.webview_demo;

import static com.example.carson_ho.webview_demo.AppTestSupport.click;
import static com.example.carson_ho.webview_demo.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.example.carson_ho.webview_demo.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** The JS bridge, the floating menu and the keys. */
@RunWith(RobolectricTestRunner.class)
public class BridgeMenuKeysTest {
    private MainActivity main;

    /**
     * Annotated for both phases, so every test starts and ends with AppTestSupport's shared state
     * reset; these tests assign static Constants fields.
     */
    @Before
    @After
    public void reset() {
        AppTestSupport.reset();
    }

    private void start() {
        // Startup must launch fakeloading first, and consuming that intent here keeps it out of
        // the started() checks that follow.
        main = AppTestSupport.startMain().get();
        assertEquals(fakeloading.class.getName(), started().getComponent().getClassName());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one, and it
     * gives null once none are left, which the assertNull after the three bridge calls relies on.
     */
    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Takes the first public method with a matching name, inherited ones included, and ignores
     * parameter types, so overloads are not told apart; an int result comes back boxed, which lets
     * assertEquals(2, ...) compare two Integers.
     */
    private static Object call(Object bridge, String name, Object... args) throws Exception {
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        // Failing here makes a renamed or missing bridge method fail the test instead of quietly
        // yielding null.
        throw new AssertionError("bridge has no " + name);
    }

    /** Builds the started screen, checks its text and that its 关闭 button closes it. */
    private String openAndClose(Intent intent, Class<? extends Activity> screen, String... expected) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        // All visible texts are joined, so each expected fragment may sit in any view of the
        // screen.
        String text = String.join("\n", texts(a.getWindow().getDecorView()));
        for (String e : expected) {
            assertTrue(e + " in " + text, text.contains(e));
        }
        click(a.getWindow().getDecorView(), "关闭");
        // isFinishing proves that the 关闭 button called finish on the screen.
        assertTrue(a.isFinishing());
        return text;
    }

    /**
     * Opens the menu through the 菜单 button, picks the entry in the newest dialog and checks that
     * the choice dismisses the menu. It then idles the main looper so the toast, dialog or
     * activity start that the entry posts has happened before the caller checks it.
     */
    private void menu(String entry) {
        click(main.getWindow().getDecorView(), "菜单");
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        click(menu.getWindow().getDecorView(), entry);
        assertFalse(menu.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bridgeOpensScreensAndServesImages() throws Exception {
        // These values are set before start() so the privacy screen opened below can show the
        // company, the email and the date.
        Constants.Company = "快乐游戏公司";
        Constants.Email = "help@game.test";
        Constants.Date = "2024年1月1日";
        Constants.logoUrl = "http://cdn.test/logo.png";
        start();
        Object bridge = shadowOf((android.webkit.WebView) main.mWebview.getView()).getJavascriptInterface("android");

        call(bridge, "showYSSM");
        openAndClose(started(), Yssm_main.class, "隐私政策", "快乐游戏公司", "help@game.test", "2024年1月1日");
        call(bridge, "showEmail");
        openAndClose(started(), E_mail.class, "联系客服", "help@game.test");
        call(bridge, "showNotice");
        openAndClose(started(), Notice_main.class, "健康游戏忠告");
        // Each of the three bridge calls started exactly one screen.
        assertNull(started());

        assertEquals("http://cdn.test/logo.png", call(bridge, "getLogoUrl"));
        // Before any lists are assigned, both counts are 0 and index 0 still yields an empty
        // string instead of throwing.
        assertEquals(0, call(bridge, "getJPGNum_loading"));
        assertEquals(0, call(bridge, "getJPGNum_main"));
        assertEquals("", call(bridge, "getJPGUrl_loading", 0));
        assertEquals("", call(bridge, "getJPGUrl_main", 0));

        Constants.JPGUrl = "http://cdn.test/jpg/";
        Constants.jiazaijpgList = new String[]{"l0.jpg", "l1.jpg"};
        Constants.mainjpgList = new String[]{"m0.jpg", "m1.jpg", "m2.jpg"};
        assertEquals(2, call(bridge, "getJPGNum_loading"));
        assertEquals(3, call(bridge, "getJPGNum_main"));
        assertEquals("http://cdn.test/jpg/l1.jpg", call(bridge, "getJPGUrl_loading", 1));
        assertEquals("http://cdn.test/jpg/m2.jpg", call(bridge, "getJPGUrl_main", 2));
    }

    @Test
    public void floatingMenuEntries() {
        Constants.Email = "kefu@game.test";
        // Feeds the 适龄提示 dialog text checked below ("本游戏适合12岁以上用户").
        Constants.age = 12;
        start();
        assertTrue("start report with no OAID ends with flag 1", main.canJump);

        menu("更多游戏");
        assertEquals("休闲游戏专区", ShadowToast.getTextOfLatestToast());
        // With canJump cleared, the same entry shows the 暂无更多 toast instead of 休闲游戏专区.
        main.canJump = false;
        menu("更多游戏");
        assertEquals("暂无更多", ShadowToast.getTextOfLatestToast());

        menu("隐私政策");
        openAndClose(started(), Yssm_main.class, "隐私政策");
        menu("联系客服");
        openAndClose(started(), E_mail.class, "kefu@game.test");

        menu("适龄提示");
        AlertDialog age = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(age.isShowing());
        assertTrue(texts(age.getWindow().getDecorView()).contains("本游戏适合12岁以上用户"));

        menu("道具");
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue("reward video on screen", video.isShowing());
        // The countdown still reads 5 seconds because idling the looper does not advance its
        // clock.
        assertTrue(texts(video.getWindow().getDecorView()).contains("视频播放中，剩余 5 秒"));
        click(video.getWindow().getDecorView(), "关闭");
        assertFalse(video.isShowing());
    }

    @Test
    public void backShowsExitDialogAndVolumeKeysStepTheMusicVolume() {
        start();
        press(KeyEvent.KEYCODE_BACK);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("退出", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The negative button only dismisses the exit dialog; the activity must keep running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        AudioManager am = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A step is a tenth of the stream maximum but at least 1, e.g. max 15 gives 15 / 10 = 1
        // and max 25 gives 2; the test recomputes the rule the key handler is expected to use.
        int step = Math.max(1, max / 10);
        // Starting at half leaves room both ways: one step up, then two steps down ends one step
        // below half.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(max / 2 + step, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(max / 2 - step, am.getStreamVolume(AudioManager.STREAM_MUSIC));

        // At the maximum, volume up leaves the volume unchanged, and at 0, volume down leaves it
        // at 0, so the handler clamps to the stream's range.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(max, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Sends both halves of a key press, then idles the looper so the work the handler posts has
     * run before the caller's assertions.
     */
    private void press(int key) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Runs a game page inside a full-screen com.tencent.smtt WebView and connects it to the ad
 * manager, an ad monitor, the game-center SDK and a floating button. onCreate first releases the
 * ad singletons, then configures and loads the WebView. It asks Admonitor for a start flag, and
 * the flag's callback decides whether GameCenterSDK is initialised and whether canJump is set. It
 * then exposes a JavaScript bridge named "android", shows the floating button and finally launches
 * fakeloading on top. The static activity and context fields point at the latest instance and are
 * read by the callbacks, the bridge and loginCallBack.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.example.carson_ho.webview_demo.admonitor.Admonitor;
import com.example.carson_ho.webview_demo.admonitor.StartListener;
import com.example.carson_ho.webview_demo.utils.ADManager;
import com.example.carson_ho.webview_demo.utils.Constants;
import com.example.carson_ho.webview_demo.utils.LabelUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import game.happy.afloat.FloatBtn;
import game.happy.afloat.Listener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MainActivity extends Activity {


    String TAG = "adsdk-open-";
    /**
     * Overwritten in each onCreate, so these hold the most recently created instance; the startup
     * callback, the bridge methods and showBtn all go through them.
     */
    public static Activity activity;
    public static Context context;

    WebView mWebview;
    WebSettings mWebSettings;

    /**
     * Static copy of mWebview, assigned near the end of onCreate.
     */
    private static WebView mW;

    public static boolean iconFlag = true;


    /**
     * Volume helper that onKeyDown uses for the volume keys instead of the system handling.
     */
    AudioMngHelper audio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both releases run before any getInstance call further down in onCreate.
        ADManager.release();
        Admonitor.release();

        activity = this;
        context = this;



        // The WebView is built in code and becomes the whole content view at setContentView;
        // JavaScript, DOM storage, app cache, database and file access are turned on for the page.
        mWebview = new WebView(this);//初始化WebView
        mWebview.getSettings().setJavaScriptEnabled(true);//设置WebView属性，能够执行Javascript脚本
        mWebview.getSettings().setAllowUniversalAccessFromFileURLs(true);//允许file URL中的JS访问任意来源
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAppCacheEnabled(true);
        mWebview.setFocusableInTouchMode(true);
        mWebview.setFocusable(true);

        String appCachePath = getApplication().getCacheDir().getAbsolutePath();

        getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();

        mWebview.getSettings().setAppCachePath(appCachePath);
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


        mWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);


        mWebview.getSettings().setAllowFileAccess(true);
        mWebSettings = mWebview.getSettings();
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//WebSettings.LayoutAlgorithm.SINGLE_COLUMN:适应内容大小

        // Cache-busting query: dividing milliseconds by 10000 gives a value that changes every ten
        // seconds, e.g. 123,456,789 ms gives t=12345. Loads within the same ten-second window
        // share one URL and its cached copy, while later loads get a new URL.
        long t = System.currentTimeMillis() / 10000;
        mWebview.loadUrl(Constants.url + "?t=" + t);//WebView加载web资源

        setContentView(mWebview);//载入这个view

        // Stored in Constants so that onResume, the floating button's reward action and other code
        // reach the same ADManager through Constants.adManager.
        Constants.adManager = ADManager.getInstance();//初始化广告


        // The start flag is handled inside runOnUiThread, so SDK init and the ADManager call run
        // on the UI thread.
        Admonitor.getInstance().enterGameActivity(MainActivity.this, new StartListener() {
            @Override
            public void onStart(int flag) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // j stays 0 only when gggy is true and the flag is non-zero; on every
                        // other path it becomes 1, and onGameActivity receives j == 1 as its last
                        // argument.
                        int j = 0;
                        // Decision table: when gggy is false, or when the flag is 0, tgsm is
                        // checked and GameCenterSDK is initialised only if tgsm is false; gggy
                        // true with a non-zero flag initialises it unconditionally. E.g. gggy true
                        // and flag 3 gives j 0, canJump true, and onGameActivity gets false; gggy
                        // false and tgsm true gives j 1, no init, and canJump stays false.
                        if (LabelUtil.getInstance().labelValue(activity, "gggy")) {
                            if(flag==0)
                            {
                                j = 1;
                                if (LabelUtil.getInstance().labelValue(activity, "tgsm")) {
                                    Log.e("admanager", "no use name");
                                } else {
                                    Log.e("admanager", "use name");
                                    // canJump is set together with the SDK init, so the more-games
                                    // action only calls jumpLeisureSubject on paths where init has
                                    // run.
                                    canJump = true;
                                    GameCenterSDK.init(Constants.APP_SECRET, activity);
                                }
                            }
                            else
                            {

                                    canJump = true;
                                    GameCenterSDK.init(Constants.APP_SECRET, activity);

                            }

                        } else {
                            j = 1;
                            if (LabelUtil.getInstance().labelValue(activity, "tgsm")) {
                                Log.e("admanager", "no use name");
                            } else {
                                Log.e("admanager", "use name");
                                canJump = true;
                                GameCenterSDK.init(Constants.APP_SECRET, activity);
                            }
                        }
                        ADManager.getInstance().onGameActivity(activity,activity, false,j == 1);

                    }
                });

            }
        });

        // Keeps link navigation inside this WebView by loading the URL itself and returning true.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)//网页跳转不用浏览器
            {
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        // 加一个对象, 让JS可以访问该对象的方法, 该对象中可以调用JS中的方法
        mWebview.addJavascriptInterface(new Object() {


            // Methods of this object are callable from page JavaScript as android.name(), and only
            // @JavascriptInterface methods are exposed. Each activity launch is wrapped in
            // runOnUiThread, so startActivity runs on the UI thread whatever thread the bridge
            // call arrives on.
            @JavascriptInterface
            public void showYSSM() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this,Yssm_main.class);
                        startActivity(intent);
                    }
                });

            }

            @JavascriptInterface
            public void showEmail() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this,E_mail.class);
                        startActivity(intent);
                    }
                });

            }

            @JavascriptInterface
            public void showNotice() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this,Notice_main.class);
                        startActivity(intent);
                    }
                });

            }

            // Hands the page Constants.logoUrl as it currently stands, logging it first.
            @JavascriptInterface  // 增加一个JS可以访问的方法
            public String getLogoUrl() {
                Log.e("广告","Constants.logoUrl: "+Constants.logoUrl);
                return Constants.logoUrl;
            }

            // Returns "" when the loading-image list is empty; otherwise it joins the base JPGUrl
            // with entry i, e.g. base "a/" and entry "1.jpg" give "a/1.jpg".
            @JavascriptInterface
            public String getJPGUrl_loading(int i) {

                if(Constants.jiazaijpgList.length==0)
                {
                    return "";
                }
                Log.e("广告","加载界面图片地址: "+Constants.JPGUrl+Constants.jiazaijpgList[i]);
                return Constants.JPGUrl+Constants.jiazaijpgList[i];
            }

            // Same as getJPGUrl_loading but reads mainjpgList, so the two image sets share the
            // JPGUrl base.
            @JavascriptInterface
            public String getJPGUrl_main(int i) {

                if(Constants.mainjpgList.length==0)
                {
                    return "";
                }
                Log.e("广告","主界面图片地址: "+Constants.JPGUrl+Constants.mainjpgList[i]);
                return Constants.JPGUrl+Constants.mainjpgList[i];
            }



            // Pairs with getJPGUrl_loading: the indices it accepts run from 0 to this count minus
            // one.
            @JavascriptInterface
            public int getJPGNum_loading() {
                Log.e("广告","加载界面图片数量: "+Constants.jiazaijpgList.length);
                return Constants.jiazaijpgList.length;
            }

            @JavascriptInterface
            public int getJPGNum_main() {
                Log.e("广告","主界面图片数量: "+Constants.mainjpgList.length);
                return Constants.mainjpgList.length;
            }
        }, "android");


        // Only logs the title and the load progress; values below 100 and exactly 100 print in the
        // same format.
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {

                System.out.println( "标题在这里");
            }

            // 载入进度改变而触发
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100) {
                    String progress = newProgress + "%";
                    System.out.println("加载进度"+progress);
                } else if (newProgress == 100) {
                    String progress = newProgress + "%";

                    System.out.println("加载进度"+progress);
                }
            }
        });


        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                System.out.println("开始加载了");
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                System.out.println("结束加载了");
            }
        });

        // Created after the WebView setup and before any key event can reach onKeyDown, which
        // dereferences it.
        audio = new AudioMngHelper(this);

        mW = mWebview;

        // The floating button is attached to MainActivity.activity, which was assigned earlier in
        // this method.
        showBtn();

        // fakeloading is started last, after the page has begun loading and the button is shown,
        // so it appears above this activity.
        Intent intent = new Intent(MainActivity.this,fakeloading.class);
        startActivity(intent);
    }


    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    private void login(){

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 返回键弹出SDK退出界面，音量键调节音量
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        System.out.println("-------------onKeyDown--------"+"keyCode"+keyCode);
        // Back asks the game-center SDK to run its exit flow, and only its exitGame callback ends
        // the process with System.exit(0). This branch does not return, so a back press reaches
        // return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "用户点击返回按钮");
            GameCenterSDK.getInstance().onExit(this, new GameExitCallback() {
                @Override
                public void exitGame() {
                    System.exit(0);
                }
            });
        }
        // The volume keys pass the value from subVoice100 or addVoice100 to setVoice100 and return
        // true, marking the event as consumed.
        if ( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) {
            audio.setVoice100(audio.subVoice100());
            return true;
        }
        if ( keyCode == KeyEvent.KEYCODE_VOLUME_UP ) {
            audio.setVoice100(audio.addVoice100());
            return true;
        }

        return false;
    }


    @Override
    protected void onPause() {
       // The WebView is paused before super.onPause, and ADManager is told last, after the system
       // UI is hidden again.
       mWebview.onPause();
       super.onPause();
       Log.e("Game", "onPause");
       SDKDemoUtils.hideBottomUIMenu(activity);
        ADManager.getInstance().onGameActivityPause(this);//广告
    }

    @Override
    protected void onResume() {
        mWebview.onResume();
        // resumeTimers is called alongside onResume so the page's JavaScript timers run again.
        mWebview.resumeTimers();
        super.onResume();
        SDKDemoUtils.hideBottomUIMenu(activity);
        // isNative is a one-shot flag: when it is set, resuming restarts ADManager's t4 timer once
        // and clears the flag, so later resumes skip this step until something sets the flag
        // again.
        if (Constants.isNative)
        {
            Constants.adManager.setTimer_t4();
            Constants.isNative = false;
        }
        
        Log.e("Main", "onResume");
        ADManager.getInstance().onGameActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        // The null check and the null assignment make teardown run at most once per instance.
        // Loading empty HTML and clearing history come first, then the view is removed from its
        // parent, the content view set in onCreate, and only after that destroyed.
        if (mWebview != null) {
            mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }

    TextView tishi;
    ViewGroup vg;



    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when a ConnectivityManager exists, an active network is reported, and
        // that network is both isConnected and in state CONNECTED; a null at any step gives false.
        final ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            // 获取代表联网状态的NetworkInfo对象
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null) {
                // 判断网络是否已经连接
                boolean isConnected = networkInfo.isConnected();
                if (isConnected) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 检测网络状态
     *
     * @return
     */
    public static final boolean ping() {

        String result = null;
        Process p = null;
        try {
            String ip = "www.baidu.com";// ping 的地址，可以换成任何一种可靠的外网
            // Sends three echo requests (-c 3) under an overall deadline of 100 seconds (-w 100);
            // the method blocks until ping exits.
            p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);// ping网址3次
            // 读取ping的内容，可不加。
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            // All output is read to the end before waitFor, so the child process is not left
            // blocked writing to a full pipe.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            System.out.println("------ping-----result content : " + stringBuffer.toString());
            // ping的状态
            int status = p.waitFor();
            // Exit status 0 returns true; a non-zero status, an IOException or an
            // InterruptedException reaches return false. In every case finally logs result and
            // destroys the process.
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            System.out.println("------result-----result =  " + result);
            if (p != null) {
                p.destroy(); // also closes its streams
            }
        }
        return false;
    }

    public static String getIMEI(Context mActivity) {
        // Reads the ANDROID_ID setting, which loginCallBack uses as loginUID.
        return Settings.System.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Guard that limits loginCallBack to one LoginFinish call per instance.
     */
    public boolean isCallback = false;//是否已经回调游戏



    public void showBtn() {

        FloatBtn floatBtn = new FloatBtn();
        floatBtn.setAge(Constants.age);
        // Floating-button callbacks: the privacy and customer-service actions open the same
        // activities as the showYSSM and showEmail bridge methods, and the reward action calls
        // Constants.adManager.showReward.
        floatBtn.init(MainActivity.activity, true, false, true, true, new Listener() {
            @Override
            public void onClickMoreGame() {

              // canJump is only set true in the Admonitor start callback, so before that runs, or
              // when it skips GameCenterSDK.init, more-games shows a toast instead.
              if (canJump) {
                  GameCenterSDK.getInstance().jumpLeisureSubject();
              } else {
                  Toast.makeText(MainActivity.this, "暂无更多",
                            Toast.LENGTH_SHORT).show();
              }
            }

            @Override
            public void onClickBtnUser() {

            }

            @Override
            public void onClickAge() {

            }

            @Override
            public void onClickYinSi() {
                Intent intent = new Intent(MainActivity.this,Yssm_main.class);
                startActivity(intent);
            }

            @Override
            public void onClickKeFu() {
                Intent intent = new Intent(MainActivity.this,E_mail.class);
                startActivity(intent);
            }

            @Override
            public void onClickDaoJu() {
                Constants.adManager.showReward();
            }
        });
        floatBtn.show();

    }
    public boolean isLoadGame = false;
    public String loginUID = "";
    /**
     * Posts SDK.LoginFinish to the page at most once, and only when isLoadGame is true and the ID
     * is non-empty. Every early return happens before isCallback is set, so a later call can still
     * succeed.
     */
    public void loginCallBack(){

        loginUID = getIMEI(MainActivity.activity);
        Log.d("qygad",loginUID);
        Log.d("qygad","loadgame" + isLoadGame+ "   loginuid = " + loginUID
                + "   isCallback ==" + isCallback);
        if (!isLoadGame){
            return;
        }
        if ("".equals(loginUID)){
            return;
        }
        if (isCallback){
            return;
        }
        // Set before posting to the UI thread, so a second call made before the Runnable runs is
        // already rejected.
        isCallback = true;

        MainActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The UID is placed between double quotes in the script, e.g. "abc" produces
                // SDK.LoginFinish("abc");, and the callback ignores the returned value.
                mWebview.evaluateJavascript("SDK.LoginFinish(\"" + loginUID + "\");",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
            }
        });
    }

    public void tanchuan() {

    }

    /**
     * Read by the more-games action in showBtn and written on the UI thread by the startup
     * callback in onCreate.
     */
    boolean canJump = false;

}

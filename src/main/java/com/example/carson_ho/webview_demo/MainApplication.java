package com.example.carson_ho.webview_demo;

import android.app.Application;
import android.util.Log;

import com.example.carson_ho.webview_demo.utils.ADManager;

/**
 * The app's Application: keeps itself for Admonitor's OAID lookup and fetches the labels at start.
 */
public class MainApplication extends Application {

    private static final String TAG = "MainApplication";

    public static Application application;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before ADManager init, so anything init starts already sees a non-null
        // application.
        application = this;
        Log.e(TAG, "应用启动，初始化标签");
        ADManager.getInstance().init(this);
    }
}

// Stand-in for the OPPO game SDK's GameCenterSDK: exit dialog, leisure-games page (a toast) and
// login, which fails here (no account service) unless a test signed a user in.
package com.nearme.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;

public class GameCenterSDK {
    private static final GameCenterSDK instance = new GameCenterSDK();
    private static Context context;
    private static String userName;

    public static void init(String appSecret, Context c) {
        context = c.getApplicationContext();
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    /** For tests: the next logins succeed as this user; null signs out. */
    public static void signInForTest(String name) {
        userName = name;
    }

    public void onExit(Activity a, GameExitCallback cb) {
        new AlertDialog.Builder(a)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> cb.exitGame())
                .setNegativeButton("取消", null)
                .show();
    }

    public void jumpLeisureSubject() {
        Toast.makeText(context, "休闲游戏专区", Toast.LENGTH_SHORT).show();
    }

    public void doLogin(Context c, ApiCallback cb) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (userName != null) {
                cb.onSuccess("登录成功：" + userName);
            } else {
                cb.onFailure("未登录", -1);
            }
        });
    }
}

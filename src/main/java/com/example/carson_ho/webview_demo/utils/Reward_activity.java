/*
 * Shows the reward layout as a title-less dialog that wraps its content. Tapping its background
 * runs the static authCallback and dismisses the dialog. The back key starts the game-center SDK
 * exit flow, and the process ends when that flow confirms the exit.
 */
package com.example.carson_ho.webview_demo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.wxes.ktatsw.nearme.gamecenter.R;

public class  Reward_activity extends Dialog {
    /**
     * Static, so every instance shares the callback that was assigned last; it must be set before
     * the background is tapped.
     */
    public static authCallback authCallback;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public Reward_activity(Activity activity) {
        super(activity, R.style.app_dialog);
        this.activity = activity;
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_reward);
        initView();
    }

    public void initView() {

        View bg=findViewById(R.id.background);

        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("广告：","视频套路背景被点击，播放激励视频");
                authCallback.callback();
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        // Sizing runs after super.show, so the shown window wraps its content.
        mWindow.setFeatureInt(Window.FEATURE_NO_TITLE,R.layout.activity_reward);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GameCenterSDK.getInstance().onExit(activity, new GameExitCallback() {
                @Override
                public void exitGame() {
                    System.exit(0);
                }
            });
            // Back never reaches super, so the exit flow replaces the dialog's default back
            // handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface authCallback {
        void callback();
    }
}

/*
 * A login-failure dialog that shows itself from its constructor. Its retry button runs the
 * caller's callback and then dismisses the dialog.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.wxes.ktatsw.nearme.gamecenter.R;

/**
 * 登录失败弹窗：构造时自己显示，点“重新登录”回调并关闭。
 */
public class oppoLogin extends Dialog {

    private static final String TAG = "oppoLogin";

    public interface authCallback {
        void callback();
    }

    public oppoLogin(Activity activity, final authCallback callback) {
        super(activity, R.style.app_dialog);
        setContentView(R.layout.dialog_oppo_login);

        Button retry = findViewById(R.id.oppo_login_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "点击重新登录");
                // The callback runs before dismiss, so it can start a new login while this dialog
                // is still up. The callback is dereferenced here, so it has to be non-null.
                callback.callback();
                dismiss();
            }
        });
        Log.e(TAG, "登录失败，显示重新登录弹窗");
        show();
    }
}

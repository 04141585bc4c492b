/*
 * Shows the notice_text string resource on its own screen. The close button finishes the activity
 * and returns to the screen below it.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wxes.ktatsw.nearme.gamecenter.R;

/**
 * 健康游戏忠告界面：显示文字，关闭按钮结束界面。
 */
public class Notice_main extends Activity {

    private static final String TAG = "Notice_main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_main);
        Log.e(TAG, "打开健康游戏忠告界面");

        TextView text = findViewById(R.id.notice_text);
        // The resource is used without format arguments, so its text is shown as written.
        text.setText(getString(R.string.notice_text));

        Button close = findViewById(R.id.notice_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends only this activity, so the user comes back to the screen that opened it.
                finish();
            }
        });
    }
}

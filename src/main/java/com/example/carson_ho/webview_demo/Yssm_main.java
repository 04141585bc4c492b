/*
 * Shows the privacy text from the yssm_text string resource, filled with values from Constants.
 * The close button finishes the activity.
 */
package com.example.carson_ho.webview_demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.carson_ho.webview_demo.utils.Constants;
import com.wxes.ktatsw.nearme.gamecenter.R;

/**
 * 隐私政策界面：显示文字，关闭按钮结束界面。
 */
public class Yssm_main extends Activity {

    private static final String TAG = "Yssm_main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yssm_main);
        Log.e(TAG, "打开隐私政策界面");

        TextView text = findViewById(R.id.yssm_text);
        // The resource string's placeholders receive Constants.Company, Constants.Email and
        // Constants.Date as format arguments 1, 2 and 3, in that order.
        text.setText(getString(R.string.yssm_text, Constants.Company, Constants.Email, Constants.Date));

        Button close = findViewById(R.id.yssm_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends only this activity, returning to the screen that opened it.
                finish();
            }
        });
    }
}

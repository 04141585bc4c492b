/*
 * Shows a contact screen whose text is the email_text string resource formatted with
 * Constants.Email. The close button finishes the activity and returns to the screen below it.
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
 * 联系客服界面：显示文字，关闭按钮结束界面。
 */
public class E_mail extends Activity {

    private static final String TAG = "E_mail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_mail);
        Log.e(TAG, "打开联系客服界面");

        TextView text = findViewById(R.id.email_text);
        // The address is passed as a format argument, so the resource string needs a placeholder
        // for it, or the address is left out of the text.
        text.setText(getString(R.string.email_text, Constants.Email));

        Button close = findViewById(R.id.email_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() ends only this activity, which returns the user to the one below it in
                // the task.
                finish();
            }
        });
    }
}

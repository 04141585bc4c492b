/*
 * Callback for the outcome of a start report, delivered as one int flag.
 */
package com.example.carson_ho.webview_demo.admonitor;

/**
 * start上报的结果：flag为0或1。
 */
public interface StartListener {
    void onStart(int flag);
}

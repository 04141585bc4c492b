/*
 * Callback pair that reports whether an ad operation succeeded or failed.
 */
package com.example.carson_ho.webview_demo.utils;

public interface TestAdListener {
    void success();
    void failed();
}

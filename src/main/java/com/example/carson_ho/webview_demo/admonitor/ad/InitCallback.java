/*
 * Argument-less callback signalling that an initialisation has ended.
 */
package com.example.carson_ho.webview_demo.admonitor.ad;

public interface InitCallback {
    void initEnd();
}

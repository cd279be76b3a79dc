/*
 * Callback for a page title change, reported together with the page url.
 */
package com.baidu.netdisA.ui.webview;

public interface ITitleChangeCallBack {
    void onTitleChange(String url, String title);
}

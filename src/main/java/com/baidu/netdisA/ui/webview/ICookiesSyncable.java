/*
 * Contract for pushing account cookies into the web view before url loads.
 */
package com.baidu.netdisA.ui.webview;

public interface ICookiesSyncable {

    void syncCookies(String url);
}

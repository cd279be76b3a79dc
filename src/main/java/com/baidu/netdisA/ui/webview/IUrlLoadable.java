/*
 * Strategy a web view fragment uses to load a url that may be null.
 */
package com.baidu.netdisA.ui.webview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface IUrlLoadable {

    void loadUrl(@NonNull BaseWebViewFragment target, @Nullable String url);
}

/*
 * Holds back a channel page's URL load until the page is reported active. One object serves as
 * both the fragment's loadable and its callback, so both roles share the wasShown and pendingLoad
 * flags. onPageFinish starts the load, or marks it pending when the fragment has no view yet, and
 * the next loadUrl call then performs it.
 */
package com.baidu.netdisA.ui.newsfeed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.IUrlLoadable;
import com.baidu.netdisA.ui.webview.WebViewCallbackAdapter;
import com.baidu.netdisA.ui.webview.WebViewUrlLoader;

/**
 * 频道页在显示时才加载其 URL
 */
final class DeferredUrlLoader extends WebViewCallbackAdapter implements IUrlLoadable {

    /** 页面当前是否处于显示状态 */
    private boolean wasShown;

    /** 由于 Fragment 未创建(View 创建完成前)引起的延迟。 */
    private boolean pendingLoad;

    @Nullable
    private final String url;

    @NonNull
    private final WebViewUrlLoader urlLoader;

    DeferredUrlLoader(@Nullable String url, @NonNull WebViewUrlLoader urlLoader) {
        this.url = url;
        this.urlLoader = urlLoader;
    }

    private void loadUrlInFragment(@NonNull BaseWebViewFragment fragment,
                                                 String url) {
        urlLoader.loadUrl(fragment, url);
    }

    @Override
    public void onPageStart() {
        // Clearing both flags lets a restarted page load again on its next activation.
        wasShown = false;
        pendingLoad = false;
    }

    @Override
    public void loadUrl(@NonNull BaseWebViewFragment fragment, String url) {
        // Calls with no pending load are ignored; a pending load uses the url passed here, not the
        // url field.
        if (pendingLoad) {
            // 补上视图创建前被延迟的加载
            loadUrlInFragment(fragment, url);
            pendingLoad = false;
        }
    }

    @Override
    public void onPageFinish(BaseWebViewFragment fragment, boolean isActive) {
        // Only the first active report after an inactive one loads: active, active loads once,
        // while active, inactive, active loads twice.
        if (isActive && !wasShown) {
            wasShown = true;
            if (fragment.getView() != null) {
                loadUrlInFragment(fragment, url);
            } else {
                // With no view yet, the load waits for the next loadUrl call.
                pendingLoad = true;
            }
        } else if (!isActive) {
            wasShown = false;
        }
    }
}

/*
 * WebView client for VIP pages that reports load errors to monitoring and sends tel: links to the
 * dialer. Errors go through the base client first, then are packed into a one-element JSON array
 * and reported with LegacyStats. URL routing finds the hosting fragment through the WebView, which
 * it expects to be a NetDiskWebView.
 */
package com.baidu.netdisA.ui.vip;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.baidu.netdisA.statistics.reporter.LegacyStats;
import com.baidu.netdisA.ui.webview.BaseWebViewClient;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.ITitleChangeCallBack;
import com.baidu.netdisA.ui.webview.NetDiskWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VipWebViewClient extends BaseWebViewClient {


    VipWebViewClient(@NonNull Activity fragmentActivity, @NonNull ITitleChangeCallBack callBack) {

        super(fragmentActivity, callBack);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        super.onReceivedError(view, errorCode, description, failingUrl);

        // If a put throws before the object is added, the array stays empty and "[]" is still
        // reported.
        JSONArray array = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put("error_num", errorCode);
            obj.put("description", description);
            obj.put("falling_url", failingUrl);
            array.put(obj);
        } catch (JSONException e) {
        }
        LegacyStats stats = new LegacyStats();
        stats.reportMonitor("base_stats_points", array.toString(), "vip_web_view_error");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        // The cast needs a NetDiskWebView; any other WebView type throws ClassCastException here.
        BaseWebViewFragment fm = ((NetDiskWebView) webView).getWebViewFragment();
        Activity activity = null;
        if (fm != null) {
            activity = fm.getActivity();
            // A tel: link opens the dialer only while the activity is alive. Otherwise it falls
            // through to false, and the WebView handles the link itself.
            if (url.startsWith("tel:")) {
                if (activity != null && !activity.isFinishing()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }
            }
            // Returning false lets the WebView load the URL normally.
            return false;
        }
        // Without a hosting fragment the URL is not loaded
        return true;
    }
}

/*
 * Activity that shows a fixed app-list page in a web view fragment under a title bar whose back
 * button finishes it. onCreate requests a title-less window before super.onCreate and then sets up
 * the title bar, and initView adds the fragment. Instance state is neither saved nor restored, as
 * both hooks are empty and final.
 */
package com.baidu.netdisA.module.toolbox;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.webview.BaseDownloadListener;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.CookieSyncer;
import com.baidu.netdisA.ui.webview.ExternalLinkWebViewClient;
import com.baidu.netdisA.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisA.ui.webview.WebViewUrlLoader;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class MoreApp extends BaseActivity implements
        ICommonTitleBarClickListener {

    private static final String TAG = "MoreApp";

    /**
     * Address handed to the fragment under the "extra_url" argument.
     */
    private static final String HAINA_WEBURL = "http://applist.example/wap/applist/applists.php?api_key=YOUR_API_KEY";

    /**
     * Reuses a title bar already present and only creates one when the field is null.
     */
    private void initTitle() {
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.more_app);
        mTitleBar.setTopTitleBarClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.web_browser;
    }

    /**
     * The fragment loads its page through a cookie-syncing URL loader, uses an external-link
     * client and a download listener, and goes into R.id.web_browser_view.
     */
    public void initFragment() {
        BaseWebViewFragment fragment = new WebViewFragmentBuilder()
                .setLoadable(
                        new WebViewUrlLoader(new CookieSyncer(
                                getApplicationContext())))
                .setWebViewClient(new ExternalLinkWebViewClient(this, null))
                .setDownloadListener(new BaseDownloadListener()).build();
        Bundle arguments = new Bundle(1);
        arguments.putString("extra_url", HAINA_WEBURL);
        // Any exception from setArguments is discarded and the fragment is still added.
        try {
            fragment.setArguments(arguments);
        } catch (Exception e) {
            e.getMessage();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction
                .add(R.id.web_browser_view, fragment, "BaseWebViewFragment");
        // Allowing state loss lets the add go through even after the activity's state has been
        // saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        initFragment();
    }

    @Override
    public void onBackButtonClicked() {
        finish();

    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, since a window feature must be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Without a super call no state, fragment state included, is restored here or saved below.
     */
    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
    }
}

/*
 * Shows the service agreement in a web view fragment, loading the remote page when a network is
 * connected and the bundled HTML asset otherwise. initView calls initFragment, which builds a
 * BaseWebViewFragment with its web clients, download listener and cookie-syncing loader, passes
 * the URL as "extra_url" and adds the fragment to content_container. onCreate drops the window
 * title before super.onCreate and sets up the title bar, whose back button finishes the activity.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.ui.webview.BaseDownloadListener;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.CookieSyncer;
import com.baidu.netdisA.ui.webview.ExternalLinkWebViewClient;
import com.baidu.netdisA.ui.webview.WebViewClientFactory;
import com.baidu.netdisA.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisA.ui.webview.WebViewUrlLoader;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * 网盘服务协议的加载界面
 */
public class AgreementActivity extends BaseActivity implements ICommonTitleBarClickListener {

    /**
     * Bundled agreement page, used when no network is connected.
     */
    public static final String ABOUT_FILE_LOCAL ="file:///android_asset/about.html";

    /**
     * Remote agreement page, used when a network is connected.
     */
    private static final String ABOUT_FILE_NET = "https://cloud-drive.example/netdisk/duty_mobi/";

    private static final String TAG = "AgreementActivity";
    @Override
    protected int getLayoutId() {
        return R.layout.about_activity;
    }

    public void initFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        ExternalLinkWebViewClient client = new ExternalLinkWebViewClient(this, null);
        WebViewClientFactory chromeClient = new WebViewClientFactory();
        BaseDownloadListener downloadListener = new BaseDownloadListener();
        WebViewUrlLoader loader = new WebViewUrlLoader(new CookieSyncer(getApplicationContext()));
        BaseWebViewFragment fragment = new WebViewFragmentBuilder().setWebViewClient(client).
                                                                    setWebChromeClient(chromeClient).
                                                                    setDownloadListener(downloadListener).
                                                                    setLoadable(loader).build();
        Bundle bundle = new Bundle();
        // Any exception is swallowed, so the fragment is still added, possibly without its URL
        // argument.
        try{
            if (NetWorkUtils.isConnected(getApplicationContext())) {
                bundle.putString("extra_url", ABOUT_FILE_NET);
            } else {
                bundle.putString("extra_url", ABOUT_FILE_LOCAL);
            }
            fragment.setArguments(bundle);
        } catch(Exception e){
            e.getMessage();
        }
        transaction.add(R.id.content_container, fragment, "BaseWebViewFragment");
        // Commits even if state has already been saved, accepting that the transaction can be lost
        // on restore.
        transaction.commitAllowingStateLoss();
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
    public void onCreate(Bundle icicle) {
        // requestWindowFeature has to be called before the content view is added, hence its place
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        // A title bar is created here only if none exists after super.onCreate.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.title_bar_title_agreement);
        mTitleBar.setTopTitleBarClickListener(this);
    }

    /**
     * Empty and without a super call, so no saved state is restored here.
     */
    @Override
    protected final void onRestoreInstanceState(Bundle inState) {
    }

    /**
     * Empty and without a super call, so no instance state is saved here.
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The right title-bar button has no action on this page.
     */
    @Override
    public void onRightButtonClicked() {

    }
}

/*
 * Hosts a web page for changing or recovering the safe box password inside a web view fragment. A
 * caller starts it through startForgetPasswdWebActivity with one of the three type constants.
 * initView reads that type, chooses the title bar label and passes the type to initFragment.
 * initFragment joins the base URL from NetworkConfig with the matching path, then adds a web view
 * fragment built with a safe-box client and a cookie-syncing loader. Saving and restoring instance
 * state are overridden to do nothing.
 */
package com.baidu.netdisA.ui.safebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.ui.webview.BaseDownloadListener;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.CookieSyncer;
import com.baidu.netdisA.ui.webview.WebViewClientFactory;
import com.baidu.netdisA.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisA.ui.webview.WebViewUrlLoader;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class SafeBoxPasswdWebViewActivity extends BaseActivity implements ICommonTitleBarClickListener {

    public static final String FORGET_PASS_WORD_SUCCESS = "safeboxforgetpassword:forgetpwd";

    public static final String MODIFY_PASS_WORD_SUCCESS = "safeboxmodifypassword:modifypwd";

    public static final int SMS_FIND_TYPE = 0;

    public static final int EMAIL_FIND_TYPE = 1;

    public static final int MODIFY_TYPE = 2;
    private static final String TAG = "SafeBoxPasswdWebViewActivity";

    private static final String LOAD_URL_EMAIL = "/wap/sbox/forgetpwd?infotype=mail";

    private static final String LOAD_URL_MODIFY_PASS_WORD = "/wap/sbox/modifypwd";

    private static final String LOAD_URL_SMS = "/wap/sbox/forgetpwd?infotype=sms";

    private static final String TYPE_EXTRA = "type_extra";

    private BaseWebViewFragment mFragment;

    /**
     * Static entry point. The type travels as an intent extra and selects both the page and the
     * title.
     */
    public static void startForgetPasswdWebActivity(Context context, int type) {
        Intent intent = new Intent(context, SafeBoxPasswdWebViewActivity.class);
        intent.putExtra(TYPE_EXTRA, type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_webview;
    }

    public void initFragment(int type) {
        // For example, MODIFY_TYPE (2) yields the base URL followed by the modify-password path.
        // An unknown type calls finish() and leaves loadUrl null.
        String loadUrl = null;
        if (type == SMS_FIND_TYPE) {
            loadUrl = NetworkConfig.getPanBaseUrl() + LOAD_URL_SMS;
        } else if (type == EMAIL_FIND_TYPE) {
            loadUrl = NetworkConfig.getPanBaseUrl() + LOAD_URL_EMAIL;
        } else if (type == MODIFY_TYPE) {
            loadUrl = NetworkConfig.getPanBaseUrl() + LOAD_URL_MODIFY_PASS_WORD;
        } else {
            finish();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The URL reaches the fragment under the extra_url argument key.
        Bundle arg = new Bundle(1);
        arg.putString("extra_url", loadUrl);
        WebViewFragmentBuilder builder = new WebViewFragmentBuilder();
        // The builder combines a safe-box web view client, a WebViewClientFactory as chrome
        // client, a download listener and a loader that syncs cookies through the application
        // context.
        mFragment = builder.setWebViewClient(new SafeBoxWebViewClient(this))
                .setWebChromeClient(new WebViewClientFactory())
                .setDownloadListener(new BaseDownloadListener())
                .setLoadable(new WebViewUrlLoader(new CookieSyncer(getApplicationContext())))
                .build();
        try {
            mFragment.setArguments(arg);
        } catch (Exception e) {
            e.getMessage();
        }
        transaction.add(R.id.layout_fragment, mFragment,
                "BaseWebViewFragment");
        // commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved, at the cost that this transaction is not kept on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initView() {
        // Creates the title bar only if the base activity has not provided one.
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setTopTitleBarClickListener(this);
        // The type is -1 when the extra is missing; any type other than MODIFY_TYPE gets the
        // forgot-password title.
        int type = getIntent().getIntExtra(TYPE_EXTRA, -1);
        if (type == MODIFY_TYPE) {
            mTitleBar.setCenterLabel(R.string.modify_passwd_title);
        } else {
            mTitleBar.setCenterLabel(R.string.forget_safe_box_assistant);
        }
        initFragment(type);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added to the window, so it comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRightButtonClicked() {
    }

    /**
     * Both state callbacks are empty and skip super, so the framework's default saving and
     * restoring of view and fragment state does not run.
     */
    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) { }

    @Override
    protected final void onSaveInstanceState(Bundle outState) { }
}

/*
 * Shows the server's ban appeal web page for a ban code passed in the intent.
 * startServerBanAppealActivity launches it, either plainly or for a result. onCreate sets the
 * title and removes the PANPSC_KEY entry from PersonalConfigStore. initView then adds a
 * BaseWebViewFragment whose URL comes from NetworkConfig.getAppealUrl for that code.
 * passVerifyCallback, exposed to JavaScript, marks the result RESULT_OK, and instance state is
 * neither saved nor restored.
 */
package com.baidu.netdisA.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.webview.BaseWebViewFragment;
import com.baidu.netdisA.ui.webview.CookieSyncer;
import com.baidu.netdisA.ui.webview.ExternalLinkWebViewClient;
import com.baidu.netdisA.ui.webview.ITitleChangeCallBack;
import com.baidu.netdisA.ui.webview.WebViewFragmentBuilder;
import com.baidu.netdisA.ui.webview.WebViewUrlLoader;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;

public class ServerBanAppealActivity extends BaseActivity implements
        ITitleChangeCallBack, ICommonTitleBarClickListener {

    /**
     * All three codes are above 0, so passing one of them to startServerBanAppealActivity starts
     * the page for a result.
     */
    public static final int REQUEST_CODE_DOUBT_HACKING_APPEAL_DELETE_FILE = 351;
    public static final int REQUEST_CODE_DOUBT_HACKING_APPEAL_DELETE_RECYCLE_BIN_FILE = 352;
    public static final int REQUEST_CODE_DOUBT_HACKING_APPEAL_CLEAR_RECYCLE_BIN = 353;

    private static final String TAG = "ServerBanAppealActivity";
    private BaseWebViewFragment mFragment;
    public static final String EXTRA_BAN_CODE = "extra_ban_code";

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        // 此处不去执行onRestoreInstanceState
    }

    /**
     * Because super is not called, no fragment state goes into the bundle, so after recreation
     * initView adds a fresh web fragment instead of reusing a restored one.
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        // 此处不去执行onSaveInstanceState
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initTitle();

        // 删除panpsc信息并立即提交
        PersonalConfigStore.getInstance().remove("PANPSC_KEY");
        PersonalConfigStore.getInstance().commit();
    }

    private void initTitle() {
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(R.string.ban_appeal_page_title);
        mTitleBar.setTopTitleBarClickListener(this);
    }

    /**
     * @param requestCode 如果需要传输结果，需要传递一个大于0的有效的请求码
     */
    public static void startServerBanAppealActivity(Activity activity, int code, int requestCode) {
        // A null or finishing caller cannot start an activity, so the call does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(activity, ServerBanAppealActivity.class);
        intent.putExtra(EXTRA_BAN_CODE, code);
        // For example, 351 starts the page for a result, while -1 or 0 starts a plain activity
        // that returns nothing.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    protected void initView() {
        initFragment();
    }

    public void initFragment() {

        mFragment = new WebViewFragmentBuilder()
                .setLoadable(new WebViewUrlLoader(new CookieSyncer(this.getApplicationContext())))
                .setWebViewClient(new ExternalLinkWebViewClient(this, null))
                .build();
        Bundle args = new Bundle(1);
        // -1 is the fallback when there is no intent or no ban code extra, and it is still passed
        // to getAppealUrl.
        int banCode = -1;
        if (getIntent() != null) {
            banCode = getIntent().getIntExtra(EXTRA_BAN_CODE, -1);
        }
        args.putString("extra_url", NetworkConfig.getAppealUrl(banCode));
        try {
            mFragment.setArguments(args);
        } catch (Exception exception) {
            exception.getMessage();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, mFragment, "BaseWebViewFragment");
        // commitAllowingStateLoss lets the transaction go through even after the activity's state
        // has been saved, at the cost of losing it if the activity is then recreated.
        ft.commitAllowingStateLoss();
    }

    @JavascriptInterface
    public void passVerifyCallback() {
        // This only sets RESULT_OK and leaves the page open; a caller sees the result only if it
        // started the page with a request code above 0.
        this.setResult(RESULT_OK);
    }

    @Override
    public void onTitleChange(String title, String url) {
    }
}

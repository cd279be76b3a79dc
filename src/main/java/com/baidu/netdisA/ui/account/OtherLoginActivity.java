/*
 * Runs a social login in a SapiWebView for the SocialType passed in the intent, then returns the
 * login data to the caller as an activity result. The web view's back, finish and authorization
 * callbacks are all given this activity. startHttpAccountThirdInfo asks AccountService for
 * third-party account info, and the answer arrives in GetAccountThirdInfoResultReceiver through a
 * Handler created with the activity. Result code 1 fills mAuthBean and finishes with
 * RESULT_AUTH_SUCCESS, while code 2 finishes with RESULT_AUTH_FAILURE. Two static fields record,
 * for the whole process, that an other-account login happened and that it was a first login.
 */
package com.baidu.netdisA.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.io.model.AccountThirdInfo;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.account.service.AccountService;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.SocialType;

public class OtherLoginActivity extends BaseActivity implements ICommonTitleBarClickListener {

    public static final String EXTRA_SOCIAL_TYPE = "social_type";

    public static final String EXTRA_RESULT_CODE = "result_code";
    public static final String EXTRA_RESULT_MSG = "result_msg";

    private static final String TAG = "OtherLoginActivity";

    /**
     * 序列化存储token和bduid
     */
    public static final String KEY_AUTHSERIALIZABLE = "authSerializable";

    public static final int RESULT_AUTH_SUCCESS = 1001;
    public static final int RESULT_AUTH_FAILURE = 1002;

    private SocialType mSocialType;

    AuthBean mAuthBean = null;

    /**
     * This process-wide flag is set true by each successful result and is never cleared in this
     * class.
     */
    public static boolean mOtherAccountLogin = false;

    /**
     * Holds 1 only after a result with type 2 and first_login 1; any other result leaves the
     * previous value.
     */
    public static int mFirstLogin = 0;

    /**
     * Built once per activity with a Handler on the thread that constructs the activity, so
     * results are delivered on that thread's looper.
     */
    final GetAccountThirdInfoResultReceiver mGetAccountThirdInfoResultReceiver = new GetAccountThirdInfoResultReceiver(
            this, new Handler());


    @Override
    protected int getLayoutId() {
        return R.layout.activity_otherlogin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before super.onCreate because window features must be
        // set before the content view is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If an account is already logged in when this screen comes back to the front, the login
        // page closes.
        if (AccountUtils.getInstance().isLogin()) {
            finish();
        }
    }

    @Override
    protected void initView() {
        mSocialType = (SocialType) getIntent().getSerializableExtra(EXTRA_SOCIAL_TYPE);
        // Without a social type nothing can be loaded, so the activity closes before any view is
        // touched.
        if (mSocialType == null) {
            finish();
            return;
        }
        if (mTitleBar == null) {
            mTitleBar = new CommonTitleBar(this);
        }
        mTitleBar.setCenterLabel(initTitle(mSocialType));
        mTitleBar.setTopTitleBarClickListener(this);
        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        WebViewUtils.attachProgressBar(this, sapiWebView);
        sapiWebView.setOnBackCallback(new OtherLoginBackCallback(this, sapiWebView));
        sapiWebView.setOnFinishCallback(new OtherLoginFinishCallback(this));
        sapiWebView.setAuthorizationListener(new OtherLoginAuthorizationListener(this));
        sapiWebView.loadSocialLogin(mSocialType, true);
    }

    private String initTitle(SocialType socialType) {
        String titleName = "";
        // Only SINA_WEIBO and QQ have titles; every other type leaves the center label empty.
        switch (socialType) {
            case SINA_WEIBO:
                titleName = getString(R.string.weibo_title);
                break;
            case QQ:
                titleName = getString(R.string.qq_title);
                break;
            default:
                break;
        }
        return titleName;
    }

    final void getAccountThirdInfoSuccess(AuthBean authBean) {
        // A null bean changes nothing and leaves the activity open.
        if (authBean != null) {
            mOtherAccountLogin = true;
            new StringBuilder("authBean::").append(authBean.toString());

            Intent intent = new Intent();
            intent.putExtra(KEY_AUTHSERIALIZABLE, authBean);
            setResult(RESULT_AUTH_SUCCESS, intent);
            finish();
        }
    }

    final void startHttpAccountThirdInfo(String bduss, String uid) {
        AccountService.getThirdInfo( getApplicationContext(), mGetAccountThirdInfoResultReceiver, bduss, uid);
    }

    @Override
    public void onBackButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {
    }

    static class GetAccountThirdInfoResultReceiver extends WeakRefResultReceiver<OtherLoginActivity> {

        public GetAccountThirdInfoResultReceiver(OtherLoginActivity host, Handler handler) {
            super(host, handler);
        }

        @Override
        protected void onResult(@NonNull OtherLoginActivity host, int resultCode, Bundle resultData) {
            // Result code 1 sends the bean back even when the info is missing or errno is
            // non-zero; in that case its account type and first-login fields keep their previous
            // values. Code 2 ends the activity with RESULT_AUTH_FAILURE, and any other code is
            // ignored.
            switch (resultCode) {
                case 1:
                    AccountThirdInfo third = resultData.getParcelable("com.baidu.netdisA.RESULT");
                    if (third != null && third.errno == 0) {
                        host.mAuthBean.accountType = String.valueOf(third.type);
                        if (third.type == 2 && third.first_login == 1) {
                            OtherLoginActivity.mFirstLogin = third.first_login;
                        }
                        host.mAuthBean.firstLogin = String.valueOf(third.first_login);
                    }
                    host.getAccountThirdInfoSuccess(host.mAuthBean);
                    break;
                case 2:
                    host.setResult(OtherLoginActivity.RESULT_AUTH_FAILURE);
                    host.finish();
                    break;
            }
        }
    }
}

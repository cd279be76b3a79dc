/*
 * Hosts the account login page inside a SapiWebView under a title bar and routes its results back
 * to the owning activity. initViews binds the view and wires back and finish events through
 * forwarders that read the backCallback and finishCallback fields. It also installs the
 * authorization listener and a social-login handler, then loads the login page with fixed query
 * parameters. Third-party logins run in a separate activity started with request code 1001.
 * handleActivityResult sends that answer either to handleAuthResult, which logs statistics and
 * calls the activity's success handler, or to the authorization listener's failure path.
 */
package com.baidu.netdisA.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 账号web界面manager
 */
public class LoginWebViewManager extends TitleViewManager {
    private SapiWebView webView;
    /**
     * Shared by the web view and handleActivityResult, so in-page failures and third-party
     * failures show the same toast.
     */
    private AuthorizationListener authListener = new LoginAuthorizationListener(this);
    /**
     * Read by BackCallbackForwarder on each back event; null means the event is ignored.
     */
    SapiWebView.OnBackCallback backCallback;
    /**
     * Read by FinishCallbackForwarder on each finish event; null means the event is ignored.
     */
    SapiWebView.OnFinishCallback finishCallback;

    public LoginWebViewManager(Activity activity) {
        super(activity);
        new StringBuilder("this = ").append(this);
    }

    /**
     * webView must already be assigned by initViews, otherwise this throws NullPointerException.
     */
    private void loadLoginPage() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("subpro",
                "netdiskandroid"));
        params.add(new BasicNameValuePair("forcesetpwd",
                "1"));
        params.add(new BasicNameValuePair("regdomestic",
                "1"));
        // Adds a parameter pair predefined by SapiWebView alongside the three fixed pairs.
        params.add(SapiWebView.EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER);
        webView.loadLogin(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * Only request code 1001, the code SocialLoginHandler uses to start OtherLoginActivity, is
     * handled. Result 1001 goes to handleAuthResult, result 1002 to the failure path, and any
     * other result is ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (resultCode == 1001) {
                handleAuthResult(data);
            }
            if (resultCode == 1002) {
                if (data != null) {
                    // A missing result_code falls back to -100, so such an intent still produces a
                    // toast showing -100.
                    int errCode = data.getIntExtra("result_code",
                            -100);
                    String errMsg = data.getStringExtra("result_msg");
                    authListener.onFailed(errCode, errMsg);
                } else {
                    // With no intent at all, the failure is reported with code 0 and no message.
                    authListener.onFailed(0, null);
                }
            }
        }
    }

    /**
     * Reads the AuthBean stored under the authSerializable extra; when it is absent, no statistics
     * are logged and the success handler is not called. The owning activity must be a
     * LoginRegisterActivity, since the bean is passed to it through a cast.
     */
    public void handleAuthResult(Intent data) {
        AuthBean authBean = (AuthBean) data.getSerializableExtra("authSerializable");
        if (authBean != null) {
            authBean.toString();
            reportLoginStatistics(authBean);
            ((LoginRegisterActivity) activity).loginSuccessHandle(authBean);
        }
    }

    /**
     * osType 1 logs the renren events, 2 the sina events and 15 the qq events; an empty or other
     * osType logs nothing. Within a matched osType, accountType 1 adds the silent-bind event and 2
     * the bind event, compared ignoring case. The success event is always sent to both loggers.
     * For example, osType "2" with accountType "1" logs login_3rd_silent_bind_by_sina, then
     * login_by_sina_success to each logger.
     */
    public void reportLoginStatistics(AuthBean authBean) {
        if (!TextUtils.isEmpty(authBean.osType) && "1".equals(authBean.osType)) {
            if ("1".equalsIgnoreCase(authBean.accountType)) {
                NetdiskStatisticsLog.logEvent("login_3rd_silent_bind_by_renren");
            } else if ("2".equalsIgnoreCase(authBean.accountType)) {
                NetdiskStatisticsLog.logEvent("login_3rd_bind_by_renren");
            }
            NetdiskStatisticsLog.logMtjEvent("login_by_renren_success");
            NetdiskStatisticsLog.logEvent("login_by_renren_success");

        } else if (!TextUtils.isEmpty(authBean.osType) && "2".equals(authBean.osType)) {
            if ("1".equalsIgnoreCase(authBean.accountType)) {
                NetdiskStatisticsLog.logEvent("login_3rd_silent_bind_by_sina");
            } else if ("2".equalsIgnoreCase(authBean.accountType)) {
                NetdiskStatisticsLog.logEvent("login_3rd_bind_by_sina");
            }
            NetdiskStatisticsLog.logMtjEvent("login_by_sina_success");
            NetdiskStatisticsLog.logEvent("login_by_sina_success");

        } else if (!TextUtils.isEmpty(authBean.osType) && "15".equals(authBean.osType)) {
            if ("1".equalsIgnoreCase(authBean.accountType)) {
                NetdiskStatisticsLog.logEvent("login_3rd_silent_bind_by_qq");
            } else if ("2".equalsIgnoreCase(authBean.accountType)) {
                NetdiskStatisticsLog.logEvent("login_3rd_bind_by_qq");
            }
            NetdiskStatisticsLog.logEvent("login_by_qq_success");
            NetdiskStatisticsLog.logMtjEvent("login_by_qq_success");

        }
    }

    /**
     * Stores the callback that BackCallbackForwarder invokes; pass null to make back events do
     * nothing.
     */
    public void setBackCallback(SapiWebView.OnBackCallback callback) {
        this.backCallback = callback;
    }

    public void setFinishCallback(SapiWebView.OnFinishCallback callback) {
        this.finishCallback = callback;
    }

    /**
     * Sets up the title bar, looks up the web view and wires its callbacks before loading the
     * page, so every listener is in place before the page can raise events.
     */
    @Override
    public void initViews() {
        super.initViews();
        setRightText(R.string.no_account);
        setBackButtonState(0, 0);
        setTitleText(R.string.login_account);

        webView = (SapiWebView) findViewById(R.id.webview);
        WebViewUtils.attachProgressBar(activity, webView);
        webView.requestFocus();
        // Forwarders are used instead of the stored callbacks directly, so setBackCallback and
        // setFinishCallback can change or clear them after this point.
        webView.setOnBackCallback(new BackCallbackForwarder(this));
        webView.setOnFinishCallback(new FinishCallbackForwarder(this));
        webView.setAuthorizationListener(authListener);
        // Messages to this handler open OtherLoginActivity for a social login, whose result
        // returns through handleActivityResult.
        webView.setSocialLoginHandler(new SocialLoginHandler(this));

        loadLoginPage();
    }

    /**
     * Loads the login page again with the same fixed parameters.
     */
    public void reloadLoginPage() {
        loadLoginPage();
    }

    /**
     * Does nothing before initViews. Otherwise it reports a scroll change from the current
     * position to itself and then requests focus again.
     */
    public void refocusWebView() {
        if (webView != null) {
            webView.onScrollChanged(webView.getScrollX(), webView.getScrollY(),
                    webView.getScrollX(), webView.getScrollY());
            webView.requestFocus();
        }
    }

    /**
     * Unlike refocusWebView, this and goBackWebView have no null check and throw if called before
     * initViews.
     */
    public void finishWebView() {
        webView.finish();
    }

    public void goBackWebView() {
        webView.back();
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with a forced request; the window
     * token comes from webView, so initViews must have run.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}

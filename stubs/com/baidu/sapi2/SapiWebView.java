// Stand-in for the sign-in SDK (com.baidu.sapi2), which no registry serves: local accounts, no passport server.
package com.baidu.sapi2;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * The passport pages: a local form that takes a user name and password. {@link #submit} is what the
 * form's button calls; it signs in, registers, resets or changes the password according to the page
 * that was loaded, and reports through the listeners the app set.
 */
public class SapiWebView extends WebView {
    public static final NameValuePair EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER =
            new BasicNameValuePair("overseas", "1");
    public static final int ERROR_USER_EXISTS = -103;

    private static final int PAGE_NONE = 0;
    private static final int PAGE_LOGIN = 1;
    private static final int PAGE_REGIST = 2;
    private static final int PAGE_SOCIAL = 3;
    private static final int PAGE_FORGET_PWD = 4;
    private static final int PAGE_MODIFY_PWD = 5;

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface ChangePwdCallback {
        void onSuccess();
    }

    private OnBackCallback onBackCallback;
    private OnFinishCallback onFinishCallback;
    private ChangePwdCallback changePwdCallback;
    private AuthorizationListener authorizationListener;
    private ProgressBar progressBar;
    private int page = PAGE_NONE;
    private SocialType socialType;
    private String modifyBduss;

    public SapiWebView(Context context) {
        super(context);
        init();
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new FormBridge(), "sapi");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                }
            }
        });
    }

    public void setOnBackCallback(OnBackCallback callback) {
        this.onBackCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        this.onFinishCallback = callback;
    }

    public void setChangePwdCallback(ChangePwdCallback callback) {
        this.changePwdCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        this.authorizationListener = listener;
    }

    /** The local form offers no social sign-in link, so the handler is never told. */
    public void setSocialLoginHandler(Handler handler) {
    }

    public void setProgressBar(ProgressBar progressBar) {
        if (this.progressBar != null) {
            removeView(this.progressBar);
        }
        this.progressBar = progressBar;
        addView(progressBar);
    }

    public void loadLogin(List<NameValuePair> extraParams) {
        // extraParams are ignored here, so extras such as EXTRA_SUPPORT_OVERSEAS_PHONE_NUMBER
        // change nothing. The SDK passes them to the sign-in page it loads.
        show(PAGE_LOGIN, "Sign in", true);
    }

    public void loadRegist(List<NameValuePair> extraParams) {
        show(PAGE_REGIST, "Register", false);
    }

    public void loadSocialLogin(SocialType type, boolean finishOnSuccess) {
        this.socialType = type;
        show(PAGE_SOCIAL, "Sign in with " + type, false);
    }

    public void loadForgetPwd() {
        show(PAGE_FORGET_PWD, "Reset password", false);
    }

    public void loadModifyPwd(String bduss) {
        this.modifyBduss = bduss;
        show(PAGE_MODIFY_PWD, "Change password", false);
    }

    /** The form's submit button. */
    public void submit(String username, String password) {
        SapiAccountManager manager = SapiAccountManager.getInstance();
        switch (page) {
            case PAGE_LOGIN:
            case PAGE_SOCIAL:
                report(manager.signIn(username, password, page == PAGE_SOCIAL ? socialType : null));
                break;
            case PAGE_REGIST:
                // Registering only creates the account on this device through signIn, and a name
                // already stored there gets ERROR_USER_EXISTS. The SDK registers the account with
                // the passport server.
                report(manager.hasUser(username) ? ERROR_USER_EXISTS : manager.signIn(username, password, null));
                break;
            case PAGE_FORGET_PWD:
                if (manager.resetPassword(username, password) && changePwdCallback != null) {
                    changePwdCallback.onSuccess();
                }
                break;
            case PAGE_MODIFY_PWD:
                if (manager.changePassword(modifyBduss, password) && changePwdCallback != null) {
                    changePwdCallback.onSuccess();
                }
                break;
            default:
                break;
        }
    }

    /** The page's "forgot password" link. */
    public void forgetPwd() {
        if (authorizationListener == null || !authorizationListener.onForgetPwd()) {
            loadForgetPwd();
        }
    }

    /** The page's back button: back in the page history, else told to the app. */
    public void back() {
        if (canGoBack()) {
            goBack();
        } else if (onBackCallback != null) {
            onBackCallback.onBack();
        }
    }

    /** The page's close button. */
    public void finish() {
        if (onFinishCallback != null) {
            onFinishCallback.onFinish();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private void report(int code) {
        if (authorizationListener == null) {
            return;
        }
        if (code == 0) {
            authorizationListener.onSuccess();
        } else {
            authorizationListener.onFailed(code, code == SapiAccountManager.ERROR_WRONG_PASSWORD
                    ? "wrong password" : code == ERROR_USER_EXISTS ? "user exists" : "user name and password required");
        }
    }

    private void show(int page, String title, boolean links) {
        this.page = page;
        String html = "<html><body><h3>" + Html.escapeHtml(title) + "</h3>"
                + "<input id='u' placeholder='user name'/><br/>"
                + "<input id='p' type='password' placeholder='password'/><br/>"
                + "<button onclick=\"sapi.submit(document.getElementById('u').value,"
                + "document.getElementById('p').value)\">OK</button>"
                + (links ? "<p><a href='#' onclick='sapi.forgetPwd()'>Forgot password</a></p>" : "")
                + "</body></html>";
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    private class FormBridge {
        @JavascriptInterface
        public void submit(final String username, final String password) {
            post(new Runnable() {
                @Override
                public void run() {
                    SapiWebView.this.submit(username, password);
                }
            });
        }

        @JavascriptInterface
        public void forgetPwd() {
            post(new Runnable() {
                @Override
                public void run() {
                    SapiWebView.this.forgetPwd();
                }
            });
        }
    }
}

/*
 * Title-bar page that hosts the registration SapiWebView. initViews sets up the title bar, finds
 * the web view, attaches a progress bar and the back, finish and authorization listeners, then
 * loads the register page; back and finish events are relayed to the callbacks stored on this
 * page. The remaining methods reload, finish, step back in, or hide the keyboard for that web view
 * and need initViews to have run first.
 */
package com.baidu.netdisA.ui.account;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.netdisA.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterWebPage extends TitleViewManager {
    /**
     * Package-visible and read by RegisterBackCallback each time back fires, so it may be set or
     * changed after initViews.
     */
    SapiWebView.OnBackCallback backCallback;
    SapiWebView.OnFinishCallback finishCallback;
    private SapiWebView webView;

    /**
     * Created with the page, so the same listener instance is handed to the web view in initViews.
     */
    private AuthorizationListener authorizationListener = new RegisterAuthorizationListener(this);

    public RegisterWebPage(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_register_page;
    }

    public void setFinishCallback(SapiWebView.OnFinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    @Override
    public void initViews() {
        super.initViews();
        setRightText(R.string.account_activation_help_text);
        setBackButtonState(View.VISIBLE, View.GONE);
        setTitleText(R.string.register_btn_menu_title);
        this.webView = (SapiWebView) findViewById(R.id.register_web_page);
        WebViewUtils.attachProgressBar(this.activity, this.webView);
        this.webView.setOnBackCallback(new RegisterBackCallback(this));
        this.webView.setOnFinishCallback(new RegisterFinishCallback(this));
        this.webView.setAuthorizationListener(this.authorizationListener);
        loadRegisterPage();
    }

    private void loadRegisterPage() {
        List<NameValuePair> extraParams = new ArrayList();
        extraParams.add(new BasicNameValuePair("regdomestic", "1"));
        this.webView.loadRegist(extraParams);
    }

    /**
     * Reload repeats the same request, including the regdomestic parameter.
     */
    public void reload() {
        loadRegisterPage();
    }

    public void finishWebView() {
        this.webView.finish();
    }

    public void goBack() {
        this.webView.back();
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.webView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}

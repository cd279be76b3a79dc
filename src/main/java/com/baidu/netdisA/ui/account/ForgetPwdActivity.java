/*
 * Shows the account password-recovery web flow inside a SapiWebView under a titled top bar.
 * initView gives the web view back, finish and password-change callbacks that each receive this
 * activity, then loads the recovery page. The title bar's back button calls goBack, which steps
 * back through the web view's history before closing the activity.
 */
package com.baidu.netdisA.ui.account;

import android.os.Bundle;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.sapi2.SapiWebView;

public class ForgetPwdActivity extends BaseActivity implements
		ICommonTitleBarClickListener {

	private static final String TAG = "ForgetPwdActivity";

	private SapiWebView mSapiWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.webview_container;
	}

	@Override
	protected void initView() {
		// Reuses a title bar the base class may already hold, building one only when none exists.
		if (mTitleBar == null) {
			mTitleBar = new CommonTitleBar(this);
		}
		mTitleBar
				.setCenterLabel(getResources().getString(R.string.forgot_pwd));
		mTitleBar.setTopTitleBarClickListener(this);

		mSapiWebView = (SapiWebView) findViewById(R.id.web_view_container);
		WebViewUtils.attachProgressBar(this, mSapiWebView);
		mSapiWebView.setOnBackCallback(new ForgetPwdBackCallback(this));
		mSapiWebView.setOnFinishCallback(new ForgetPwdFinishCallback(this));
		mSapiWebView.setChangePwdCallback(new ForgetPwdChangePwdCallback(this));
		mSapiWebView.loadForgetPwd();
	}

	@Override
	public void onBackButtonClicked() {
		goBack();
	}

	@Override
	public void onRightButtonClicked() {

	}

	final void goBack() {
		if (mSapiWebView == null) {
			finish();
		}
		// Web history is used up first, so back closes the activity only when the page has nowhere
		// left to return to.
		if (mSapiWebView.canGoBack()) {
			mSapiWebView.goBack();
		} else {
			this.finish();
		}
	}

}

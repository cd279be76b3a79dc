/*
 * Shows the password-change web flow for the current session in a SapiWebView. initView sets the
 * title bar and web callbacks, then loads the page only when the SAPI session holds a non-empty
 * bduss. Back navigation steps through web history before closing. When the app still reports a
 * login, modifyPwdSuccess resets statistics, cancels PIM sync, exits the app through
 * AccountSwitcher and counts the success.
 */
package com.baidu.netdisA.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountSwitcher;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.stats.StatisticsManager;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;

public class ModifyPwdActivity extends BaseActivity implements
		ICommonTitleBarClickListener {

	private static final String TAG = "ModifyPwdActivity";

	private SapiWebView mSapiWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate, since Android rejects feature requests once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.webview_container;
	}

	@Override
	protected void initView() {
		if (mTitleBar == null) {
			mTitleBar = new CommonTitleBar(this);
		}
		mTitleBar.setCenterLabel(getResources().getString(
				R.string.modify_psd_title));
		mTitleBar.setTopTitleBarClickListener(this);

		mSapiWebView = (SapiWebView) findViewById(R.id.web_view_container);
		WebViewUtils.attachProgressBar(this, mSapiWebView);
		mSapiWebView.setOnBackCallback(new ModifyPwdBackCallback(this));
		mSapiWebView.setOnFinishCallback(new ModifyPwdFinishCallback(this));
		mSapiWebView.setOnFinishCallback(new ModifyPwdCloseCallback(this));
		mSapiWebView.setChangePwdCallback(new ChangePwdSuccessCallback(this));
		String bduss = SapiAccountManager.getInstance().getSession("bduss");
		// With an empty bduss no page is loaded and the web view stays blank.
		if (!TextUtils.isEmpty(bduss)) {
			mSapiWebView.loadModifyPwd(bduss);
		}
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
		// Web history is used up first; the activity closes only when there is no earlier page.
		if (mSapiWebView.canGoBack()) {
			mSapiWebView.goBack();
		} else {
			this.finish();
		}
	}

	final void modifyPwdSuccess() {
		// Does nothing unless the app reports a logged-in account.
		if (AccountUtils.getInstance().isLogin()) {
			StatisticsManager.getInstance().reset();
			PimSyncManager.getInstance().cancelSync(7);
			// The success count is recorded only after exitApp returns.
			AccountSwitcher.exitApp(this, true, 0);
			// 修改密码成功
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
					"change_password_success");
		}
	}

}

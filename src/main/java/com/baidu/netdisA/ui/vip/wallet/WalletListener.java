/*
 * Supplies the wallet SDK with the app's login state and handles its login, error and page-opening
 * requests. Tokens and profile data come from AccountUtils, and getPassStoken fetches the stoken
 * for a template name from the SAPI account service for both getLoginData and getLoginStoken.
 * Login requests and error 5003 both relaunch MainActivity with the logout action. onLoginChanaged
 * turns the SDK's map into an AuthBean and logs the app in, while startPage picks a native VIP
 * screen or the wallet browser by comparing URL paths.
 */
package com.baidu.netdisA.ui.vip.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.util.NoProguard;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.vip.VipActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiAccountService;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;
import com.baidu.wallet.paysdk.ui.LightappBrowseActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WalletListener implements NoProguard,IWalletListener {
	
	
	private static final String TAG = "WalletListener";
	/**
	 * Returns null when the account service is absent, when the returned map is null or lacks
	 * tplName, or when the call throws.
	 */
	private String getPassStoken(String tplName) {
		String passStoken = null;
		SapiAccountService service = SapiAccountManager.getInstance()
				.getAccountService();
		if (null != service) {
			// A one-element list, so the lookup below uses the same tplName key that was
			// requested.
			List<String> tpllist = new LinkedList<String>();
			tpllist.add(tplName);
			PassStokenCallback callBack = new PassStokenCallback(this);

			try {

				Map<String, String> stokenMap = service.getTplStoken(
						callBack, AccountUtils.getInstance().getBduss(),
						tpllist);
				if (null != stokenMap) {
					passStoken = stokenMap.get(tplName);
				}
			} catch (Exception e) {

				new StringBuilder("STOKEN exception").append(e);
			}

		}
		return passStoken;
	}

	@Override
	public Map<String, String> getLoginData(String tplName) {
		AccountUtils accountUtils = AccountUtils.getInstance();

		Map<String, String> data = null;
		// When logged out the result is null, not an empty map.
		if (accountUtils.isLogin()) {
			data = new HashMap<String, String>();
			data.put("pass_bduss", accountUtils.getBduss());
			// The fixed "0" matches the value getLoginType returns.
			data.put("pass_account_type", "0");
			data.put("pass_display_name", accountUtils.getDisplayName());
			data.put("pass_uid", accountUtils.getUid());
			String stoken = getPassStoken(tplName);
			// The stoken may be null; HashMap accepts null values, so the key is still present.
			data.put("pass_stoken", stoken);
		}

		return data;

	}

	@Override
	public String getLoginStoken(String tplName) {

		return getPassStoken(tplName);

	}

	@Override
	public String getLoginToken() {
		return AccountUtils.getInstance().getBduss();
	}

	@Override
	public int getLoginType() {
		return 0;
	}

	@Override
	public void login(ILoginBackListener listener) {
		Context openContext = BaseApplication.getAppContext();

		// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP removes
		// activities above an existing MainActivity so the logout action reaches it.
		Intent intent = new Intent(openContext, MainActivity.class);
		intent.setAction("com.baidu.netdisA.ui.MainActivity.ACTION_LOGOUT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		openContext.startActivity(intent);

	}

	@Override
	public void handlerWalletError(int errorNo) {

		// Only 5003 is handled, with the same logout intent as login; other codes are ignored.
		switch (errorNo) {
		case 5003:
			Context openContext = BaseApplication.getAppContext();
			Intent intent = new Intent(openContext, MainActivity.class);
			intent.setAction("com.baidu.netdisA.ui.MainActivity.ACTION_LOGOUT");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			openContext.startActivity(intent);
			
			break;
		}
	}

	@Override
	public boolean isLogin() {

		return AccountUtils.getInstance().isLogin();
	}

	@Override
	public void onLoginChanaged(Context pContext, Map data) {

		// A null map changes nothing. Each value is cast to String, so a non-String value throws
		// ClassCastException.
		if (null != data) {

			String token = (String) data.get("pass_bduss");
			// The display name goes into osUsername, while pass_user_name becomes passportUname.
			String uid = (String) data.get("pass_display_name");
			String bduid = (String) data.get("pass_uid");
			String passport = (String) data.get("pass_user_name");
			AuthBean authBean = new AuthBean();
			authBean.bduss = token;
			authBean.osUsername = uid;
			authBean.passportUname = passport;
			authBean.bduid = bduid;

			AccountUtils.getInstance().login(authBean);
		}

	}

	@Override
	public boolean realizeStartPage() {

		return true;
	}

	@Override
	public void startPage(String pUrl) {
		try {
			// An empty URL does nothing, and a MalformedURLException from any of the three URL
			// parses is caught, so no page opens.
			if (!TextUtils.isEmpty(pUrl)) {
				URL url = new URL(pUrl);
				String path = url.getPath();
				if (TextUtils.isEmpty(path)) {
					Intent intent = new Intent(BaseApplication.getAppContext(),
							LightappBrowseActivity.class);
					intent.putExtra("jump_url", pUrl);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BaseApplication.getAppContext().startActivity(intent);
				} else {
					// Only paths are compared, so a pUrl on another host or with another query
					// still matches if its path equals a configured path.
					URL vipUserUrl = new URL(NetworkConfig.getVipUserUrl());
					String vipUserPath = vipUserUrl.getPath();
					URL vipBuyUrl = new URL(NetworkConfig.getVipBuyUrl());
					String vipBuyPath = vipBuyUrl.getPath();
					// The user path is checked first, so if both configured paths are equal the
					// user screen wins.
					if (path.equals(vipUserPath)) {
						VipActivity.startActivity(
								BaseApplication.getAppContext(),
								37,
								-1);
					} else if (path.equals(vipBuyPath)) {
						// The configured buy URL is passed, not pUrl, so pUrl's query string is
						// not forwarded.
						VipActivity.startActivity(
								BaseApplication.getAppContext(),
								NetworkConfig.getVipBuyUrl());
					} else {
						Intent intent = new Intent(
								BaseApplication.getAppContext(),
								LightappBrowseActivity.class);
						intent.putExtra("jump_url",
								pUrl);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						BaseApplication.getAppContext().startActivity(intent);
					}

				}

			}
		} catch (MalformedURLException e) {

		}
	}
}

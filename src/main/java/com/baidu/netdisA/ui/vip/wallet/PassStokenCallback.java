/*
 * Callback object required by the SAPI getTplStoken call, holding the WalletListener that made it.
 * Its four callbacks do nothing, and WalletListener reads the stoken from the map the call
 * returns.
 */
package com.baidu.netdisA.ui.vip.wallet;

import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.result.SapiResult;

/**
 * 获取 pass stoken 的回调
 *
 */
class PassStokenCallback extends GetTplStokenCallback {

	final WalletListener walletListener;
	
	PassStokenCallback(WalletListener listener) {
		walletListener = listener;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onFinish() {

	}

	@Override
	public void onFailure(SapiResult result) {

	}

	@Override
	public void onSuccess(SapiResult result) {

	}
}

/*
 * Forwards every broadcast it receives, with its context and intent, to the P2P instance given at
 * construction.
 */
package com.baidu.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AdapterChangeReceiver extends BroadcastReceiver {
	private P2P p2p;

	AdapterChangeReceiver(P2P p2pInstance) {
		p2p = p2pInstance;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		p2p.onAdapterChanged(context, intent);
	}
}

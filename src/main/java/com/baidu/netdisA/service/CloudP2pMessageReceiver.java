/*
 * Handles the new cloud P2P message broadcast. It stops the broadcast from reaching lower-priority
 * receivers, then shows the notification on a separate thread through CloudP2pNotifyTask, using
 * the current account's BDUSS.
 */
package com.baidu.netdisA.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.ui.cloudp2p.notification.CloudP2PNotifyHelper;

class CloudP2pMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		abortBroadcast();
		final CloudP2PNotifyHelper message = new CloudP2PNotifyHelper(
				AccountUtils.getInstance().getBduss());
		Thread thread = new Thread(
				new CloudP2pNotifyTask(this, message, context));
		thread.start();
	}

}

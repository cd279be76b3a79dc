/*
 * Runnable that shows a cloud P2P notification off the main thread, built from the helper and
 * context it is given.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.os.Process;

import com.baidu.netdisA.ui.cloudp2p.notification.CloudP2PNotifyHelper;

class CloudP2pNotifyTask implements Runnable {
	final CloudP2pMessageReceiver owner;
	final CloudP2PNotifyHelper message;
	final Context context;
	
	CloudP2pNotifyTask(CloudP2pMessageReceiver owner, 
			CloudP2PNotifyHelper message, Context context){
		this.owner=owner;
		this.message=message;
		this.context=context;
	}

	@Override
	public void run() {
		// The priority is lowered first so building the notification runs behind other threads.
		Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
		message.showNotification(context);

	}
}

/*
 * Receives the notification button's no-longer-appear action. It unregisters itself, cancels the
 * album notification and dismisses the album backup notification. Because the receiver removes
 * itself, the static unregister catches the IllegalArgumentException Android throws for a receiver
 * that is not registered, so the later call from onDestroy does no harm.
 */
package com.baidu.netdisA.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.netdisA.backup.albumbackup.AlbumBackupNotificationHelper;
import com.baidu.netdisA.util.NotificationHelper;

/** 通知栏按钮事件的测参数的通知广播类 */
class NoLongerAppearReceiver extends BroadcastReceiver {

	static void unregister(Context context, NoLongerAppearReceiver noLongerAppearReceiver) {
		try {
			context.unregisterReceiver(noLongerAppearReceiver);
		} catch (IllegalArgumentException e) {
			// 已在onReceive中注销
		}
	}

	static void register(Context appContext, NoLongerAppearReceiver noLongerAppearReceiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.netdisA.NOTIFICATION_BUTTON_CLICK_ACTION_NO_LONGER_APPEAR");
		appContext.registerReceiver(noLongerAppearReceiver, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unregistering first means each registration fires at most once.
		unregister(context, this);
		NotificationHelper.cancelAlbumNotification();

		if (intent.getAction().equals("com.baidu.netdisA.NOTIFICATION_BUTTON_CLICK_ACTION_NO_LONGER_APPEAR")) {
			AlbumBackupNotificationHelper.dismissNotification();
		}
	}
}

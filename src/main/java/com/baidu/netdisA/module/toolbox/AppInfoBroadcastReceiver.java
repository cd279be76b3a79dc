/*
 * Listens for package-added and package-removed broadcasts and hands the affected package name to
 * a minimum-priority background thread running AddAppRunnable or RemoveAppRunnable. Empty names
 * and this app's own package are ignored.
 */
package com.baidu.netdisA.module.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 
 * 该类主要用来接收 包安装的广播接收者，然后根据情况去更新 应用信息
 * 
 */
public class AppInfoBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		// The two action checks are independent, but an intent carries one action, so at most one
		// branch runs.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			if (intent.getDataString() == null) {
				return;
			}
			// strip the "package:" prefix
			String packageName = intent.getDataString().substring(8);
			if (TextUtils.isEmpty(packageName)
					|| packageName.equals(context.getApplicationContext()
							.getPackageName())) {
				return;
			}
			
			Thread t = new Thread(
					new AddAppRunnable(this, context, packageName));
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}

		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {

			if (intent.getDataString() == null
					|| intent.getDataString().split(":") == null
					|| intent.getDataString().split(":").length < 2) {
				return;
			}

			// The name is the text after the first colon, e.g. "package:com.x" gives "com.x"; data
			// without a colon returns above.
			String packageName = intent.getDataString().split(":")[1];
			if (TextUtils.isEmpty(packageName)
					|| packageName.equals(context.getApplicationContext()
							.getPackageName())) {
				return;
			}
			Thread t = new Thread(new RemoveAppRunnable(this, context,
					packageName));
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		}
	}
}

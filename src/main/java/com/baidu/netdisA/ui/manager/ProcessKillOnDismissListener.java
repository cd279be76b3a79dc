/*
 * Ends the app's own process with Process.killProcess(myPid()) as soon as the dialog is dismissed,
 * whether by a button or by cancelling.
 */
package com.baidu.netdisA.ui.manager;

import android.content.DialogInterface;
import android.os.Process;

/**
 * <pre>
 * Description: 关闭对话框后杀掉当前进程
 * </pre>
 */
class ProcessKillOnDismissListener implements DialogInterface.OnDismissListener {
	final DialogHelper manager;

	ProcessKillOnDismissListener(DialogHelper manager) {
		this.manager = manager;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Process.killProcess(Process.myPid());
	}
}

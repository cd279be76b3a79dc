/*
 * Saves a package's new install state to the local app task records, reading the package name and
 * state from the intent when the job is built.
 */
package com.baidu.netdisA.backup.appbackup.service;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.backup.appbackup.storage.db.AppBackupTaskDao;
import com.baidu.netdisA.kernel.job.BaseJob;

public class AppUpdateInstallStateJob extends BaseJob {

	private final Context context;

	private final String bduss;

	private final String packageName;

	private final int installState;

	AppUpdateInstallStateJob(Context context, String bduss, Intent intent) {
		super("AppUpdateInstallStateJob");

		this.context = context;
		this.bduss = bduss;

		this.packageName = intent.getStringExtra("package_name");
		// The state defaults to 0 when the extra is missing.
		this.installState = intent.getIntExtra("install_state", 0);
	}

	@Override
	protected void doRun() {
		AppBackupTaskDao taskDao=new AppBackupTaskDao(bduss);
		taskDao.updateInstalledState(context.getContentResolver(), packageName, installState);
		// State 1 also removes the package's task from the records after its state is updated.
		if (installState == 1) {
			taskDao.removeTaskByPackage(context.getContentResolver(), packageName);
		}
	}
}

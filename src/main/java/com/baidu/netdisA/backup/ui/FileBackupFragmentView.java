/*
 * Shows the state of the file backup run inside the backup settings screen: a status line, a
 * spinning progress icon, and a button that either opens backup or browses what was backed up. On
 * view creation it binds to BackupService on the application context, and the binding's connection
 * object holds this fragment. Listener callbacks post messages to mHandler, where arg1 uses the
 * same state codes that initFileBackup switches on (1 prepare, 2 running, 3 ended) and arg2
 * carries the error code. On resume the display is rebuilt from the manager's current state and
 * fail code.
 */
package com.baidu.netdisA.backup.ui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.backup.filebackup.FileBackupManager;
import com.baidu.netdisA.backup.filebackup.IBackupListener;
import com.baidu.netdisA.cloudfile.constant.DeviceSourceConstants;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.preview.FileOpenHelper;
import com.baidu.netdisA.ui.widget.BaseFragment;
import com.baidu.netdisA.util.ToastHelper;

public class FileBackupFragmentView extends BaseFragment implements
		View.OnClickListener, IBackupListener {
	@SuppressWarnings("unused")
	private static final String TAG = "FileBackupFragmentView";
	/**
	 * Spinning progress icon: visible with mAnimation only while running; every other status hides
	 * it and clears the animation.
	 */
	private ImageView mProgressLayout;
	private Animation mAnimation;
	private TextView mPrompExplain;
	/**
	 * May be null; each use in this class checks for null before calling it.
	 */
	FileBackupManager mFileBackupManager;
	Button mFileBackCheck;
	private ServiceConnection mServiceConnection = new FileBackupServiceConnection(this);

	/**
	 * Opens the remote folder "/" plus SOURCE_FROM_MODEL if the cloud file database has it.
	 * Otherwise it shows a toast: one text while a backup is still running, another when nothing
	 * has been copied yet.
	 */
	private void checkBackup() {
		CloudFileDbHelper cloudFileHelper = new CloudFileDbHelper(
				AccountUtils.getInstance().getBduss());
		if (!cloudFileHelper.exists(getContext(), "/"
				+ DeviceSourceConstants.SOURCE_FROM_MODEL)) {
			if (mFileBackupManager != null && mFileBackupManager.isBackingUp()) {
				ToastHelper.setAndShowLongToast(com.baidu.netdisA.R.string.toast_file_copying);
			} else {
				ToastHelper
						.setAndShowLongToast(com.baidu.netdisA.R.string.toast_no_copy_dir);
			}
		} else {
			FileOpenHelper fileOpenHelper = new FileOpenHelper();
			fileOpenHelper.openNetdiskDir(getActivity(),
					DeviceSourceConstants.SOURCE_FROM_MODEL);
		}
	}
	
	private void handleFileBackupDefault() {
		mPrompExplain.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		mPrompExplain.setText(com.baidu.netdisA.R.string.backup_default_prom_txt);
		mProgressLayout.setVisibility(View.GONE);
		mProgressLayout.clearAnimation();

	}

	/**
	 * Maps an end error code to a status line. resume is true when restoring state from the
	 * manager and false for a live completion. For example, code 7 shows the quota text live but
	 * the last-backup time on resume. Code 0 shows the last-backup time and adds the scan-failed
	 * toast only when live. Codes 1 and 2 both show the no-network line. Codes not listed, such as
	 * 9 or 10, leave the display as it was.
	 */
	final void handleFileBackupEnd(int errorCode, boolean resume) {
		switch (errorCode) {
		case 0:
			handleFinish();
			if (!resume) {
				ToastHelper
						.showToast(com.baidu.netdisA.R.string.backup_scan_failed);
			}
			break;
		case 1:
		case 2:
			handleNoNetwork();
			break;
		case 3:
			handleFileBackupExplain(getString(com.baidu.netdisA.R.string.backup_status_no_sdcard));
			break;
		case 4:
		case 8:
			handleFinish();
			break;
		case 5:
			handleLowPower();
			break;
		case 6:
			handleFileBackupLackOfRemoteSpace();
			break;
		case 7:
			if (!resume) {
				handleFileBackupExplain(getString(com.baidu.netdisA.R.string.backup_status_exceed_quota));
			} else {
				handleFinish();
			}
			break;
		case 11:
			handleServerBan();
			break;
		default:
			break;
		}

	}

	private void handleFileBackupExplain(String notice) {
		mPrompExplain.setText(notice);
		mPrompExplain.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		mProgressLayout.setVisibility(View.GONE);
		mProgressLayout.clearAnimation();
	}
	
	private void handleFileBackupLackOfRemoteSpace() {
		mPrompExplain.setCompoundDrawablesWithIntrinsicBounds(com.baidu.netdisA.R.drawable.icon_warning, 0, 0, 0);
		mPrompExplain.setText(com.baidu.netdisA.R.string.backup_status_less_space);
		mProgressLayout.setVisibility(View.GONE);
		mProgressLayout.clearAnimation();
	}
	
	final void handleFileBackupPrepare() {
		mPrompExplain.setText(com.baidu.netdisA.R.string.backup_status_prepare);
		mPrompExplain.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		mProgressLayout.setVisibility(View.GONE);
		mProgressLayout.clearAnimation();
	}

	/**
	 * Reads the stored end time in epoch milliseconds. A value of 0 means no finished backup is
	 * recorded, so the default prompt is shown instead of a date.
	 */
	private void handleFinish() {
		long finishTime = PersonalConfigStore.getInstance().getLong(
				"file_backup_end_time", 0L);
		if (finishTime != 0) {
			// Formats one timestamp into year-month-day hour:minute:second, which is why the same
			// argument is passed six times.
			String date = String.format("%tY-%tm-%td %tH:%tM:%tS", finishTime,
					finishTime, finishTime, finishTime, finishTime, finishTime);
			String notice = String
					.format(getResources()
							.getString(
									com.baidu.netdisA.R.string.backup_status_last_backup_date_prefix),
							date);
			handleFileBackupExplain(notice);
		} else {
			handleFileBackupExplain(getResources().getString(com.baidu.netdisA.R.string.backup_default_prom_txt));
		}
	}
	
	private void handleLowPower() {
		mPrompExplain.setCompoundDrawablesWithIntrinsicBounds(com.baidu.netdisA.R.drawable.icon_warning, 0, 0, 0);
		mPrompExplain.setText(com.baidu.netdisA.R.string.backup_status_low_power);
		mProgressLayout.setVisibility(View.GONE);
		mProgressLayout.clearAnimation();

	}

	private void handleNoNetwork() {
		mPrompExplain.setCompoundDrawablesWithIntrinsicBounds(com.baidu.netdisA.R.drawable.icon_warning, 0, 0, 0);
		mPrompExplain.setText(com.baidu.netdisA.R.string.backup_status_lack_network);
		mProgressLayout.setVisibility(View.GONE);
		mProgressLayout.clearAnimation();
	}
	
	final void handleRunning() {
		mPrompExplain.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		mPrompExplain.setText(com.baidu.netdisA.R.string.backup_status_running);
		mProgressLayout.startAnimation(mAnimation);
		mProgressLayout.setVisibility(View.VISIBLE);
	}
	
	private void handleServerBan() {
		mPrompExplain.setCompoundDrawablesWithIntrinsicBounds(com.baidu.netdisA.R.drawable.icon_warning, 0, 0, 0);
		mPrompExplain.setText(com.baidu.netdisA.R.string.baidu_server_ban);
		mProgressLayout.setVisibility(View.GONE);
		mProgressLayout.clearAnimation();
	}
	
	
	/**
	 * Restores the display from a manager state code. Only states 1 to 3 change the view, and
	 * state 3 goes through handleFileBackupEnd with resume set to true.
	 */
	private void initFileBackup(int intentState, int intentErrorCode) {
		switch (intentState) {
		case 1:
			handleFileBackupPrepare();
			break;
		case 2:
			handleRunning();
			break;
		case 3:
			handleFileBackupEnd(intentErrorCode, true);
			break;
		default:
			break;
		}
	}
	
	private void initView() {
		mPrompExplain = (TextView) findViewById(R.id.backup_summary);
		mProgressLayout = (ImageView) findViewById(R.id.backup_status_running);
		mAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.progress_round);
		mFileBackCheck = (Button)findViewById(R.id.file_back_check);
		updateFileBackupCheckVisible();
		mFileBackCheck.setOnClickListener(this);
	}
	
	/**
	 * The button label follows the KEY_FILE_BACKUP_OPEN flag, the same flag onClick checks to
	 * choose between browsing and opening backup.
	 */
	private void updateFileBackupCheckVisible() {
		if (!PersonalConfigStore.getInstance().getBoolean("KEY_FILE_BACKUP_OPEN")) {
			mFileBackCheck.setText(R.string.open_file_back);
		} else {
			mFileBackCheck.setText(R.string.check_file_back);
		}
	}
	
	public FileBackupManager getFileBackupManager() {
		return mFileBackupManager;
	}
	
	/**
	 * With file_auto_backup off, the default prompt is shown whatever the manager reports. With it
	 * on and no manager yet, the current view is left as it is.
	 */
	public void initFragmentView() {		
		if (PersonalConfigStore.getInstance().getBoolean(
				"file_auto_backup")) {
			if (mFileBackupManager != null) {
				initFileBackup(mFileBackupManager.getBackupState(),
						mFileBackupManager.getFailCode());
			}
		} else {
			handleFileBackupDefault();
		}
		updateFileBackupCheckVisible();
	}
	
	private Handler mHandler = new FileBackupMessageHandler(this);

	/**
	 * Listener callbacks may arrive off the main thread, so they only post messages and the
	 * handler updates the views.
	 */
	@Override
	public void onBackupPrepare() {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = 1;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onBackupStart() {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = 2;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_back_check:
			// The else branch casts the host activity, so this fragment must be hosted by
			// FileBackupSettingActivity.
			if (PersonalConfigStore.getInstance().getBoolean("KEY_FILE_BACKUP_OPEN")) {
				checkBackup();
			} else {
				((FileBackupSettingActivity) getActivity()).openAndHandleFileBack();
			}	
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(int errorCode) {
		// Completion is forwarded when auto backup is enabled, or for codes 0 and 4 even when it
		// is off, so those outcomes still refresh the status line.
		if (PersonalConfigStore.getInstance().getBoolean(
				"file_auto_backup") || errorCode == 4 || errorCode == 0) {
			Message msg = mHandler.obtainMessage();
			msg.arg1 = 3;
			msg.arg2 = errorCode;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayoutView = inflater.inflate(R.layout.file_back_up_fragment_view,
				null, false);
		Intent intent = new Intent(NetDiskApplication.getAppContext(),
				BackupService.class);
		// The binding uses the application context, so onDestroyView must unbind on that same
		// context.
		NetDiskApplication
				.getAppContext()
				.bindService(intent, mServiceConnection,
						Context.BIND_AUTO_CREATE);
		initView();
		return mLayoutView;
	}

	@Override
	public void onDestroyView() {
		if(mFileBackupManager != null){
			mFileBackupManager.removeListener(this);
		}
		if(mServiceConnection != null){
			NetDiskApplication.getAppContext().unbindService(mServiceConnection);
		}
		super.onDestroyView();
		// obtainMessage() leaves what at 0, so this drops every pending status message posted by
		// the listener callbacks.
		mHandler.removeMessages(0);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Rebuilds the status before the base class resumes, so changes made while the fragment
		// was paused are reflected.
		initFragmentView();
		super.onResume();
	}

}

/*
 * Drives the call log backup screen: a manual backup with a progress dialog, an auto-backup
 * switch, and a row that opens the list of devices with saved backups. In onCreate the activity
 * subscribes to CallLogStatusReporter events, and it unsubscribes in onDestroy. onNotify sends
 * each event type to a handler that updates the reusable progress dialog, shows a new result
 * dialog, or opens the device list. On each resume, and after each backup end, cached counts from
 * PersonalConfigStore are shown at once. Fresh counts are then requested, and two ResultReceivers
 * write them to the views and back to the cache.
 */
package com.baidu.netdisA.pim.calllog.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.pim.PimObserverManager;
import com.baidu.netdisA.backup.pim.calllog.CallLogBackupManager;
import com.baidu.netdisA.backup.pim.calllog.CallLogBackupResultBean;
import com.baidu.netdisA.backup.pim.calllog.CallLogStatusReporter;
import com.baidu.netdisA.backup.pim.calllog.DeviceInfoBean;
import com.baidu.netdisA.backup.pim.calllog.service.CalllogRequestHelper;
import com.baidu.netdisA.backup.pim.logic.Observer;
import com.baidu.netdisA.backup.pim.logic.PimEvent;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.permission.CallLogPermissionChecker;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.permission.PermissionCheckTimeHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.permission.BatteryOptimizationHelper;
import com.baidu.netdisA.ui.widget.LoadingDialog;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.BaseSettingsItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Call Log Backup page.
 */
public class CallLogBackupActivity extends BaseActivity
		implements View.OnClickListener, Observer, ICommonTitleBarClickListener, BaseSettingsItemView.OnCheckBoxChanged {

	/**
	 * Written into the progress dialog by onBackupEnd so that a finished run reads full before the
	 * result dialog replaces it.
	 */
	private static final String HUNDRED_PERCENT = "100%";
	private static final String PERCENT_SIGN = "%";
	private static final String TAG = "CallLogBackupActivity";
	/**
	 * Asked in onCreate to request the call log permissions; if it starts no request,
	 * checkCallLogPermission runs instead.
	 */
	private BatteryOptimizationHelper mPermissionPresenter;
	private SettingsItemView mAutobackupView;
	private Dialog mBackupDialog;
	Button mCancelButton;
	TextView mCloudCountTextView;
	private SettingsItemView mCloundHistoryView;
	TextView mDescribeText;
	TextView mInfoProgress;
	TextView mInfoText;
	private LayoutInflater mLayoutInflater;
	private ImageView mLoadingImageView;
	/**
	 * Picks which statistics event onBackupCancelEnd logs; onNotify sets it to false before
	 * handling end and cancel events.
	 */
	boolean mManualCancel = false;
	TextView mLocalCountTextView;
	/**
	 * Formats millisecond timestamps for the recent-backup status text, with two spaces between
	 * the date and the time.
	 */
	private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
	/**
	 * Both receivers are built once in the constructor and handed to CalllogRequestHelper on every
	 * count refresh.
	 */
	ResultReceiver mGetCloudCalllogCountReceiver;
	ResultReceiver mGetLocalCalllogCountReceiver;
	/**
	 * Loading dialog shown while the device list is queried; dismissDialog uses it to tell whether
	 * the query is still awaited.
	 */
	private Dialog mProgressDialog;
	CallLogBackupHandler mUpdateViewHandler;

	/**
	 * Each Handler binds to the looper of the constructing thread, so count results are posted
	 * back to that thread.
	 */
	public CallLogBackupActivity() {
		mGetCloudCalllogCountReceiver = new GetCloudCalllogCountResultReceiver(this, new Handler());
		mGetLocalCalllogCountReceiver = new GetLocalCalllogCountResultReceiver(this, new Handler());
	}

	private void checkCallLogPermission() {
		// When the helper reports checking is disabled, no check runs at all.
		if (new PermissionCheckTimeHelper().isPermissionCheckEnabled()) {
			final CallLogPermissionChecker checker = new CallLogPermissionChecker(this,
					new PermissionResultListener(this));
			checker.startCheck();
		}
	}

	/**
	 * 清除旋转View
	 * @param loadingImageView view whose animation is cleared
	 */
	private void clearLoadingAnimation(ImageView loadingImageView) {
		// Null until showBackupDialog first inflates the dialog, so callers may pass null.
		if (null != loadingImageView) {
			loadingImageView.clearAnimation();
			loadingImageView.setVisibility(View.GONE);
		}
	}


	/**
	 * close calllog function auto backup
	 */
	private void closeAutoBackup() {
		// Stops any running backup first, then unregisters the call log observer so no new
		// automatic run is started.
		new CallLogBackupManager(getApplicationContext()).stopBackup();
		PimObserverManager observerManager = new PimObserverManager();
		observerManager.sendUnregisterCallLogObserver(getApplicationContext());
		NetdiskStatisticsLogForMutilFields.getInstance().logEvent("close_calllog_auto_backup");
	}

	/**
	 * Dismiss dialog
	 */
	final boolean dismissDialog() {
		// Returns true only if the loading dialog was still up; onGetDevice ignores results that
		// arrive once it has already been closed.
		boolean dismissed = false;
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			dismissed = true;
		}
		return dismissed;
	}

	private int getConfig() {
		SystemLimitConfig systemLimitConfig = SystemLimitConfig.getInstance();
		int androidCalllogServerPerserved = systemLimitConfig.androidCalllogServerPerserved;
		// A missing or non-positive server limit falls back to 1000, e.g. 0 gives 1000 while 500
		// stays 500.
		if (androidCalllogServerPerserved <= 0) {
			androidCalllogServerPerserved = 1000;
		}
		return androidCalllogServerPerserved;
	}

	private void getDeviceInfo() {
		Context context = NetDiskApplication.getAppContext();
		// Offline, only a toast is shown and no loading dialog is opened.
		if (!NetWorkUtils.isConnected(context)) {
			toastNetError();
			return;
		}
		showDialog(getString(R.string.calllog_backup_loaddevice));
		// The answer arrives later as event 20000 in onNotify, which passes it to onGetDevice.
		new CallLogBackupManager(getApplicationContext()).queryStatus();
	}

	private void onBackupCancelEnd(long backupTime, CallLogBackupResultBean result) {
		// A partial result is reported only if something was saved; otherwise the progress dialog
		// is just closed and no result dialog appears.
		if (result != null && result.getSuccessCount() > 0) {
			String backup = mDateFormat.format(new Date(backupTime));
			mCloundHistoryView.showStatusText(backup);
			// The second number is total minus (success minus repeat); e.g. total 50, success 30,
			// repeat 5 gives 50 - 25 = 25.
			showResultDialog(
					String.format(getString(R.string.calllog_backup_cancel_success),
							result.getSuccessCount(), result.getTotalCount()
									- (result.getSuccessCount() - result.getRepeatCount())),
					true);
			if (mManualCancel) {
				NetdiskStatisticsLogForMutilFields.getInstance().logEvent("callog_manual_backup_success");
			} else {
				NetdiskStatisticsLogForMutilFields.getInstance().logEvent("callog_manual_fail");
			}
		} else {
			Dialog dialog = mBackupDialog;
			if (dialog != null && dialog.isShowing()) {
				mBackupDialog.dismiss();
				return;
			}
		}
	}

	private void onBackupEnd(boolean backupState, long backupTime, CallLogBackupResultBean result) {
		// Forces the progress text to 100% before the result dialog dismisses the progress dialog.
		Dialog dialog = mBackupDialog;
		if (dialog != null && dialog.isShowing()) {
			mInfoProgress.setText(HUNDRED_PERCENT);
		}
		if (backupTime > 0)
			mCloundHistoryView.showStatusText(mDateFormat.format(new Date(backupTime)));
		if (result != null) {
			// On a successful run: any total count means success, local records with none counted
			// mean nothing could be backed up, and otherwise there was no data. On a failed run,
			// any saved or repeated records give a partial result; otherwise the run failed.
			if (backupState) {
				if (result.getTotalCount() > 0) {
					showResultDialog(getString(R.string.calllog_backup_success), true);
					NetdiskStatisticsLogForMutilFields.getInstance().logEvent("callog_manual_backup_success");
				} else if (result.getLocalCount() > 0) {
					showResultDialog(getString(R.string.calllog_backup_failed_cannot_back_up), true);
				} else {
					String infotext = getString(R.string.calllog_backup_failed_cannot_back_up_info);
					showConfictDialog(getString(R.string.calllog_backup_query_nodata), infotext);
				}
			} else if (result.getRepeatCount() + result.getSuccessCount() > 0) {
				// E.g. a failed run with 12 saved and 3 repeated shows the partial-success text
				// with 12.
				showResultDialog(
						String.format(getString(R.string.calllog_backup_success_total),
								result.getSuccessCount()),
						true);
				NetdiskStatisticsLogForMutilFields.getInstance().logEvent("callog_manual_fail");
			} else {
				onBackupFail();
			}
		} else {
			onBackupFail();
		}
		// Counts are refreshed after every end event, whatever the outcome.
		startGetCalllogCount();
	}

	private void onBackupFail() {
		showResultDialog(getString(R.string.calllog_db_getter_error), false);
		NetdiskStatisticsLogForMutilFields.getInstance().logEvent("callog_manual_fail");
	}

	private void onBackupRunning(long percent) {
		// Progress is ignored unless the backup dialog is showing; the first update swaps the
		// spinner for the percent text, e.g. 42 becomes "42%".
		if (mBackupDialog != null && mBackupDialog.isShowing()) {
			mInfoText.setText(R.string.calllog_backup_progress_info);
			mInfoProgress.setVisibility(View.VISIBLE);
			clearLoadingAnimation(mLoadingImageView);
			mInfoProgress.setText(percent + PERCENT_SIGN);
		}
	}

	private void onBackupStart() {
		showBackupDialog();
	}

	private void onGetDevice(ArrayList<DeviceInfoBean> result) {
		boolean dismissed = dismissDialog();
		// The device screen opens only for a non-empty list with the loading dialog still up. An
		// empty or null list gives a toast, and a late result does nothing.
		if (CollectionUtils.isNotEmpty(result) && dismissed) {
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent("check_backuped_calllog");
			Intent intent = new Intent(CallLogBackupActivity.this, CallLogBackupInfoActivity.class);
			Bundle bundle = new Bundle();
			// Forwards the list under the same key the event carried it in.
			bundle.putParcelableArrayList("get_device_result", result);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (dismissed) {
			ToastHelper.showLongToast(R.string.calllog_backup_info_empty);
		}
	}

	private void openAutoBackup() {
		PimObserverManager observerManager = new PimObserverManager();
		// Registers the call log observer, then starts an automatic backup right away.
		observerManager.sendRegisterCallLogObserver(getApplicationContext());
		ToastHelper.setAndShowLongToast(R.string.calllog_auto_backup_tip);
		new CallLogBackupManager(getApplicationContext()).autoBackup();
		NetdiskStatisticsLogForMutilFields.getInstance().logEvent("open_calllog_auto_backup");
	}

	private void showBackupDialog() {
		// The dialog and its child views are built once and reused, so mCancelButton, mInfoText,
		// mInfoProgress and mLoadingImageView are null until the first call.
		if (mBackupDialog == null) {
			mBackupDialog = new Dialog(this, R.style.homeDialogTheme);
			// Neither back nor an outside touch closes it; only the cancel button and key listener
			// attached below act on it.
			mBackupDialog.setCancelable(false);
			mBackupDialog.setCanceledOnTouchOutside(false);
			mBackupDialog.setContentView(mLayoutInflater.inflate(R.layout.dialog_calllog_backup, null));
			mCancelButton = (Button) mBackupDialog.findViewById(R.id.calllog_dialog_cancel_tv);
			mInfoText = (TextView) mBackupDialog.findViewById(R.id.info_text);
			mInfoProgress = (TextView) mBackupDialog.findViewById(R.id.info_progress);
			mLoadingImageView = (ImageView) mBackupDialog.findViewById(R.id.backup_loading_image);
		}
		// Each showing resets the state left by a previous run: percent hidden, searching text,
		// cancel enabled, spinner running.
		mInfoProgress.setVisibility(View.INVISIBLE);
		mInfoText.setText(R.string.calllog_backup_searching_info);
		mCancelButton.setEnabled(true);
		mCancelButton.setTextColor(getResources().getColor(R.color.color_simple_item_3));
		startLoadingAnimation(mLoadingImageView, this);
		mCancelButton.setOnClickListener(new CancelBackupClickListener(this));
		mBackupDialog.setOnKeyListener(new CancelBackupKeyListener(this));
		mBackupDialog.show();
	}

	/**
	 * Uses the default screen title as the dialog title.
	 */
	private void showConfictDialog(String infoText) {
		showConfictDialog(getString(R.string.calllog_backup_query_title), infoText);
	}

	private void showConfictDialog(String title, String infoText) {
		// Conflict and result dialogs both replace the progress dialog rather than stacking on it.
		if (mBackupDialog != null && mBackupDialog.isShowing()) {
			mBackupDialog.dismiss();
		}
		Dialog dialog = new Dialog(this, R.style.homeDialogTheme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(mLayoutInflater.inflate(R.layout.dialog_calllog_backup_result, null));
		((TextView) dialog.findViewById(R.id.title_info_text)).setText(title);
		((TextView) dialog.findViewById(R.id.info_text_result)).setText(infoText);
		((ImageView) dialog.findViewById(R.id.info_progress_result)).setVisibility(View.GONE);
		((Button) dialog.findViewById(R.id.calllog_dialog_cancel_tv))
				.setOnClickListener(new DialogDismissListener(this, dialog));
		// A finishing activity gets no new dialog.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Kept in a field so that dismissDialog can later check and close it.
	 */
	private void showDialog(String text) {
		mProgressDialog = LoadingDialog.show(this, text);
		mProgressDialog.setOnKeyListener(new BackKeyDismissListener(this));
	}

	private void showResultDialog(String title, String context, boolean isSuccess) {
		if (mBackupDialog != null && mBackupDialog.isShowing()) {
			mBackupDialog.dismiss();
		}
		Dialog dialog = new Dialog(this, R.style.homeDialogTheme);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(mLayoutInflater.inflate(R.layout.dialog_calllog_backup_result, null));
		((TextView) dialog.findViewById(R.id.title_info_text)).setText(title);
		((TextView) dialog.findViewById(R.id.info_text_result)).setText(context);
		ImageView imageView = (ImageView) dialog.findViewById(R.id.info_progress_result);
		// A success keeps the layout's default image, and a failure swaps in the fail icon.
		if (!isSuccess) {
			imageView.setImageResource(R.drawable.publiser_fail_icon);
		}
		((Button) dialog.findViewById(R.id.calllog_dialog_cancel_tv))
				.setOnClickListener(new DialogCancelListener(this, dialog));
		if (!isFinishing()) {
			dialog.show();
		}
	}

	private void showResultDialog(String context, boolean isSuccess) {
		showResultDialog(getString(R.string.calllog_backup_query_title), context, isSuccess);
	}

	/**
	 * The order is network check, conflict check, then showing the dialog before manualBackup, so
	 * progress events find the dialog already up.
	 */
	private void startBackup() {
		Context context = NetDiskApplication.getAppContext();
		if (!NetWorkUtils.isConnected(context)) {
			toastNetError();
			return;
		}
		boolean value = PersonalConfigStore.getInstance().getBoolean("config_calllog_backup", false);
		// A conflict is reported only when the auto-backup setting is on and the reporter says a
		// backup is running.
		if (value && new CallLogStatusReporter().isBackingUp()) {
			String infoText = getString(R.string.calllog_backup_conflict_info);
			showConfictDialog(infoText);
			return;
		}
		onBackupStart();
		new CallLogBackupManager(getApplicationContext()).manualBackup();
	}

	private void startGetCalllogCount() {
		// -1 means nothing is cached yet, so the view keeps its current text until the fresh
		// request answers.
		long cloudCount = PersonalConfigStore.getInstance().getLong("syn_calllog_cloud_count", -1L);
		if (-1L != cloudCount && mCloudCountTextView != null) {
			mCloudCountTextView.setText(String.valueOf(cloudCount));
		}
		long localCount = PersonalConfigStore.getInstance().getLong("syn_calllog_local_count", -1L);
		if (-1L != localCount && mLocalCountTextView != null) {
			mLocalCountTextView.setText(String.valueOf(localCount));
		}
		// The answers land in the two receivers, which update the views and the cache.
		CalllogRequestHelper.requestCloudCallLogCount(this, mGetCloudCalllogCountReceiver);
		CalllogRequestHelper.requestLocalCallLogCount(this, mGetLocalCalllogCountReceiver);
	}


	/**
	 * 设置旋转动画
	 * @param loadingImageView image view need rotate
	 * @param context context to load the animation from
	 */
	private void startLoadingAnimation(ImageView loadingImageView, Context context) {
		if (loadingImageView != null && context != null) {
			loadingImageView.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
			LinearInterpolator lin = new LinearInterpolator();
			// A linear interpolator keeps the spin at a constant speed instead of easing.
			anim.setInterpolator(lin);
			loadingImageView.startAnimation(anim);
		}
	}

	private void toastNetError() {
		ToastHelper.showLongToast(R.string.pim_sync_net_error_info);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_calllog_backup;
	}

	@Override
	protected void initView() {
		mTitleBar = new CommonTitleBar(this);
		mTitleBar.setCenterLabel(R.string.calllog_backup_query_title);
		mTitleBar.setTopTitleBarClickListener(this);

		mAutobackupView = (SettingsItemView) findViewById(R.id.calllog_auto_backup);

		mAutobackupView.setOnCheckBoxChangedListener(this);
		mAutobackupView.setOnItemClickListener(this);

		findViewById(R.id.calllog_backup).setOnClickListener(this);

		mCloundHistoryView = (SettingsItemView) findViewById(R.id.calllog_recenet_backups_time);
		mCloundHistoryView.setOnItemClickListener(this);
		final TextView maxCalllog = (TextView) findViewById(R.id.max_calllog);
		// Shows the server limit from getConfig, e.g. 1000 when the config holds no positive
		// value.
		maxCalllog.setText(getString(R.string.calllog_max, getConfig()));
		mLocalCountTextView = (TextView) findViewById(R.id.calllog_phone_count);
		mCloudCountTextView = (TextView) findViewById(R.id.calllog_cloud_coount);
		mDescribeText = (TextView) findViewById(R.id.describe_22);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			// A successful return whose extra says not all permissions were granted closes the
			// screen; any other result re-runs the permission check.
			if (Activity.RESULT_OK == resultCode && data != null
					&& !data.getBooleanExtra("key_all_permission_granted", false)) {
				CallLogBackupActivity.this.finish();
				break;
			}
			checkCallLogPermission();
			break;
		default:
			break;
		}
	}


	@Override
	public void onBackButtonClicked() {
		finish();
	}

	@Override
	public void onCheckBoxChanged(BaseSettingsItemView v, boolean state) {
		// Checked turns auto backup on and unchecked turns it off.
		if (state) {
			openAutoBackup();
		} else {
			closeAutoBackup();
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.calllog_backup:
			startBackup();
			break;
		case R.id.calllog_auto_backup:
			// Clicking the row flips its check box.
			boolean checked = mAutobackupView.isChecked();
			mAutobackupView.setChecked(!checked);
			break;
		case R.id.calllog_recenet_backups_time:
			getDeviceInfo();
			break;
		}
	}


	/**
	 * 创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, since the platform only accepts window feature requests
		// before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		CallLogStatusReporter statusReporter = new CallLogStatusReporter();
		// Of these types, onNotify handles 10001, 10002, 10007, 10008, 10005, 10003 and 20000;
		// 10004 and 10006 fall through to its default branch.
		statusReporter.addObserver(this, 10001, 10002, 10007, 10003, 10004, 10005, 10008, 10006, 20000);
		super.onCreate(savedInstanceState);
		mPermissionPresenter = new BatteryOptimizationHelper(this);
		mUpdateViewHandler = new CallLogBackupHandler(this);
		// The permission checker runs only when the presenter did not start a request.
		if (!mPermissionPresenter.requestPermissions(IPermission.CALL_LOG_PERMISSIONS, 7)) {
			checkCallLogPermission();
		}

	}

	@Override
	protected void onDestroy() {
		CallLogStatusReporter statusReporter = new CallLogStatusReporter();
		// Stops events from reaching this activity after it is destroyed.
		statusReporter.removeObserver(this);
		super.onDestroy();
	}

	@Override
	public void onNotify(PimEvent event) {
		switch (event.type) {
		case 10001:
			onBackupRunning(event.getLong("backup_percent"));
			break;
		case 10002:
			mManualCancel = false;
			CallLogBackupResultBean result = (CallLogBackupResultBean) event.getExtra("backup_result");
			boolean state = event.getBoolean("backup_state");
			onBackupEnd(state, event.getLong("backup_time"), result);
			break;
		case 10007:
			mManualCancel = false;
			CallLogBackupResultBean cancelResult = (CallLogBackupResultBean) event.getExtra("backup_result");
			onBackupCancelEnd(event.getLong("backup_time"), cancelResult);
			break;
		case 10008:
		// Both types only refresh the recent-backup time, and only for a positive timestamp.
		case 10005:
			long backupTime = event.getLong("backup_time");
			if (backupTime > 0)
				mCloundHistoryView.showStatusText(mDateFormat.format(new Date(backupTime)));
			break;
		case 10003:
			onBackupFail();
			break;
		case 20000:
			// Unchecked cast; onGetDevice expects a list of DeviceInfoBean.
			onGetDevice((ArrayList) event.getExtra("get_device_result"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The last process end time is shown on every resume, then the counts are refreshed.
		long currentTime = PersonalConfigStore.getInstance().getLong("calllog_process_end_time");
		if (currentTime > 0)
			mCloundHistoryView.showStatusText(mDateFormat.format(new Date(currentTime)));
		startGetCalllogCount();
	}



	/**
	 * The right title bar button has no action on this screen.
	 */
	@Override
	public void onRightButtonClicked() {
		
	}
}

/*
 * Shows which automatic backup types the account has lost privilege for, lets the user set the
 * video and file backup switches that are still allowed, and offers upgrade buttons for the lost
 * ones. initView switches off lost backup types, records the guide as shown, and fills the check
 * boxes from the current "backup" privilege through refreshBackUpStatus. After a purchase,
 * changeStateAfterBeVip reads the privilege again and ticks the switch whose upgrade button was
 * tapped, as recorded in mToBeVipType. Confirm saves the switches and sends result code 1 to the
 * caller's receiver, unless the last VIP status sync failed, in which case the button reads retry
 * and only closes the page.
 */
package com.baidu.netdisA.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.account.constant.BackupGuideUtil;
import com.baidu.netdisA.account.model.ConfigBackup;
import com.baidu.netdisA.backup.BackupPrivilegeUtils;
import com.baidu.netdisA.backup.albumbackup.AutoBackupSettings;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.HashSet;

/**
 * 备份权限变化提示页
 */
public class BackupPrivilegeChangedGuideActivity extends PrivilegeChangedGuideActivity implements View.OnClickListener{

	private static final String TAG = "BackupPrivilegeChangedGuideActivity";

	private Button mButtonConfirm;
	private CheckBox mBackupVideoCheckBox;
	private CheckBox mBackupFileCheckBox;
	private View mVideoToBeVipButton;
	private View mFileToBeVipButton;
	private View mExerciseToBeVipButton;

	private boolean mHasExercise;

	/**
	 * Records which upgrade button was tapped last: 12 for the video row, 13 for the file row, and
	 * -1 for none or the discount offer; openBackupButton reads it after a purchase.
	 */
	private Byte mToBeVipType = (byte) -1;

	/**
	 * Set by onSyncError and cleared by onChange; while it is true, the confirm button closes the
	 * page without saving or notifying the caller.
	 */
	private boolean mIsErrorWhenSyncVipStatus;

	/**
	 * 打开备份权限变化提示页
	 * @param context
	 * @param callback CallbackReceiver方式回调
	 * @param set 需要展示的备份类型
	 */
	public static void startBackupPrivilegeChangedGuideActivity(Context context, IPrivilegeChangedGuideCallback callback, HashSet<Byte> set){
		// A null context starts nothing. Extras are added only when given, so initView reads a
		// missing receiver as null and a missing set as "show both upgrade rows".
		if(context != null){
			Intent intent = new Intent(context, BackupPrivilegeChangedGuideActivity.class);
			if(callback != null){
				intent.putExtra("EXTRA_RESULT_RECEIVER", new CallbackReceiver(callback, new Handler()));
			}
			if(set != null){
				intent.putExtra("EXTRA_TYPES", set);
			}
			context.startActivity(intent);
		}
	}

	@Override
	public void onSyncError(boolean hasSuccess, int responseCode) {
		// Relabels confirm as retry before the base class handles the error, so the next tap only
		// finishes the page.
		mIsErrorWhenSyncVipStatus = true;
		mButtonConfirm.setText(R.string.privilege_changed_retry);
		super.onSyncError(hasSuccess, responseCode);
	}

	@Override
	public void onChange(int fromCode) {
		mIsErrorWhenSyncVipStatus = false;
		mButtonConfirm.setText(R.string.privilege_changed_confirm);
		super.onChange(fromCode);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_backup_privilege_changed_guide;
	}

	@Override
	protected void initView() {
        mResultReceiver = getIntent().getParcelableExtra("EXTRA_RESULT_RECEIVER");
		mButtonConfirm = (Button) findViewById(R.id.bt_confirm);
		mBackupVideoCheckBox = (CheckBox) findViewById(R.id.ck_auto_backup_video);
		mBackupFileCheckBox = (CheckBox) findViewById(R.id.ck_auto_backup_file);
		mVideoToBeVipButton = findViewById(R.id.vw_tv_to_be_vip);
		mFileToBeVipButton = findViewById(R.id.vw_file_to_be_vip);

		//仅展示那种功能丢了的
		HashSet<Byte> types = (HashSet<Byte>) getIntent().getSerializableExtra("EXTRA_TYPES");
		// Without a type set, both upgrade rows stay visible; otherwise a row is hidden unless its
		// byte is in the set, e.g. a set holding only 12 hides the file row.
		if(types != null){
			if(!types.contains((byte) 12)){
				mVideoToBeVipButton.setVisibility(View.GONE);
			}
			if(!types.contains((byte) 13)){
				mFileToBeVipButton.setVisibility(View.GONE);
			}
		}

		//关闭已失去权限的备份类型
		BackupPrivilegeUtils.disableLostBackupTypes();

		// Records the guide as shown and turns off the flag for showing it without a check.
		BackupGuideUtil.markBackupGuideShown();
		BackupGuideUtil.setShowGuideWithoutCheck(false);

		// Runs after the lost types were disabled, so the check boxes show the switched-off state.
		refreshBackUpStatus();
		mButtonConfirm.setOnClickListener(this);

		// A stored value of 1 adds the discount upgrade button and logs its exposure events;
		// mHasExercise then sends the row buttons to the other purchase codes in onClick.
		if(PersonalConfigStore.getInstance().getInt("exercise_id_when_privilege_changed", 0) == 1){

			mExerciseToBeVipButton = findViewById(R.id.vw_exercise_to_be_vip);
			mExerciseToBeVipButton.setVisibility(View.VISIBLE);
			mExerciseToBeVipButton.setOnClickListener(this);
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_privilege_changed_guide_exercise_old_user_discount_video_backup");
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_privilege_changed_guide_exercise_old_user_discount_directory_backup");
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_privilege_changed_guide_exercise_old_user_discount_banner");
			mHasExercise = true;
		} else{
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_privilege_changed_guide_video_backup");
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_privilege_changed_guide_directory_backup");
		}
	}

	@Override
	protected void finishWhenDialogDismiss() {
		//对话框关闭时不结束页面
	}

	/**
	 * 展示权限变化时，需要准确显示当前的最新开关状态
	 */
	private void refreshBackUpStatus() {
		// Without the privilege, a row is unchecked, disabled and unclickable, and only then does
		// its upgrade button get a click listener; with the privilege, the box mirrors the current
		// setting and the upgrade button's listener is removed.
		ConfigBackup configBackup = (ConfigBackup) AccountUtils.getInstance().getPrivilege("backup");

		if (!configBackup.video) {
			mBackupVideoCheckBox.setChecked(false);
			mBackupVideoCheckBox.setEnabled(false);
			mVideoToBeVipButton.setOnClickListener(this);
			mBackupVideoCheckBox.setClickable(false);
		} else{
			if (BackupPrivilegeUtils.isPhotoBackupEnabled()) {
				mBackupVideoCheckBox.setChecked(true);
			} else{
				mBackupVideoCheckBox.setChecked(false);
			}
			mBackupVideoCheckBox.setEnabled(true);
			mVideoToBeVipButton.setOnClickListener(null);
			mBackupVideoCheckBox.setClickable(true);
		}

		if (!configBackup.file) {
			mBackupFileCheckBox.setChecked(false);
			mBackupFileCheckBox.setEnabled(false);
			mFileToBeVipButton.setOnClickListener(this);
			mBackupFileCheckBox.setClickable(false);
		} else{
			if (BackupPrivilegeUtils.isFileBackupEnabled()) {
				mBackupFileCheckBox.setChecked(true);
			} else{
				mBackupFileCheckBox.setChecked(false);
			}
			mBackupFileCheckBox.setEnabled(true);
			mFileToBeVipButton.setOnClickListener(null);
			mBackupFileCheckBox.setClickable(true);
		}
	}

	/***
	 * 保存当前页面的备份开关状态
	 */
	private void saveBackupStatus() {
		// Reads the privilege again, so a switch is saved as on only if it is checked and still
		// allowed; video goes through AutoBackupSettings while file writes the file_auto_backup
		// key, and the single commit at the end persists the store.
		ConfigBackup configBackup = (ConfigBackup) AccountUtils.getInstance().getPrivilege("backup");

		if (mBackupVideoCheckBox != null) {
			//当前开关打开 , 且后台开关打开
			if (mBackupVideoCheckBox.isChecked() && configBackup.video) {
				new AutoBackupSettings().setVideoAutoBackup(true);
			} else{
				new AutoBackupSettings().setVideoAutoBackup(false);
			}
		}

		if (mBackupFileCheckBox != null) {
			//当前开关打开 , 且后台开关打开
			if (mBackupFileCheckBox.isChecked() && configBackup.file) {
				PersonalConfigStore.getInstance().putBoolean("file_auto_backup", true);
			} else{
				PersonalConfigStore.getInstance().putBoolean("file_auto_backup", false);
			}
		}

		PersonalConfigStore.getInstance().commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			// After a failed sync, the retry label only closes the page; nothing is saved and the
			// receiver is not notified.
			if(mIsErrorWhenSyncVipStatus){
				finish();
				return;
			}
			saveBackupStatus();

			if (mResultReceiver != null) {
				mResultReceiver.send(1, null);
			}

			finish();
			break;
		case R.id.vw_tv_to_be_vip:
			mToBeVipType = (byte) 12;
			// The purchase code depends on whether the discount offer is shown, e.g. 21 instead of
			// 10 for video.
			buyVip(mHasExercise ? 21 : 10);
			break;
		case R.id.vw_file_to_be_vip:
			mToBeVipType = (byte) 13;
			buyVip(mHasExercise ? 22 : 11);
			break;
		case R.id.vw_exercise_to_be_vip:
			// With -1, openBackupButton switches nothing on after this purchase.
			mToBeVipType = (byte) -1;
			buySVip(24); //超级会员
			break;
		}
	}

	@Override
	protected void changeStateAfterBeVip() {
		// Refreshes first, so the row is enabled if the new privilege allows it, then ticks the
		// box for the row the user upgraded from.
		refreshBackUpStatus();
		openBackupButton(mToBeVipType);
	}

	public void openBackupButton(Byte toBeVipType){
		ConfigBackup configBackup = (ConfigBackup) AccountUtils.getInstance().getPrivilege("backup");
		// The box is ticked only if the refreshed privilege grants that type; any other value
		// changes nothing.
		switch (toBeVipType) {
			case 12:
				if (configBackup.video) {
					mBackupVideoCheckBox.setChecked(true);
				}
				break;
			case 13:
				if (configBackup.file) {
					mBackupFileCheckBox.setChecked(true);
				}
				break;
			default:
				break;
		}

	}
}

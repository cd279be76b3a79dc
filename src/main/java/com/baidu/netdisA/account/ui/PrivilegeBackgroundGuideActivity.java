/*
 * Hosts a single dialog picked by the EXTRA_FROM byte, either a backup background guide or a VIP
 * expiry prompt, attaches a dismiss listener to it, and finishes at once when no dialog could be
 * built. The static starters build the intent, wrap an optional callback in a CallbackReceiver,
 * and add NEW_TASK when the context is not an Activity. On the expiry path, the current backup
 * settings are saved and lost backup types disabled before the prompt shows. changeStateAfterBeVip
 * restores those settings when the purchase status is 4.
 */
package com.baidu.netdisA.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.IPrivilegeChangedGuideCallback;
import com.baidu.netdisA.backup.BackupPrivilegeUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogHelper;

public class PrivilegeBackgroundGuideActivity extends PrivilegeChangedGuideActivity {

	private static final String TAG = "PrivilegeBackgroundGuideActivity";

	public static final byte FROM_BACKUP_BACKGROUND = 1;
	public static final byte FROM_VIP_OVERDUE = 2;

	/**
	 * 到期弹窗
	 */
	private Dialog buildVipOverdueDialog(Activity activity, byte vipType) {
		// Only vipType 1 or 2 selects strings; any other value returns null, which makes initView
		// finish the page.
		Dialog dialog = null;
		DialogHelper dialogHelper = new DialogHelper();
		if (vipType == 1) {
			dialog = dialogHelper.createConfirmDialogFromRes(activity,
					R.string.privilege_renew_title,
					R.string.privilege_renew_message,
					R.string.privilege_renew_status,
					R.string.privilege_renew_cancel);
		} else if (vipType == 2) {
			dialog = dialogHelper.createConfirmDialogFromRes(activity,
					R.string.privilege_vip_expired_title,
					R.string.privilege_vip_expired_message,
					R.string.privilege_renew_status,
					R.string.privilege_renew_cancel);
		}
		if (dialog != null) {
			// The dialog returned by bindDialogButtons replaces the one built above; the cancel
			// and button listeners hold this activity, and the button listener also holds the vip
			// type.
			dialog = dialogHelper.bindDialogButtons(dialog);
			dialog.setOnCancelListener(new BuyVipCancelListener(this));
			dialogHelper.setListener(new VipBuyDialogListener(this, vipType));
		}
		return dialog;
	}

	/**
	 * 备份后台引导弹窗
	 */
	private Dialog buildBackupGuideBackgroundDialog(Activity activity) {
		DialogHelper dialogHelper = new DialogHelper();
		dialogHelper.setListener(new VipOverdueDialogListener(this));
		return dialogHelper.createSimpleDialogFromRes(activity,
				R.string.privilege_guide_dialog_title,
				R.string.privilege_guide_dialog_message,
				R.string.privilege_guide_dialog_ok);
	}

	/**
	 * @param context
	 * @param callback CallbackReceiver方式回调
	 */
	public static final void startBackupBackgroundGuideActivity(Context context,IPrivilegeChangedGuideCallback callback){
		if(context != null){
			Intent intent = new Intent(context, PrivilegeBackgroundGuideActivity.class);
			// The literal 1 equals FROM_BACKUP_BACKGROUND, which initView switches on.
			intent.putExtra("EXTRA_FROM", (byte) 1);
			if(callback!=null){
				intent.putExtra("EXTRA_RESULT_RECEIVER", new CallbackReceiver(callback, new Handler()));
			}
			// A non-Activity context needs NEW_TASK to start an activity. CLEAR_TASK here also
			// is not set, matching the overdue path, which also sets only NEW_TASK.
			if(!(context instanceof Activity)){
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}


	/**
	 * 到期展示
	 * @param context
	 * @param vipType
	 * @param callback CallbackReceiver方式回调
	 */
	public static final void startVipOverdueGuideActivity(Context context,byte vipType,IPrivilegeChangedGuideCallback callback){
		if(context != null){
			// Delegates to buildVipOverdueGuideActivityIntent, so both expiry entry points share
			// the same extras and flags.
			Intent intent = buildVipOverdueGuideActivityIntent(context, vipType, callback);
			context.startActivity(intent);
		}
	}

	/**
	 * 到期展示， 需要外部自行startActivity
	 */
	public static final Intent buildVipOverdueGuideActivityIntent(Context context,byte vipType,IPrivilegeChangedGuideCallback callback) {
		Intent intent = new Intent(context, PrivilegeBackgroundGuideActivity.class);
		intent.putExtra("EXTRA_FROM", FROM_VIP_OVERDUE);
		intent.putExtra("EXTRA_VIP_TYPE", vipType);
		if(callback!=null){
			intent.putExtra("EXTRA_RESULT_RECEIVER", new CallbackReceiver(callback, new Handler()));
		}
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity;
		// callers that launch this intent themselves get the flag already set.
		if(!(context instanceof Activity)){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}


	@Override
	protected void changeStateAfterBeVip() {
		// Saved settings are restored only on the expiry path and only for status 4; the
		// background guide path changes nothing here.
		if ((mFrom == PrivilegeBackgroundGuideActivity.FROM_VIP_OVERDUE)){
			if(mBuyVipStatus == 4){
				BackupPrivilegeUtils.restoreVipOverdueSettings();
			}
		}
	}

	@Override
	protected void initView() {
		// Missing extras default to 0 for the source, which reaches the default branch and
		// finishes, and to -1 for the vip type, which makes buildVipOverdueDialog return null.
		mFrom = getIntent().getByteExtra("EXTRA_FROM", (byte) 0);
		mResultReceiver = getIntent().getParcelableExtra("EXTRA_RESULT_RECEIVER");
		byte vipType = getIntent().getByteExtra("EXTRA_VIP_TYPE", (byte)-1);
		switch (mFrom) {

		case FROM_BACKUP_BACKGROUND:
			mBuyVipDialog = buildBackupGuideBackgroundDialog(this);
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_privilege_changed_guide_background");
			break;
		case FROM_VIP_OVERDUE: //到期
			// Settings are saved before lost types are disabled, so changeStateAfterBeVip can
			// restore what the user had; the confirmation flag is committed at once.
			BackupPrivilegeUtils.saveVipOverdueSettings();
			BackupPrivilegeUtils.disableLostBackupTypes();
			PersonalConfigStore.getInstance().putBoolean("backup_has_confirm_vip_overdue", true);
			PersonalConfigStore.getInstance().commit();
			mBuyVipDialog = buildVipOverdueDialog(this, vipType);
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent("show_vip_overdue_dialog");
			break;
		default:
			finish();
			break;
		}
		// With no dialog, the page has nothing to show and finishes.
		if(mBuyVipDialog!=null){
			mBuyVipDialog.setOnDismissListener(new BackgroundGuideDismissListener(this));
			mBuyVipDialog.show();
		}else{
			finish();
		}
	}


}

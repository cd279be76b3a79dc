/*
 * Settings screen for file backup: an on/off row with a privilege hint, an image quality choice,
 * and the status fragment added beneath them. Turning the switch on or off posts OPEN_MSG or
 * CLOSE_MSG to a handler running on its own "BackupManager" thread and refreshes the fragment's
 * status. The quality choice is stored in PersonalConfigStore as file_backup_compress_image_level,
 * with 0 for original and 1 for the wide-screen option. The number of chosen backup paths, read
 * from a content provider keyed by the account, decides whether turning backup on first opens
 * BackupFileListActivity.
 */
package com.baidu.netdisA.backup.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.backup.directory.provider.BackupFilePathsUri;
import com.baidu.netdisA.cloudfile.constant.DeviceSourceConstants;
import com.baidu.netdisA.kernel.device.monitor.battery.BatteryMonitor;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.widget.PrivilegeSettingsItemVIew;
import com.baidu.netdisA.ui.widget.SettingsItemView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisA.util.ToastHelper;
import com.baidu.netdisA.widget.BaseSettingsItemView;

public class FileBackupSettingActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ICommonTitleBarClickListener,
		BaseSettingsItemView.OnCheckBoxChanged {
	private static final int OPEN_MSG = 1;
	private static final int CLOSE_MSG = 2;
	private static final String TAG = "FileBackupSettingActivity";
	private FileBackupSettingHandler mHandler;
	private PrivilegeSettingsItemVIew mFileBackupView;
	private SettingsItemView mPhotoQuality;
	private RadioButton mPhotoQualityHigh;
	private RadioButton mPhotoQualityOrigin;
	private RadioGroup mPhotoQualityRadioGroup;
	private View mSubItems;
	FileBackupFragmentView mFileBackupFragmentView;


	/**
	 * Any stored level other than 0 selects the wide-screen button. Because the group listener is
	 * attached before this runs, checking a button also calls onCheckedChanged, which writes back
	 * the same level.
	 */
	private void initQualityStatus() {
		int quality = PersonalConfigStore.getInstance().getInt(
				"file_backup_compress_image_level",
				0);
		if (quality == 0) {
			mPhotoQualityOrigin.setChecked(true);
		} else {
			mPhotoQualityHigh.setChecked(true);
		}
	}

	private void setupUi() {
		mFileBackupView = (PrivilegeSettingsItemVIew) findViewById(R.id.file_backup);
		mFileBackupView.showPrivilegeHint(R.string.change_duration_tips);
		mFileBackupView.setOnItemClickListener(this);
		mFileBackupView.setOnCheckBoxChangedListener(this);
		mPhotoQuality = (SettingsItemView) findViewById(R.id.photo_quality);
		mPhotoQuality.hideGuideArrow();
		mSubItems = findViewById(R.id.photo_quality_sub_items);
		mPhotoQualityRadioGroup = (RadioGroup) findViewById(R.id.photo_quality_radio_group);
		mPhotoQualityRadioGroup.setOnCheckedChangeListener(this);
		mPhotoQualityHigh = (RadioButton) findViewById(R.id.photo_quality_wide_screen);

		mPhotoQualityOrigin = (RadioButton) findViewById(R.id.photo_quality_origin);
		// The whole row layouts are clickable, and onClick maps each one to its radio button.
		mSubItems.findViewById(R.id.photo_quality_high).setOnClickListener(this);
		mSubItems.findViewById(R.id.photo_quality_origin_layout).setOnClickListener(this);
		mSubItems.setVisibility(View.GONE);
		initQualityStatus();
	}
	
	/**
	 * Returns the row count of the account's backup-path provider. A null cursor or any query
	 * exception gives 0, and the cursor is closed in finally on every path, including the early
	 * return.
	 */
	public int getBackupPathCount() {
		Cursor cursor = null;
		int count = 0;
		ContentResolver resolver = getContentResolver();
		Uri uri = BackupFilePathsUri.uriForBduss(AccountUtils.getInstance().getBduss());
		try {
			cursor = resolver.query(uri, null, null, null, null);
			if (cursor != null) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.file_backup_setting_activity_layout;
	}

	/**
	 * Turning on logs the event and persists KEY_FILE_BACKUP_OPEN once. With no paths chosen it
	 * opens the path picker; otherwise it shows a manual-start hint unless the battery is low. The
	 * low-power return skips the fragment refresh below.
	 */
	public void handleFileBackupCheck() {
		if (mFileBackupView.isChecked()) {
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
					"FILE_BACK_UP_TURN_ON");
			// Removing the opposite pending message first means quick on/off toggles leave only
			// the latest request queued.
			mHandler.removeMessages(CLOSE_MSG);
			mHandler.sendEmptyMessage(OPEN_MSG);

			if (!PersonalConfigStore.getInstance().getBoolean(
					"KEY_FILE_BACKUP_OPEN")) {
				PersonalConfigStore.getInstance().putBoolean(
						"KEY_FILE_BACKUP_OPEN", true);
				PersonalConfigStore.getInstance().commit();
			}
			if (getBackupPathCount() <= 0) {
				selectBackupPath();
			} else {
				if (BatteryMonitor.isLowPower()) {
					return;
				}
				String tip = getResources()
						.getString(
								R.string.backup_file_manual_start,
								DeviceSourceConstants.SOURCE_FROM_MODEL);
				ToastHelper.setAndShowLongToast(tip);
			}
			mFileBackupFragmentView.initFragmentView();
		} else {
			NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
					"FILE_BACK_UP_TURN_OFF");
			// Turning off refreshes the fragment before queuing CLOSE_MSG.
			mFileBackupFragmentView.initFragmentView();
			mHandler.removeMessages(OPEN_MSG);
			mHandler.sendEmptyMessage(CLOSE_MSG);
		}
	}

	@Override
	protected void initView() {
		// commit() runs asynchronously, so the fragment's views exist only after the transaction
		// has executed and onCreateView has run.
		mFileBackupFragmentView = new FileBackupFragmentView();
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.file_backup_container, mFileBackupFragmentView);
		ft.commit();
	}

	@Override
	public void onBackButtonClicked() {
		finish();
	}

	@Override
	public void onCheckBoxChanged(BaseSettingsItemView view, boolean isChecked) {
		handleFileBackupCheck();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.photo_quality_wide_screen:
			PersonalConfigStore.getInstance().putInt(
					"file_backup_compress_image_level",
					1);
			PersonalConfigStore.getInstance().commit();
			break;
		case R.id.photo_quality_origin:
			PersonalConfigStore.getInstance().putInt(
					"file_backup_compress_image_level",
					0);
			PersonalConfigStore.getInstance().commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_backup:
			// A tap anywhere on the backup row flips its checkbox.
			mFileBackupView.setChecked(!mFileBackupView.isChecked());
			break;
		case R.id.photo_quality_high:
			mPhotoQualityHigh.setChecked(true);
			break;
		case R.id.photo_quality_origin_layout:
			mPhotoQualityOrigin.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must be called before the base class sets up content, because window features cannot be
		// requested after that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (mTitleBar == null) {
			mTitleBar = new CommonTitleBar(this);
		}
		setupUi();
		mTitleBar.setCenterLabel(R.string.file_backup);
		mTitleBar.setTopTitleBarClickListener(this);
		// The handler thread is started here and quit in onDestroy through the handler's looper,
		// so each activity instance owns one thread.
		HandlerThread thread = new HandlerThread("BackupManager");
		thread.start();
		mHandler = new FileBackupSettingHandler(this, thread.getLooper());
		BatteryMonitor.register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(OPEN_MSG);
		mHandler.removeMessages(CLOSE_MSG);
		mHandler.getLooper().quit();
		BatteryMonitor.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-runs the switch handling when the open flag is still false but at least one backup
		// path is stored. The result then depends on whether the row is currently checked.
		if (!PersonalConfigStore.getInstance().getBoolean(
				"KEY_FILE_BACKUP_OPEN")
				&& getBackupPathCount() > 0) {
			handleFileBackupCheck();
		}
	}

	@Override
	public void onRightButtonClicked() {

	}

	public void openAndHandleFileBack() {
		mFileBackupView.setChecked(true);
	}

	public void selectBackupPath() {
		Intent intent = new Intent(FileBackupSettingActivity.this,
				BackupFileListActivity.class);
		startActivity(intent);
	}
}

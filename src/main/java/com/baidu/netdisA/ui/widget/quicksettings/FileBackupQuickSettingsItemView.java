/*
 * Quick-settings item for file backup whose checkbox works only when the account's backup
 * privilege has file set. onRefresh reads that privilege on each call. With the privilege, the
 * item is disabled with no click listener and the checkbox is usable. Without it, the checkbox is
 * locked and unchecked, and a click on the item calls the IBuyable's buyVip. set stores true only
 * when the box is checked and the privilege is held.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigBackup;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

public class FileBackupQuickSettingsItemView extends DefaultQuickSettingsItemView implements View.OnClickListener {
    public static final int REQUEST = 2;
    private static final String TAG = "FileBackupQuickSettingsItemView";
    /**
     * Assigned only after the base constructor, and so init, has run. onClick reads it at click
     * time and skips the call when it is null.
     */
    private final IBuyable mBuyalbe;

    public FileBackupQuickSettingsItemView(Context context, int serverState, String packageName, IBuyable iBuyable) {
        super(context, serverState, packageName);
        this.mBuyalbe = iBuyable;
    }

    public FileBackupQuickSettingsItemView(Context context, IBuyable iBuyable) {
        super(context);
        this.mBuyalbe = iBuyable;
    }

    public FileBackupQuickSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // When inflated from XML, the hosting context serves as the IBuyable if it implements the
        // interface.
        if (context instanceof IBuyable) {
            this.mBuyalbe = (IBuyable) context;
        } else {
            this.mBuyalbe = null;
        }
    }

    public FileBackupQuickSettingsItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (context instanceof IBuyable) {
            this.mBuyalbe = (IBuyable) context;
        } else {
            this.mBuyalbe = null;
        }
    }

    @Override
    public String[] getNeedPermission() {
        return IPermission.STORAGE_PERMISSIONS;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        this.mIntroImageView.setImageResource(R.drawable.pim_small_privileged_backup);
        this.mTitle.setText(R.string.settings_file_backup_title);
        this.mInfo.setText(R.string.settings_file_backup_intro);
        findViewById(R.id.request_permission).setVisibility(View.VISIBLE);
        // Integer.MIN_VALUE never equals REQUEST (2), so this refresh sets up the enabled state
        // without checking the box.
        onRefresh(Integer.MIN_VALUE);
        // Unchecks whatever the privilege; a defined server state given to the four-argument
        // constructor may change this afterwards.
        setChecked(false);
    }

    @Override
    public void onClick(View view) {
        if (this.mBuyalbe != null) {
            // The first argument equals REQUEST.
            this.mBuyalbe.buyVip(2, 8);
        }
    }

    @Override
    public void onRefresh(int i) {
        // The privilege object is cast to ConfigBackup, and its file flag decides which of the two
        // setups applies.
        if (((ConfigBackup) AccountUtils.getInstance().getPrivilege("backup")).file) {
            setEnabled(false);
            setOnClickListener(null);
            this.mCheckBox.setEnabled(true);
            this.mCheckBox.setClickable(true);
            // Only a refresh with REQUEST (2) checks the box automatically; any other code leaves
            // it as it is.
            if (i == 2) {
                setChecked(true);
                return;
            }
            return;
        }
        // Without the file backup privilege, a click on the item offers the purchase instead.
        setEnabled(true);
        setOnClickListener(this);
        this.mCheckBox.setEnabled(false);
        this.mCheckBox.setClickable(false);
        if (this.mCheckBox.isChecked()) {
            setChecked(false);
        }
    }

    @Override
    public void set() {
        ConfigBackup configBackup = (ConfigBackup) AccountUtils.getInstance().getPrivilege("backup");
        // True only when checked and privileged, so a checked box without the privilege saves
        // false.
        PersonalConfigStore.getInstance().putBoolean("file_backup_guide_checked", isChecked() && configBackup.file);
        if (isChecked() && configBackup.file) {
            // Level 0 is written only on the accepted path; otherwise the stored level is left
            // untouched.
            PersonalConfigStore.getInstance().putInt("file_backup_compress_image_level", 0);
        }
        PersonalConfigStore.getInstance().commit();
        if (isChecked() && configBackup.file) {
            NetdiskStatisticsLog.updateCount("accept_album_backup_all");
            NetdiskStatisticsLog.updateCount("guide_open_album_backup");
            NetdiskStatisticsLog.updateCount("choose_backup_video_photo");
            return;
        }
        // Counted both when unchecked and when the privilege is missing.
        NetdiskStatisticsLog.updateCount("guide_refuse_album_backup");
    }
}

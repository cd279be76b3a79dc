/*
 * Quick-settings item for video backup whose use depends on the account's backup privilege. When
 * the privilege allows video, the row itself is disabled and the checkbox is usable. Otherwise the
 * row becomes clickable and forwards a click to an IBuyable purchase hook, while the checkbox is
 * disabled and forced off. set() stores true only when the item is both checked and allowed, then
 * logs matching statistics; ticking the checkbox also logs a separate counter.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigBackup;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

public class VideoBackupQuickSettingsItemView extends DefaultQuickSettingsItemView
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final int REQUEST = 1;

    /**
     * Inflation constructors take the purchase hook from the context when it implements IBuyable.
     * Otherwise they leave it null, so clicks on the locked row do nothing.
     */
    public VideoBackupQuickSettingsItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof IBuyable) {
            mBuyalbe = (IBuyable) context;
        } else {
            mBuyalbe = null;
        }
    }

    public VideoBackupQuickSettingsItemView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof IBuyable) {
            mBuyalbe = (IBuyable) context;
        } else {
            mBuyalbe = null;
        }
    }

    /**
     * Programmatic constructor with an explicit purchase hook, which may be null.
     */
    public VideoBackupQuickSettingsItemView(final Context context, final IBuyable buyalbe) {
        super(context);
        mBuyalbe = buyalbe;
    }

    public VideoBackupQuickSettingsItemView(final Context context, final int layoutResID, final String requestPermission,
                                            final IBuyable buyalbe) {
        super(context, layoutResID, requestPermission);
        mBuyalbe = buyalbe;
    }

    @Override
    public String[] getNeedPermission() {
        return IPermission.STORAGE_PERMISSIONS;
    }

    @Override
    protected void init(final Context context) {
        super.init(context);
        mIntroImageView.setImageResource(2130838582);
        mTitle.setText(R.string.video_backup_quick_title);
        mInfo.setText(R.string.video_backup_quick_info);
        findViewById(R.id.qsi_parent).setVisibility(View.VISIBLE);
        onRefresh(Integer.MIN_VALUE);
        setChecked(false);
        mCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("1003090020");
        }
    }

    @Override
    public void onClick(final View v) {
        if (mBuyalbe != null) {
            mBuyalbe.buyVip(1, 7);
        }
    }

    @Override
    public void onRefresh(final int type) {
        final ConfigBackup config = (ConfigBackup) AccountUtils.getInstance().getPrivilege("backup");
        if (config.video) {
            setEnabled(false);
            setOnClickListener(null);
            mCheckBox.setEnabled(true);
            mCheckBox.setClickable(true);
            if (type == 1) {
                setChecked(true);
            }
        } else {
            setEnabled(true);
            setOnClickListener(this);
            mCheckBox.setEnabled(false);
            mCheckBox.setClickable(false);
            if (mCheckBox.isChecked()) {
                setChecked(false);
            }
        }
    }

    @Override
    public void set() {
        final ConfigBackup config = (ConfigBackup) AccountUtils.getInstance().getPrivilege("backup");
        PersonalConfigStore.getInstance().putBoolean("video_backup_guide_checked", isChecked() && config.video);
        PersonalConfigStore.getInstance().commit();
        if (isChecked() && config.video) {
            NetdiskStatisticsLog.updateCount("accept_album_backup_all");
            NetdiskStatisticsLog.updateCount("guide_open_album_backup");
            NetdiskStatisticsLog.updateCount("choose_backup_video_photo");
        } else {
            NetdiskStatisticsLog.updateCount("guide_refuse_album_backup");
        }
    }

    private final IBuyable mBuyalbe;

    private static final String TAG = VideoBackupQuickSettingsItemView.class.getSimpleName();

}

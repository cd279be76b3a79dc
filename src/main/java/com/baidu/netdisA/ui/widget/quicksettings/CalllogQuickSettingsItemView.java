/*
 * Quick-settings item for call-log backup. It requests the call-log permissions and starts
 * checked. On set it commits the choice under config_calllog_backup, then acts on it. Turning the
 * item on registers the call-log observer and then triggers an automatic backup. Turning it off
 * stops backup before unregistering the observer. Each branch also counts an open or refuse
 * statistic.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.pim.PimObserverManager;
import com.baidu.netdisA.backup.pim.calllog.CallLogBackupManager;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

public class CalllogQuickSettingsItemView extends DefaultQuickSettingsItemView implements IServerConfigable {
    private static final String TAG = "CalllogQuickSettingsItemView";

    public CalllogQuickSettingsItemView(Context context) {
        super(context);
    }

    public CalllogQuickSettingsItemView(Context context, int serverState, String packageName) {
        super(context, serverState, packageName);
    }

    public CalllogQuickSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CalllogQuickSettingsItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public String[] getNeedPermission() {
        return IPermission.CALL_LOG_PERMISSIONS;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        this.mIntroImageView.setImageResource(R.drawable.pim_small_calllog_backup);
        this.mTitle.setText(R.string.read_calllog_permission_group_title);
        this.mInfo.setText(R.string.read_calllog_permission_group_info);
        // Starts checked. A defined server state passed to the three-argument constructor is
        // applied after init, so it can override this.
        setChecked(true);
    }

    @Override
    protected void onRefresh(int requestCode) {
    }

    @Override
    public void set() {
        // The flag is committed before any backup work starts.
        PersonalConfigStore.getInstance().putBoolean("config_calllog_backup", isChecked());
        PersonalConfigStore.getInstance().commit();
        if (isChecked()) {
            // Each call builds a fresh manager object and passes the application context, not this
            // view's context.
            new PimObserverManager().sendRegisterCallLogObserver(NetDiskApplication.getAppContext());
            new CallLogBackupManager(NetDiskApplication.getAppContext()).autoBackup();
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("guide_open_calllog_backup");
        } else {
            // The off path runs in reverse order: backup is stopped first, then the observer is
            // dropped.
            new CallLogBackupManager(NetDiskApplication.getAppContext()).stopBackup();
            new PimObserverManager().sendUnregisterCallLogObserver(NetDiskApplication.getAppContext());
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("guide_refuse_calllog_backup");
        }
    }
}

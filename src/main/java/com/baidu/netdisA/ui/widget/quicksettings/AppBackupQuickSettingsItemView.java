/*
 * Quick-settings item for app backup. It shows an icon and title, requests no permissions and
 * ignores refresh requests. On set it saves the checkbox state under app_backup_guide_checked,
 * commits it and counts either an open or a refuse statistic.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

public class AppBackupQuickSettingsItemView extends DefaultQuickSettingsItemView {
    public AppBackupQuickSettingsItemView(Context context) {
        super(context);
    }

    public AppBackupQuickSettingsItemView(Context context, int serverState, String packageName) {
        super(context, serverState, packageName);
    }

    public AppBackupQuickSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AppBackupQuickSettingsItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public String[] getNeedPermission() {
        // An empty array rather than null, so callers see that no permission is needed.
        return new String[0];
    }

    @Override
    protected void init(Context context) {
        // super.init must come first: it inflates the layout and assigns mIntroImageView and
        // mTitle, which are used below.
        super.init(context);
        this.mIntroImageView.setImageResource(R.drawable.pim_small_app_backup);
        this.mTitle.setText(R.string.settings_app_backup_title);
        // Offered as stored (checked while nothing is stored); a defined server state from the
        // constructor overrides it after init.
        setChecked(PersonalConfigStore.getInstance().getBoolean("app_backup_checked", true));
    }

    @Override
    protected void onRefresh(int requestCode) {
    }

    @Override
    public void set() {
        // The choice is committed before the statistic is counted.
        PersonalConfigStore.getInstance().putBoolean("app_backup_guide_checked", isChecked());
        PersonalConfigStore.getInstance().commit();
        if (isChecked()) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("guide_open_app_backup");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("guide_refuse_app_backup");
        }
    }
}

/*
 * Quick-settings item for contact auto-backup. It requests the contacts permissions and starts
 * unchecked. On set it commits the choice under address_user_guide_checked and records statistics;
 * it starts or stops no backup here.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

public class ContactQuickSettingsItemView extends DefaultQuickSettingsItemView {
    private static final String TAG = "ContactQuickSettingsItemView";

    public ContactQuickSettingsItemView(Context context) {
        super(context);
    }

    public ContactQuickSettingsItemView(Context context, int serverState, String packageName) {
        super(context, serverState, packageName);
    }

    public ContactQuickSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ContactQuickSettingsItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public String[] getNeedPermission() {
        return IPermission.CONTACTS_PERMISSIONS;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        this.mIntroImageView.setImageResource(R.drawable.pim_small_contact_backup);
        this.mTitle.setText(R.string.contact_auto_backup);
        this.mInfo.setText(R.string.contact_auto_backup_info);
        // Stays unchecked unless the three-argument constructor later applies a defined server
        // state.
        setChecked(false);
    }

    @Override
    protected void onRefresh(int requestCode) {
    }

    @Override
    public void set() {
        PersonalConfigStore.getInstance().putBoolean("address_user_guide_checked", isChecked());
        PersonalConfigStore.getInstance().commit();
        // A checked box records two accept counts and returns early, so the refuse count is logged
        // only when the box is unchecked.
        if (isChecked()) {
            NetdiskStatisticsLog.updateCount("accept_pim_first");
            NetdiskStatisticsLog.updateCount("accept_pim");
            return;
        }
        NetdiskStatisticsLog.updateCount("guide_refuse_pim_backup");
    }
}

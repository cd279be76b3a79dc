/*
 * Quick-settings item for SMS backup: it asks for the SMS and contacts permission set and starts
 * checked. When set() runs, it saves the checkbox state under a personal config key and counts
 * either an open event or a refuse event. Construction goes through the base class, and init()
 * fills the inherited image, title and info views.
 */
package com.baidu.netdisA.ui.widget.quicksettings;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.permission.IPermission;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

public class SMSQuickSettingsItemView extends DefaultQuickSettingsItemView {

    public SMSQuickSettingsItemView(final Context context) {
        super(context);
    }

    public SMSQuickSettingsItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SMSQuickSettingsItemView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    public SMSQuickSettingsItemView(final Context context, final int layoutResID,
            final String requestPermission) {
        super(context, layoutResID, requestPermission);
    }

    @Override
    public String[] getNeedPermission() {
        return IPermission.SMS_CONTACTS_PERMISSIONS;
    }

    @Override
    protected void init(final Context context) {
        super.init(context);
        mIntroImageView.setImageResource(2130838581);
        mTitle.setText(R.string.sms_quick_setting_title);
        mInfo.setText(R.string.sms_quick_setting_info);
        setChecked(true);
    }

    @Override
    public void onRefresh(final int type) {
        // do nothing
    }

    @Override
    public void set() {
        PersonalConfigStore.getInstance().putBoolean("sms_backup_checked", isChecked());
        PersonalConfigStore.getInstance().commit();
        if (isChecked()) {
            NetdiskStatisticsLog.updateCount("guide_open_sms_backup");
        } else {
            NetdiskStatisticsLog.updateCount("guide_refuse_sms_backup");
        }
    }

    private static final String TAG = SMSQuickSettingsItemView.class.getSimpleName();

}

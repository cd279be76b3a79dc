/*
 * Settles the stranger-add-group checkbox after a change request: code 1 uses the returned RESULT
 * directly, so true means checked, and code 2 toggles the current state, after which loading mode
 * ends.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class SetStrangerAddGroupReceiver extends WeakRefResultReceiver<PrivacySettingFragment> {

    public SetStrangerAddGroupReceiver(PrivacySettingFragment t, Handler handler) {
        super(t, handler);
    }

    @Override
    protected void onResult(@NonNull PrivacySettingFragment t, int resultCode,
            Bundle resultData) {

        if (1 == resultCode) {
            t.mForbidStrangerAddGroupSetting.setChecked(resultData.getBoolean("com.baidu.netdisA.RESULT"));
        } else if (2 == resultCode) {
            // Reads the checkbox itself, not resultData, so this branch does not depend on the
            // bundle carrying RESULT.
            t.mForbidStrangerAddGroupSetting.setChecked(!t.mForbidStrangerAddGroupSetting.isChecked());
        }

        t.mForbidStrangerAddGroupSetting.switchCheckboxNormalMode();
    }
}

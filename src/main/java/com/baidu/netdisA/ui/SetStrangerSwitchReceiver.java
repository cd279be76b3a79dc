/*
 * Settles the stranger-message checkbox after a change request replies: code 1 copies the returned
 * RESULT as is, code 2 toggles the box's current state, and other codes change nothing.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class SetStrangerSwitchReceiver extends WeakRefResultReceiver<PrivacySettingFragment> {

    public SetStrangerSwitchReceiver(PrivacySettingFragment t, Handler handler) {
        super(t, handler);
    }

    @Override
    protected void onResult(@NonNull PrivacySettingFragment t, int resultCode,
            Bundle resultData) {

        if (1 == resultCode) {
            t.mForbidStrangerMsgSetting.setChecked(resultData.getBoolean("com.baidu.netdisA.RESULT"));
        } else if (2 == resultCode) {
            t.mForbidStrangerMsgSetting.setChecked(!t.mForbidStrangerMsgSetting.isChecked());
        }

        // Runs after either branch, so the checkbox leaves loading mode whatever the result code.
        t.mForbidStrangerMsgSetting.switchCheckboxNormalMode();
    }
}

/*
 * Settles the search-by-phone-number checkbox after a change request replies: code 1 takes the
 * negation of the returned RESULT, code 2 toggles the current state, and other codes leave it
 * unchanged.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class SetSearchMeByPhoneNumberSwitchReceiver extends WeakRefResultReceiver<PrivacySettingFragment> {

    public SetSearchMeByPhoneNumberSwitchReceiver(PrivacySettingFragment t, Handler handler) {
        super(t, handler);
    }

    @Override
    protected void onResult(@NonNull PrivacySettingFragment t, int resultCode,
            Bundle resultData) {

        if (1 == resultCode) {
            t.mSearchMeByPhoneNumberSetting.setChecked(!resultData.getBoolean("com.baidu.netdisA.RESULT"));
        } else if (2 == resultCode) {
            t.mSearchMeByPhoneNumberSetting.setChecked(!t.mSearchMeByPhoneNumberSetting.isChecked());
        }

        // Loading mode ends on every code, including ones the branches above ignore.
        t.mSearchMeByPhoneNumberSetting.switchCheckboxNormalMode();
    }
}

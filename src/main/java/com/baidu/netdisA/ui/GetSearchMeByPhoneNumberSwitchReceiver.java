/*
 * Handles the fetched search-by-phone-number switch for the fragment, writing the negated returned
 * flag into its checkbox and ending its loading state.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class GetSearchMeByPhoneNumberSwitchReceiver extends WeakRefResultReceiver<PrivacySettingFragment> {

    public GetSearchMeByPhoneNumberSwitchReceiver(PrivacySettingFragment t, Handler handler) {
        super(t, handler);
    }

    @Override
    protected void onResult(@NonNull PrivacySettingFragment t, int resultCode,
            Bundle resultData) {

        // Any other result code keeps the checked default from initSearchMeByPhoneNumber, but
        // loading mode still ends below.
        if (1 == resultCode) {
            t.mSearchMeByPhoneNumberSetting.setChecked(!resultData.getBoolean("com.baidu.netdisA.RESULT"));
        }

        t.mSearchMeByPhoneNumberSetting.switchCheckboxNormalMode();
    }
}

/*
 * Applies the fetched recommend-me switch to the fragment's checkbox and ends its loading state;
 * the checkbox shows the inverse of the returned boolean.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class GetRecommendMeSwitchReceiver extends WeakRefResultReceiver<PrivacySettingFragment> {

    public GetRecommendMeSwitchReceiver(PrivacySettingFragment t, Handler handler) {
        super(t, handler);
    }

    @Override
    protected void onResult(@NonNull PrivacySettingFragment t, int resultCode,
            Bundle resultData) {

        if (1 == resultCode) {
            // Only result code 1 changes the check state, and it inverts the flag: a RESULT of
            // true unchecks the box.
            t.mRecommendMeSetting.setChecked(!resultData.getBoolean("com.baidu.netdisA.RESULT"));
        }

        t.mRecommendMeSetting.switchCheckboxNormalMode();
    }
}

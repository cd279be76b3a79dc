/*
 * Handles the reply to a change of the recommend-me switch: code 1 shows the negated returned
 * flag, code 2 inverts whatever the checkbox currently shows, and loading mode always ends.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class SetRecommendMeSwitchReceiver extends WeakRefResultReceiver<PrivacySettingFragment> {

    public SetRecommendMeSwitchReceiver(PrivacySettingFragment t, Handler handler) {
        super(t, handler);
    }

    @Override
    protected void onResult(@NonNull PrivacySettingFragment t, int resultCode,
            Bundle resultData) {

        if (1 == resultCode) {
            t.mRecommendMeSetting.setChecked(!resultData.getBoolean("com.baidu.netdisA.RESULT"));
        } else if (2 == resultCode) {
            // Flips the live checkbox state, so checked becomes unchecked; the reply bundle is not
            // read on this branch.
            t.mRecommendMeSetting.setChecked(!t.mRecommendMeSetting.isChecked());
        }

        t.mRecommendMeSetting.switchCheckboxNormalMode();
    }
}

/*
 * Copies the fetched stranger-message switch straight into the fragment's checkbox when the result
 * code is 1, then ends its loading state.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class GetStrangerSwitchReceiver extends WeakRefResultReceiver<PrivacySettingFragment> {

    public GetStrangerSwitchReceiver(PrivacySettingFragment t, Handler handler) {
        super(t, handler);
    }

    @Override
    protected void onResult(@NonNull PrivacySettingFragment t, int resultCode,
            Bundle resultData) {

        // Other codes keep the unchecked default from initForbidStrangerMsgSetting.
        if (1 == resultCode) {
            t.mForbidStrangerMsgSetting.setChecked(resultData.getBoolean("com.baidu.netdisA.RESULT"));
        }

        t.mForbidStrangerMsgSetting.switchCheckboxNormalMode();
    }
}

/*
 * Applies the fetched stranger-add-group switch to the fragment's checkbox; unlike the recommend
 * and phone-number receivers, it uses the returned boolean as is, without inverting it.
 */
package com.baidu.netdisA.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class GetStrangerAddGroupReceiver extends WeakRefResultReceiver<PrivacySettingFragment> {

    public GetStrangerAddGroupReceiver(PrivacySettingFragment t, Handler handler) {
        super(t, handler);
    }

    @Override
    protected void onResult(@NonNull PrivacySettingFragment t, int resultCode,
            Bundle resultData) {

        if (1 == resultCode) {
            t.mForbidStrangerAddGroupSetting.setChecked(resultData.getBoolean("com.baidu.netdisA.RESULT"));
        }

        // Runs for every result code, so the checkbox leaves loading mode after any reply.
        t.mForbidStrangerAddGroupSetting.switchCheckboxNormalMode();
    }
}

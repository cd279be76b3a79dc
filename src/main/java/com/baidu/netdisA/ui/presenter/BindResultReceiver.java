/*
 * Receives the bind status reply for BindBankcardManager through a weak reference. Result code 1
 * reads the parcelled response into bindResponse and hands it to handleBindResponse, or stores
 * state 2 if it is absent. Code 2 stores state 2, and other codes are ignored.
 */
package com.baidu.netdisA.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.io.model.filesystem.BindBankcardResponse;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class BindResultReceiver extends WeakRefResultReceiver<BindBankcardManager> {

    BindResultReceiver(BindBankcardManager bindBankcardManager, Handler handler) {
        super(bindBankcardManager, handler);
    }

    @Override
    protected void onResult(@NonNull BindBankcardManager bindBankcardManager, int resultCode, Bundle resultData) {
        if (bindBankcardManager != null) {
            switch (resultCode) {
                case 1:
                    // The class loader is set before getParcelable so the Bundle can rebuild the
                    // BindBankcardResponse.
                    resultData.setClassLoader(BindBankcardResponse.class.getClassLoader());

                    bindBankcardManager.bindResponse = resultData.getParcelable("com.baidu.netdisA.RESULT");
                    if (null != bindBankcardManager.bindResponse) {
                        bindBankcardManager.handleBindResponse(bindBankcardManager.bindResponse);
                    } else {
                        bindBankcardManager.saveBindState(2);
                    }
                    break;
                case 2:
                    bindBankcardManager.saveBindState(2);
                    break;
                default:
                    break;
            }
        }
    }
}

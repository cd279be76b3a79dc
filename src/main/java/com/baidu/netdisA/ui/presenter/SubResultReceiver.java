/*
 * Handles the timed re-query started by checkBindState through a weak reference to
 * BindBankcardManager. Only result code 1 with a non-null response acts. It records the request
 * time, then either stores a state, drops the cached order info and tells the view false, or, for
 * status 3 or 5, keeps the cache and tells the view true.
 */
package com.baidu.netdisA.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.io.model.filesystem.BindBankcardResponse;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class SubResultReceiver extends WeakRefResultReceiver<BindBankcardManager> {

    SubResultReceiver(BindBankcardManager bankcardManager, Handler handler) {
        super(bankcardManager, handler);
    }

    @Override
    protected void onResult(@NonNull BindBankcardManager bankcardManager, int resultCode, Bundle resultData) {
        switch (resultCode) {
            case 1:
                resultData.setClassLoader(BindBankcardResponse.class.getClassLoader());

                bankcardManager.bindResponse = resultData.getParcelable("com.baidu.netdisA.RESULT");
                if (null != bankcardManager.bindResponse) {
                    // The time is stamped before branching, so every parsed reply restarts the
                    // 30-minute wait in checkBindState; a missing response leaves the old time.
                    PersonalConfigStore.getInstance().putLong("bind_bankcard_last_request_time", System.currentTimeMillis());
                    PersonalConfigStore.getInstance().commit();

                    // Status 0 stores state 3, and any code other than 3 or 5 stores 0. Statuses 3
                    // and 5 leave the stored state unchanged.
                    if (bankcardManager.bindResponse.statusCode == 0) {
                        bankcardManager.saveBindState(3);
                        PersonalConfigStore.getInstance().remove("bind_bankcard_order_info");
                        PersonalConfigStore.getInstance().commit();
                        bankcardManager.bindView.handlerViewChange(false);
                    } else if (bankcardManager.bindResponse.statusCode != 3 && 5 != bankcardManager.bindResponse.statusCode) {
                        bankcardManager.saveBindState(0);
                        PersonalConfigStore.getInstance().remove("bind_bankcard_order_info");
                        PersonalConfigStore.getInstance().commit();
                        bankcardManager.bindView.handlerViewChange(false);
                    } else {
                        bankcardManager.bindView.handlerViewChange(true);
                    }
                }
                break;
            default:
                break;
        }
    }
}

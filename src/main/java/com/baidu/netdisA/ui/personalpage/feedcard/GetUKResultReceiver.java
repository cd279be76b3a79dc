/*
 * Receives the account's uk and passes it to a user-info request, whose receiver then loads the
 * first feed page.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.personalpage.service.PersonalPageService;

class GetUKResultReceiver extends WeakRefResultReceiver<FeedListFragment> {
    GetUKResultReceiver(FeedListFragment refObject, Handler handler) {
        super(refObject, handler);
    }

    @Override
    protected void onResult(@NonNull FeedListFragment persObj, int resultCode, Bundle resultData) {
        // Failure or a finished activity ends the chain quietly.
        if (persObj.getActivity() == null || persObj.getActivity().isFinishing() || resultCode != 1) {
            return;
        }
        final String defaultUk = resultData.getString("com.baidu.netdisA.RESULT");
        PersonalPageService.getUserInfo(persObj.getContext(),
                new GetUserInfoResultReceiver(persObj, new Handler()), defaultUk, false);
    }
}

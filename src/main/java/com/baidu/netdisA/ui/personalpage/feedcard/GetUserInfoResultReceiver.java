/*
 * Ends the uk lookup chain: success requests the first feed page, and failure clears mIsRefreshing
 * so a later tap can refresh again.
 */
package com.baidu.netdisA.ui.personalpage.feedcard;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class GetUserInfoResultReceiver extends WeakRefResultReceiver<FeedListFragment> {
    GetUserInfoResultReceiver(FeedListFragment refObject, Handler handler) {
        super(refObject, handler);
    }

    @Override
    protected void onResult(@NonNull FeedListFragment persObj, int resultCode, Bundle resultData) {
        if (persObj.getActivity() == null || persObj.getActivity().isFinishing()) {
            return;
        }
        if (resultCode == 1) {
            persObj.getDynamicFeedListFromServerWithPullDown();
        } else {
            persObj.mIsRefreshing = false;
        }
    }
}

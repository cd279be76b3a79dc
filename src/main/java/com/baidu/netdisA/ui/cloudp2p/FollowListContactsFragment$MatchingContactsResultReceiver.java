package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.util.ToastHelper;

class FollowListContactsFragment$MatchingContactsResultReceiver extends WeakRefResultReceiver {

    FollowListContactsFragment$MatchingContactsResultReceiver(FollowListContactsFragment reference, Handler handler) {
        super(reference, handler);
    }

    protected void onResult(@NonNull FollowListContactsFragment reference, int resultCode,
                            Bundle resultData) {
        // Any result ends the wait, so a later empty load shows the empty page directly.
        reference.mIsNetworkFinish = true;

        // Code 2 is the error path. The empty page replaces loading only if the loader has already
        // returned no rows.
        if (resultCode == 2) {
            if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
                ToastHelper.showLongToast(R.string.web_find_no_net);
            }
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_follow_list_tab_contact_data_error");
            if (reference.mIsLoaderNoData) {
                reference.showEmptyPage();
            }
        } else if (resultCode == 1) {
            // A missing key reads as false and is handled like a failed match.
            final boolean isSuccess = resultData.getBoolean("com.baidu.netdisA.RESULT");
            if (!isSuccess && reference.mIsLoaderNoData) {
                reference.showEmptyPage();
            }
        }

    }

    @Override
    protected void onResult(Object reference, int resultCode, Bundle resultData) {
        // Bridges the untyped callback to the typed handler.
        onResult((FollowListContactsFragment) reference, resultCode, resultData);
    }

}

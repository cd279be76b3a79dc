package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.cloudp2p.FollowListTabActivity;

class ActivitySkipForShareFileHelper$DiffRelationFollowResultReceiver extends ResultReceiver {
    final ActivitySkipForShareFileHelper helper;

    ActivitySkipForShareFileHelper$DiffRelationFollowResultReceiver(
            ActivitySkipForShareFileHelper maos) {
        // The Handler binds to the creating thread's looper, and onReceiveResult runs there.
        super(new Handler());
        helper = maos;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // resultCode is not checked. Followers are queried again from the provider after the
        // fetch.
        super.onReceiveResult(resultCode, resultData);
        helper.dismissLoading();
        Activity activity = helper.activityRef.get();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        if (helper.hasFollowers(activity)) {
            FollowListTabActivity.startFollowListTabActivity(activity, helper.extras);
        } else {
            // With still no followers, the tab at index 1 opens instead. This key stays in the
            // shared extras.
            helper.extras.putInt("EXTRA_TAB_INDEX_KEY", 1);
            FollowListTabActivity.startFollowListTabActivity(activity, helper.extras);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_sharefile_contactfollows_show");
            return;
        }
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_sharefile_baiduyunfollows_show");
    }
}

/*
 * Opens the follow-list screen for sharing a file. It shows a loading dialog, then counts the
 * current account's follow list through the content provider. If any exist, FollowListTabActivity
 * starts at once. If none exist and the network is up, a relation sync starts, and
 * DiffRelationFollowResultReceiver re-checks the count when the result comes back; with no
 * network, the screen opens directly. The activity is held weakly, and the extras bundle is shared
 * with the receiver, which may add a tab index to it.
 */
package com.baidu.netdisA.ui.cloudp2p.pickfile;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.provider.FollowlistUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.cloudp2p.FollowListTabActivity;
import com.baidu.netdisA.ui.widget.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * 网盘页文件分享至云分发页面的跳转帮助类.
 */
class ActivitySkipForShareFileHelper {

    /**
     * 跳转Activity的弱引用.
     */
    final WeakReference<Activity> activityRef;

    /**
     * Passed to every FollowListTabActivity start. The receiver may add EXTRA_TAB_INDEX_KEY to it.
     */
    Bundle extras;
    private Dialog loadingDialog;

    /**
     * Holds a strong reference back to this helper, so the helper lives as long as the service
     * keeps the receiver.
     */
    final private ResultReceiver followResultReceiver = new DiffRelationFollowResultReceiver(this);

    // ///////// Ctr //////////
    ActivitySkipForShareFileHelper(Activity activityContext, Bundle extras) {
        activityRef = new WeakReference<Activity>(activityContext);
        this.extras = extras;
        if (null != extras) {
            if (extras.isEmpty()) {
            }
        }
    }

    /**
     * Shows the dialog only when the activity is the top activity and not finishing. Otherwise
     * loadingDialog keeps its previous value.
     */
    private void showLoading(String msg, Activity activity) {
        if (activity == BaseActivity.getTopActivity()) {
            if (!activity.isFinishing()) {
                loadingDialog = LoadingDialog.show(activity, msg);
                loadingDialog.setOnKeyListener(new HelperKeyListener(this));
            }
        }
    }

    /**
     * Runs a COUNT(*) query for the current account's follow list on the calling thread. A null
     * cursor, an empty cursor or any exception gives false, and the cursor is closed in finally.
     */
    final boolean hasFollowers(Activity activity) {
        boolean rtn = false;
        Cursor cr = null;
        try {
            cr = activity.getContentResolver().query(
                    FollowlistUris.followUri(AccountUtils.getInstance().getBduss()),
                    new String[] {
                        "COUNT(*)"
                    }, null, null, null);
            if (null == cr) {
                return rtn;
            }
            int count = cr.moveToFirst() ? cr.getInt(0) : 0;
            if (count > 0) {
                rtn = true;
            }
        } catch (Exception exception) {
            exception.getMessage();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }
        return rtn;
    }

    /**
     * Returns true only if the dialog was showing and has now been dismissed.
     */
    final boolean dismissLoading() {
        boolean visible = null != loadingDialog && loadingDialog.isShowing();
        if (visible) {
            loadingDialog.dismiss();
        }
        return visible;
    }

    /**
     * Returns quietly if the weakly held activity is gone or finishing.
     */
    void openFollowList() {
        Activity activity = activityRef.get();
        if (null == activity || activity.isFinishing()) {
            return;
        }

        String hintTips = activity.getResources().getString(R.string.cloudp2p_getfollowinglist);
        showLoading(hintTips, activity);

        if (hasFollowers(activity)) {
            dismissLoading();

            FollowListTabActivity.startFollowListTabActivity(activity, extras);
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_sharefile_baiduyunfollows_show");
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_guide_to_follow_list_tab");
        } else {
            if (NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
                // The loading dialog stays up until the receiver's callback dismisses it.
                CloudP2pServiceLauncher.diffRelation(activity, followResultReceiver);
            } else {
                dismissLoading();
                FollowListTabActivity.startFollowListTabActivity(activity, extras);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_sharefile_baiduyunfollows_show");
            }
        }
    }

    static class DiffRelationFollowResultReceiver extends ResultReceiver {
        final ActivitySkipForShareFileHelper helper;

        DiffRelationFollowResultReceiver(
                ActivitySkipForShareFileHelper maos) {
            // new Handler() binds to the looper of the constructing thread, so results arrive on
            // that thread, which must have a looper.
            super(new Handler());
            helper = maos;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            helper.dismissLoading();
            Activity activity = helper.activityRef.get();
            if (null == activity || activity.isFinishing()) {
                return;
            }
            // Re-counts after the sync. With followers, the default tab opens.
            if (helper.hasFollowers(activity)) {
                FollowListTabActivity.startFollowListTabActivity(activity, helper.extras);
            } else {
                // Still no followers after the sync, so the screen opens at tab index 1.
                helper.extras.putInt("EXTRA_TAB_INDEX_KEY", 1);
                FollowListTabActivity.startFollowListTabActivity(activity, helper.extras);
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_sharefile_contactfollows_show");
                return;
            }
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("guide_sharefile_baiduyunfollows_show");
        }
    }
}

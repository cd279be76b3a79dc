/*
 * Transfer button handler that takes the files chosen on the current page's fragment and passes
 * them to the activity's transfer method. When no group exists yet, it counts a statistics event
 * first.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;

import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.ui.localfile.p2pshare.P2PShareFileBaseFragment;

class P2PShareTransferClickListener implements View.OnClickListener {

    final P2PShareActivity activity;

    P2PShareTransferClickListener(P2PShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        P2PShareFileBaseFragment fragment = (P2PShareFileBaseFragment) activity.mFileFragmentPageAdapter.getItem(activity.mCurrentIndex);
        if (GroupManager.getInstance().getGroup() == null) {
            NetdiskStatisticsLog.updateCount("MTJ_6_2_0_090");
        }
        // When the fragment is null, the transfer is skipped.
        if (fragment != null) {
            activity.transfer(fragment.getTransmitFiles());
        }
    }
}

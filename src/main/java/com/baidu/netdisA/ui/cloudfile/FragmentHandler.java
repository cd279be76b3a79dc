/*
 * Turns numeric message codes into actions on the netdisk fragment: finishing a share, refreshing,
 * reloading by sort rule or closing the activity. The fragment is held through a weak reference,
 * so a queued message cannot keep a destroyed fragment alive. Any message that arrives after the
 * fragment has been collected is dropped. The no-argument Handler constructor binds this handler
 * to the looper of the thread that creates it.
 */
package com.baidu.netdisA.ui.cloudfile;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.cloudfile.storage.state.SortRulePrefs;
import com.baidu.netdisA.transfer.task.TransferTask;
import com.baidu.netdisA.ui.share.BaseShareController;

import java.lang.ref.WeakReference;

class FragmentHandler extends Handler {
    private final WeakReference<MyNetdiskFragment> fragmentRef;

    FragmentHandler(final MyNetdiskFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        MyNetdiskFragment fragment = fragmentRef.get();
        if (fragment != null) {
            // SHARE_FINISHED_MESSAGE finishes sharing, 1090 refreshes (in the safe box also an
            // upload that ended in STATE_FINISHED, 102), 5008 and 5011 reload with the stored sort
            // rule, and 200 and 201 close the activity.
            switch (msg.what) {
                case BaseShareController.SHARE_FINISHED_MESSAGE:
                    fragment.onShareFinished();
                    break;
                case 102:
                    // Both conditions must hold: a 102 message with any other arg2, or one
                    // received outside the safe box, is consumed without a refresh.
                    if (msg.arg2 == TransferTask.STATE_FINISHED && fragment.mIsInSafeBox) {
                        fragment.refresh();
                    }
                    break;
                case 1090:
                    fragment.refresh();
                    break;
                case 5008:
                case 5011:
                    // A new SortRulePrefs reads the sort type stored at message time, so a rule
                    // saved elsewhere, for example by SortMenuListener, is the one applied.
                    SortRulePrefs sortSettings = new SortRulePrefs();
                    fragment.refreshListBySort(sortSettings.getSortType());
                    break;
                case 200:
                case 201:
                    // Closes the activity only while the fragment is still attached.
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

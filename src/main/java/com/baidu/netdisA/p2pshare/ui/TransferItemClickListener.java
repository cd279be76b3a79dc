/*
 * Handles a click on a transfer row's action control, choosing by the transfer state captured when
 * the row was bound. State 2 retries the task and state 1 pauses it; both run as Runnables on the
 * adapter's mSingleThreadExecutor, not on the click thread. State 4 opens the recorder.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.view.View;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;

import java.util.ArrayList;

class TransferItemClickListener implements View.OnClickListener {

    final BaseTransferTask item;
    /**
     * Fixed when the listener is built, so a click acts on the state the row showed at bind time,
     * not on the task's current state.
     */
    final int transferState;
    final TransferItemViewHolder holder;
    /**
     * Used only in state 4, as the key into adapter.mGroupChildMap.
     */
    final int position;
    final BaseTransferListAdapter adapter;

    TransferItemClickListener(final BaseTransferListAdapter adapter, int transferState, BaseTransferTask item,
                              int position, TransferItemViewHolder holder) {
        this.adapter = adapter;
        this.transferState = transferState;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        new StringBuilder().append("onClick transferstate=").append(transferState);
        if (2 == transferState) {
            NetdiskStatisticsLog.recordEvent("MTJ_6_2_0_062");
            // The statistics event is recorded before the work is queued.
            adapter.mSingleThreadExecutor.execute(new TransferStartTask(this));
        } else if (1 == transferState) {
            NetdiskStatisticsLog.recordEvent("MTJ_6_2_0_061");
            adapter.mSingleThreadExecutor.execute(new TransferStopTask(this));
        } else if (3 == transferState) {
        } else if (4 == transferState) {
            // State 4 opens the recorder at the group mGroupChildMap holds for this child
            // position and the child position kept as the row view's Integer tag. State 3 does
            // nothing.
            final int groupPosition = adapter.mGroupChildMap.get(position);
            // Read at click time from the row view's tag, so it reflects the position last bound
            // to that view.
            final Integer childPosition = (Integer) holder.itemView.getTag();
            adapter.openRecorder(item, groupPosition, childPosition);
        }
    }

}

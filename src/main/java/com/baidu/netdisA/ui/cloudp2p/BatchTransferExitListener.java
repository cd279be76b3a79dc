/*
 * Confirm-dialog handler for leaving the batch transfer task list. OK sends the batch transfer
 * broadcast, returns RESULT_OK with a result intent, then closes the activity; cancel does
 * nothing.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;

import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

class BatchTransferExitListener implements DialogCtrListener {
    final BatchTransferTaskListActivity activity;

    BatchTransferExitListener(BatchTransferTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelBtnClick() {
    }

    @Override
    public void onOkBtnClick() {
        CloudP2pServiceLauncher.sendBatchTransferBroadcast(activity);
        Intent intent = new Intent();
        // The extra key is the activity's class name, and its value is whether the copy-by-user
        // fragment reports that a batch transfer has begun.
        intent.putExtra("BatchTransferTaskListActivity",
                activity.mBatchTransferCopyByUserFragment.getIsBatchTransferBegining());
        activity.setResult(Activity.RESULT_OK, intent);

        activity.finish();
    }
}

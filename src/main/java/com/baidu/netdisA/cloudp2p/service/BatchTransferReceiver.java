/*
 * On any broadcast it receives, sets its owning job's stopRequested flag, which makes that job's
 * status polling loop end after its current round.
 */
package com.baidu.netdisA.cloudp2p.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatchTransferReceiver extends BroadcastReceiver {
    final BatchTransferMsgAndTagJob owner;

    BatchTransferReceiver(BatchTransferMsgAndTagJob owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.stopRequested = true;
    }
};

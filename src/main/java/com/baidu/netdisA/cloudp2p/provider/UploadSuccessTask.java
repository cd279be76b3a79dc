/*
 * Runs once scheduled on a Timer: it deletes messages through the owner, then counts a group or
 * people upload success.
 */
package com.baidu.netdisA.cloudp2p.provider;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.util.TimerTask;

/**
 * Timer task run after an upload succeeds; records the upload success statistic
 */
class UploadSuccessTask extends TimerTask {

    final long firstId;

    final long secondId;

    final int uploadType;

    final CloudP2PProviderHelper owner;

    /**
     * first and second are stored as firstId and secondId and passed to deleteMessages in that
     * order.
     */
    UploadSuccessTask(CloudP2PProviderHelper owner, long first, long second, int uploadType) {
        this.owner = owner;
        this.firstId = first;
        this.secondId = second;
        this.uploadType = uploadType;
    }

    @Override
    public void run() {
        // Deletion comes first; if deleteMessages throws, the success count is not recorded.
        owner.deleteMessages(firstId, secondId, uploadType);
        // type 1 is a group upload
        if (uploadType == 1) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                    "cloudp2p_upload_success_group");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                    "cloudp2p_upload_success_people");
        }
    }

}

/*
 * Handles the two buttons of a cancel-upload confirmation for one message: OK stops that message's
 * upload, removes the message from the conversation and logs a statistics event split by group or
 * person, while Cancel does nothing.
 */
package com.baidu.netdisA.ui.cloudp2p;

import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.manager.DialogCtrListener;

import java.util.HashSet;

class CancelUploadDialogListener implements DialogCtrListener {
    final ConversationAdapter holder;
    final long messageId;

    CancelUploadDialogListener(ConversationAdapter holder, long messageId) {
        this.holder = holder;
        this.messageId = messageId;
    }

    @Override
    public void onOkBtnClick() {
        // The id goes into a one-element set because both cancelUploads and deleteMessages take
        // sets; the upload is stopped before its message row is deleted.
        HashSet<Long> idSet = new HashSet<Long>(1);
        idSet.add(messageId);
        UploadManager.getInstance().cancelUploads(idSet);
        holder.activity.deleteMessages(idSet);
        if (holder.isGroup) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "cloudp2p_upload_cancel_group");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                    "cloudp2p_upload_cancel_people");
        }
    }

    @Override
    public void onCancelBtnClick() {
    }
}

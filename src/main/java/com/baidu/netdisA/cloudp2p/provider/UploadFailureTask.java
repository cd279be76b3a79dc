/*
 * Counts an upload failure statistic for one message. It looks up the latest local share row for
 * the message, checks that row's state, and then looks for any row in state 106 before counting a
 * group or people failure. The three resolver queries run in order, each cursor is closed in a
 * finally block, and a null cursor or a failed step ends the run without counting.
 */
package com.baidu.netdisA.cloudp2p.provider;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.netdisA.kernel.storage.db.Column;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * Runnable that records upload failure statistics
 */
class UploadFailureTask implements Runnable {

    final long messageId;

    final long groupId;

    final int messageType;

    final CloudP2PProviderHelper owner;

    final ContentResolver resolver;

    /**
     * The argument order is messageId, messageType, groupId, which differs from the order in which
     * the fields are declared.
     */
    UploadFailureTask(CloudP2PProviderHelper owner, ContentResolver resolver, long messageId,
            int messageType, long groupId) {
        this.owner = owner;
        this.resolver = resolver;
        this.messageId = messageId;
        this.messageType = messageType;
        this.groupId = groupId;
    }

    /**
     * at first, query the localshare item of this message,
     * then check whether its state is 106 or 110;
     * if so, and an item of this message has state 106,
     * count log "cloudp2p_upload_failed_group" or "cloudp2p_upload_failed_people"
     */
    @Override
    public void run() {
        // Takes the _id of the latest row for this message, ordering rows by _id descending.
        Cursor countCursor = resolver.query(LocalShareUris.buildLocalShareUri(owner.accountKey),
                new String[] {
                        new Column("_id").getName()
                },
                "msg_id=? AND msg_type=? AND group_id_conversation_uk=?", new String[] {
                        String.valueOf(messageId), String.valueOf(messageType),
                        String.valueOf(groupId)
                }, "_id DESC");
        // The resolver may return null; nothing is counted then.
        if (countCursor == null) {
            return;
        }
        int lastIndexOfUpload = -1;
        try {
            if (countCursor.moveToFirst()) {
                // The _id is read as an int. An exception while reading leaves -1, which stops the
                // task below.
                lastIndexOfUpload = countCursor.getInt(0);
            }
        } catch (Exception e) {
            lastIndexOfUpload = -1;
        } finally {
            countCursor.close();
        }

        // -1 means no row matched or reading failed.
        if (lastIndexOfUpload < 0) {
            return;
        }
        // Re-queries that single row by _id, so only the latest row's state decides; an older row
        // in state 106 or 110 alone does not lead to counting.
        Cursor isAbortOrEncrptyFailedCursor = resolver.query(
                LocalShareUris.buildLocalShareUri(owner.accountKey), new String[] {
                    "_id"
                }, "_id=? AND (state=? OR state=?)", new String[] {
                        String.valueOf(lastIndexOfUpload),
                        "106",
                        "110"
                }, null);
        if (isAbortOrEncrptyFailedCursor == null) {
            return;
        }
        boolean isAbortOrEncryptFailed;
        try {
            isAbortOrEncryptFailed = isAbortOrEncrptyFailedCursor.getCount() > 0;
        } catch (Exception e) {
            isAbortOrEncryptFailed = false;
        } finally {
            isAbortOrEncrptyFailedCursor.close();
        }

        if (!isAbortOrEncryptFailed) {
            return;
        }
        // Counting needs both conditions: the latest row is in 106 or 110, and at least one row is
        // in 106. For example, a latest row in 110 with an earlier row in 106 is counted, while a
        // latest row in 110 with no row in 106 is not.
        Cursor cursor = resolver
                .query(
                        LocalShareUris.buildLocalShareUri(owner.accountKey),
                        new String[] {
                            "_id"
                        },
                        "msg_id=? AND msg_type=? AND group_id_conversation_uk=? AND state=?",
                        new String[] {
                                String.valueOf(messageId),
                                String.valueOf(messageType),
                                String.valueOf(groupId),
                                "106"
                        }, null);
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.getCount() > 0) {
                // type 1 is a group upload
                if (1 == messageType) {
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                            "cloudp2p_upload_failed_group");
                } else {
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                            "cloudp2p_upload_failed_people");
                }
            }
        } catch (Exception e) {
            // statistics only, failures are ignored
        } finally {
            cursor.close();
        }
    }

}

/*
 * Represents an upload task built from one row of the local share table. The constructor copies
 * the chat-message columns onto the task: message id and type, group or conversation key, fsid,
 * server file name, quality and upload id. createTransmitter then wires these into a resumable PCS
 * upload. UploadTaskLoader creates the task from a cursor with its own projection, and later
 * refreshes quality and uploadId through bindTaskFields. The status callback is given the task's
 * values at the moment the transmitter is created.
 */
package com.baidu.netdisA.cloudp2p.uploads;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.netdisA.cloudp2p.provider.LocalShareUris;
import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.task.UploadTask;
import com.baidu.netdisA.transfer.transmitter.PcsUploadTransmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.impl.UploadRateCalculator;
import com.baidu.netdisA.transfer.transmitter.wifisetting.ConfigDetectionSwitcher;

public class MessageUploadTask extends UploadTask {
    public long msgId;
    /**
     * This value is also the upload type in the status callback, where 1 selects the group
     * statistics events; UploadTask uses it the same way to pick the group notify URI.
     */
    public int msgType;
    public long groupId;
    /**
     * Passed as the status callback's pendingId argument, which the callback keeps as fileSize and
     * forwards to onUploadCreated.
     */
    public long fsid;

    /**
     * Every column is optional. A field is set only when the cursor has the column; otherwise it
     * keeps its default, 0 or the superclass value. An empty server_filename leaves
     * baseFileName as it was.
     */
    public MessageUploadTask(Context context, Cursor cursor, String identity, String bizId,
                             ITransferCalculable calculator, IMinosAgent minosAgent) {
        super(context, cursor, identity, bizId, calculator, minosAgent);

        int tmp = cursor.getColumnIndex("msg_id");
        if (tmp >= 0) {
            msgId = cursor.getLong(tmp);
        }
        tmp = cursor.getColumnIndex("msg_type");
        if (tmp >= 0) {
            msgType = cursor.getInt(tmp);
        }
        tmp = cursor.getColumnIndex("group_id_conversation_uk");
        if (tmp >= 0) {
            groupId = cursor.getLong(tmp);
        }
        tmp = cursor.getColumnIndex("fsid");
        if (tmp >= 0) {
            fsid = cursor.getLong(tmp);
        }
        tmp = cursor.getColumnIndex("server_filename");
        if (tmp >= 0) {
            String filename = cursor.getString(tmp);
            if (!TextUtils.isEmpty(filename)) {
                this.baseFileName = filename;
            }
        }

        tmp = cursor.getColumnIndex("quality");
        if (tmp >= 0) {
            quality = cursor.getInt(tmp);
        }

        tmp = cursor.getColumnIndex("upload_id");
        if (tmp >= 0) {
            uploadId = cursor.getString(tmp);
        }


    }

    @Override
    protected Transmitter createTransmitter(ContentResolver resolver, P2PCallbackImpl callback, OnP2PTaskListener listener) {
        TransmitConfig config = new TransmitConfigBuilder()
                .setResumable(true)
                .setWifiDetectionSwitcher(new ConfigDetectionSwitcher())
                .setRateCalculator(new UploadRateCalculator())
                .setStatusCallback(new MessageUploadTaskSCImpl(resolver, ownerId, taskId, msgId, msgType, localUrl, remoteUrl, groupId, fsid, size, baseFileName))
                .setTransferCalculator(calculable)
                .setMinosAgent(minosAgent)
                .build();
        // ownerId is both the identity for the local-share URI and the status callback's source
        // path.
        return new PcsUploadTransmitter(taskId, localUrl, remoteUrl, baseFileName, config, resolver, LocalShareUris.buildLocalShareUri(ownerId),
                ownerId, uploadDir, 1, this.uploadId);
    }
}

/*
 * Represents one upload job, built either from a row of the upload-task table or from explicit
 * local and destination paths, and turns it into a PcsUploadTransmitter when the scheduler asks
 * for one. The cursor constructor reads the override, quality and upload id columns only where the
 * row has them. createTransmitter combines those fields with the owner, the upload directory and
 * the injected calculator and agent to configure the transmitter. It also stores the result in the
 * inherited transmitter field before returning it.
 */
package com.baidu.netdisA.transfer.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisA.transfer.transmitter.PcsUploadTransmitter;
import com.baidu.netdisA.transfer.transmitter.TransmitConfig;
import com.baidu.netdisA.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisA.transfer.transmitter.Transmitter;
import com.baidu.netdisA.transfer.transmitter.p2p.OnP2PTaskListener;
import com.baidu.netdisA.transfer.transmitter.p2p.P2PCallbackImpl;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.impl.UploadRateCalculator;
import com.baidu.netdisA.transfer.transmitter.statuscallback.task.UploadStatusCallback;
import com.baidu.netdisA.transfer.transmitter.wifisetting.ConfigDetectionSwitcher;

public class UploadTask extends TransferTask {
    /**
     * Defaults to 1 when no constructor overrides it; createTransmitter turns overriding on only
     * for the value 0.
     */
    public int needOverride = 1;

    protected final String ownerId;
    protected final String uploadDir;
    final protected IMinosAgent minosAgent;
    public int quality;
    public String uploadId;
    protected ITransferCalculable calculable;

    public UploadTask(Context context, Cursor cursor, String ownerId, String uploadDir,
            ITransferCalculable calculable, IMinosAgent minosAgent) {
        super(context, cursor);

        this.ownerId = ownerId;
        this.uploadDir = uploadDir;

        // getColumnIndex returns -1 for an absent column, so each optional column is read only
        // when present; otherwise needOverride stays 1, quality 0 and uploadId null.
        int needOverrideIndex = cursor.getColumnIndex("need_override");
        if (needOverrideIndex >= 0) {
            needOverride = cursor.getInt(needOverrideIndex);
        }

        int qualityIndex = cursor.getColumnIndex("quality");
        if (qualityIndex >= 0) {
            quality = cursor.getInt(qualityIndex);
        }

        int uploadIdIndex = cursor.getColumnIndex("upload_id");
        if (uploadIdIndex >= 0) {
            uploadId = cursor.getString(uploadIdIndex);
        }

        this.calculable = calculable;
        this.minosAgent = minosAgent;
    }

    /**
     * Builds a task without a database row: uploadId stays null and no transfer calculator or
     * agent is attached, so the config built later carries null for both.
     */
    public UploadTask(Context context, String localPath, String destPath,
            String ownerId, String uploadDir,
            int needOverride, int quality) {
        super(context, localPath, destPath);

        this.ownerId = ownerId;
        this.uploadDir = uploadDir;
        this.needOverride = needOverride;
        this.quality = quality;
        calculable = null;
        this.minosAgent = null;
    }

    @Override
    protected Transmitter createTransmitter(ContentResolver resolver, P2PCallbackImpl callback,
            OnP2PTaskListener listener) {

        TransmitConfig config = new TransmitConfigBuilder().setResumable(true)
                .setWifiDetectionSwitcher(new ConfigDetectionSwitcher())
                .setRateCalculator(new UploadRateCalculator())
                .setStatusCallback(new UploadStatusCallback(resolver, ownerId, taskId))
                .setMinosAgent(minosAgent)
                .setTransferCalculator(calculable)
                .build();

        // The transmitter reports against this owner's all-tasks URI and receives the stored
        // uploadId, which is null for tasks created by the path constructor.
        PcsUploadTransmitter pcsTransmitter = new PcsUploadTransmitter(taskId, localUrl, remoteUrl, baseFileName, config,
                resolver, UploadTasks.allUriWithBduss(ownerId),
                ownerId, uploadDir, 1, uploadId);

        // The default needOverride of 1 passes false; only 0 passes true.
        pcsTransmitter.setOverride(needOverride == 0);

        transmitter = pcsTransmitter;


        return transmitter;
    }

}

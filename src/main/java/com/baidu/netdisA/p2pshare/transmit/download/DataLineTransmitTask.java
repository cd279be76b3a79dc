/*
 * Variant of HttpDownloadTask for the data line source. It reads a source type and a stored eTag,
 * builds the URL with the extra info passed through Decryptor.decrypt with the certificate sign
 * key and Base64 encoding, plus a file index and session id, and saves each new ETag to the
 * database. It logs its own success and failure events, and on completion broadcasts that all
 * tasks finished once no group member has an active transfer.
 */
package com.baidu.netdisA.p2pshare.transmit.download;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.encode.Decryptor;
import com.baidu.netdisA.p2pshare.GroupManager;
import com.baidu.netdisA.p2pshare.cert.CertManager;
import com.baidu.netdisA.p2pshare.transmit.TransmitBroadcaster;
import com.baidu.netdisA.p2pshare.transmit.UrlBuilder;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

public class DataLineTransmitTask extends HttpDownloadTask {

    public DataLineTransmitTask(Context context) {
        super(context);
    }
    @Override
    protected void initSegmentCount() {
        // Runs inside HttpDownloadTask's constructor before its TransferDao is built, so 2 selects
        // the DAO type; the segments array still has one slot.
        segmentCount = 2;
    }

    @Override
    public void loadFromCursor(Cursor mCursor) {
        // Must be read before super.loadFromCursor, because that builds the URL through
        // buildExtraUrl, which uses sourceType.
        sourceType = mCursor.getInt(20);
        eTag = mCursor.getString(25);
        super.loadFromCursor(mCursor);
    }

    @Override
    protected String buildExtraUrl(String relativePath) {
        new StringBuilder("extra befor ").append(extraInfo);
        byte[] key = CertManager.getInstance().getSignKey();
        // RC4 is symmetric: the server side reverses this with Decryptor.decrypt after Base64 decoding.
        String encryptExtra = Base64Codec.encode(Decryptor.decrypt(extraInfo.getBytes(), key));
        // remotePath, loaded from column 19, is sent as the session id.
        return new UrlBuilder(relativePath).withExtra(encryptExtra).withFileIndex(sourceType).withSessionId(remotePath).build();
    }

    @Override
    protected void reportFailure() {
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("dataline_receive_files_failed", String.valueOf(errorCode));
    }

    @Override
    protected void setState(int state) {
        super.setState(state);
        // super.setState runs first, so the success event is logged after the row is marked
        // finished.
        if (state == 4) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("dataline_receive_files_success");
        }
    }

    public void setETag(String etag) {
        // RangeDownloader passes every response's ETag header here, which may be missing; empty
        // values are not written.
        if (!TextUtils.isEmpty(etag)) {
            database.updateHttpEtag(context, taskId, etag);
        }
    }

    @Override
    protected void onComplete() {
        // Reached from the base setState(4) after the row is marked finished.
        if (!database.hasActiveTransfers(context, GroupManager.getMemberIds())) {
            TransmitBroadcaster.broadcastAllTasksFinished();
        }
    }
}

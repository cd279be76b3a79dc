package com.baidu.netdisA.ui.cloudp2p.download;

import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.task.VideoDownloadTask;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;

/**
 * Download task of a file received in a cloud-p2p conversation (smooth-video row of video type 4).
 * The loader hands it the message columns (from_uk, group_id_conversation_uk, message_id,
 * message_type, share_fid) through setRangeInfo; the transmitter is chosen as for VideoDownloadTask.
 */
public class CloudP2pDownloadTask extends VideoDownloadTask {

    public CloudP2pDownloadTask(String localPath, String remoteUrl, long fileSize, int type,
            IRateLimitable rateLimiter, String uid, String sourceKey,
            ITransferCalculable calculable, IMinosAgent minosAgent) {
        super(localPath, remoteUrl, fileSize, type, rateLimiter, uid, sourceKey, calculable, minosAgent);
    }
}

package com.baidu.netdisA.transfer.task.process.cursor.download;

import android.database.Cursor;

import com.baidu.netdisA.log.transfer.ITransferCalculable;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.transfer.transmitter.ratelimiter.IRateLimitable;

/**
 * Download task built whole from a download-task row of transmitter_type "5"; it reads the row
 * and chooses its transmitter as DownloadTask does.
 */
public class TransferCursorTask extends DownloadTask {

    public TransferCursorTask(Cursor cursor, IRateLimitable rateLimiter, String userId, String sourceKey,
            ITransferCalculable transferCalculator, IMinosAgent minosAgent) {
        super(cursor, rateLimiter, userId, sourceKey, transferCalculator, minosAgent);
    }
}

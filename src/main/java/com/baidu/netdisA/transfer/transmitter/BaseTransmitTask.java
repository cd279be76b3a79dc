package com.baidu.netdisA.transfer.transmitter;

import com.baidu.netdisA.log.ILogGenerator;
import com.baidu.netdisA.log.transfer.InstantSpeedReporter;
import com.baidu.netdisA.log.transfer.TransferLogReporter;
import com.baidu.netdisA.log.transfer.TypedFileTransferLog;
import com.baidu.netdisA.minosagent.transfer.MapMinosIdGenerator;
import com.baidu.netdisA.minosagent.transfer.MinosIdGeneratorBase;

public abstract class BaseTransmitTask extends Transmitter {

    protected ILogGenerator logGenerator;

    protected TypedFileTransferLog transferLog;

    protected final MinosIdGeneratorBase transferRecorder;

    public BaseTransmitTask(int mTaskIndex, TransmitConfig mTransmitConfig) {
        super(mTaskIndex, mTransmitConfig);
        logReporter = new TransferLogReporter();
        logGenerator = new InstantSpeedReporter();
        transferRecorder = new MapMinosIdGenerator();
    }

    @Override
    protected void updateOffset(long bytesWritten, long flushMillis) {
        offsetSize += bytesWritten;
        // A negative flushMillis leaves the stored field unchanged, but the raw argument is still
        // passed to statistics below.
        if (flushMillis >= 0) {
            this.flushMillis = flushMillis;
        }
        if (statistics != null) {
            statistics.setOffsetSize(offsetSize);
            statistics.setFlushMillis(flushMillis);
            // The instant-speed log is reported at most once: logGenerator is cleared after the
            // first report with a positive speed, so later calls skip this block.
            if (logGenerator != null && transferLog.isOffsetReached(offsetSize)) {
                instantSpeed = transferLog.getInstantSpeed();
                if (instantSpeed > 0) {
                    Transmitter.reportLog(logGenerator
                            , transferLog);
                    logGenerator = null;
                }
            }
        }
        // A progress callback returning zero or less asks the transfer to stop. The offset has
        // already been advanced.
        if (callbacks != null && callbacks.getProgressCallback() != null
                && callbacks.getProgressCallback().onProgress(offsetSize, flushMillis) <= 0) {
            requestStop();
        }
        StringBuilder inf = new StringBuilder();
        inf.append("calculate mOffsetSize:").append(offsetSize);
    }
}

/*
 * Adds transfer logging and progress reporting to Transmitter. The constructor builds the
 * reporters and the id generator, and reads an optional agent from the config. start calls
 * ensureParentDirectory before it hands over to Transmitter.start. updateOffset adds each written
 * chunk to offsetSize and feeds the total into the transfer log. It sends the speed log once and
 * asks the status callback whether to go on. finishTransferLog stamps the end time and hands the
 * log to logReporter.
 */
package com.baidu.netdisA.transfer.transmitter;

import com.baidu.netdisA.log.ILogGenerator;
import com.baidu.netdisA.log.transfer.InstantSpeedReporter;
import com.baidu.netdisA.log.transfer.TransferLogReporter;
import com.baidu.netdisA.log.transfer.TypedFileTransferLog;
import com.baidu.netdisA.minosagent.IMinosAgent;
import com.baidu.netdisA.minosagent.transfer.MapMinosIdGenerator;
import com.baidu.netdisA.minosagent.transfer.MinosIdGeneratorBase;

public abstract class BaseTransmitTask extends Transmitter {

    protected ILogGenerator logGenerator;

    protected TypedFileTransferLog transferLog;

    /**
     * Gives the transfer id used in agent logs; subclasses ask it with the destination path.
     */
    protected final MinosIdGeneratorBase transferRecorder;

    /**
     * Reports the whole transfer's log when it ends.
     */
    protected ILogGenerator logReporter;

    /**
     * Average speed once the first 4 MiB were moved (reported once through logGenerator).
     */
    protected long instantSpeed;

    /**
     * Content log of the transfer's steps; null when the config has no agent.
     */
    protected final IMinosAgent minosAgent;

    public BaseTransmitTask(int mTaskIndex, TransmitConfig mTransmitConfig) {
        super(mTaskIndex, mTransmitConfig);
        logReporter = new TransferLogReporter();
        logGenerator = new InstantSpeedReporter();
        transferRecorder = new MapMinosIdGenerator();
        // A null config gives a null agent, so subclasses check minosAgent before they log.
        minosAgent = mTransmitConfig == null ? null : mTransmitConfig.getMinosAgent();
    }

    /**
     * Makes the folder the file is written to; runs before each start.
     */
    protected void ensureParentDirectory() {
    }

    @Override
    public void start() {
        // Runs before super.start so the folder exists before any write; the base version does
        // nothing.
        ensureParentDirectory();
        super.start();
    }

    /**
     * Closes the transfer log and reports it.
     */
    protected void finishTransferLog() {
        // Nothing is reported when no transfer log was set up.
        if (transferLog != null) {
            transferLog.setEndTimeMillis(System.currentTimeMillis());
            reportLog(logReporter, transferLog);
        }
    }

    @Override
    protected void updateOffset(long bytesWritten, long flushMillis) {
        offsetSize += bytesWritten;
        // A negative flushMillis keeps the last stored value, and Math.max below then passes 0 to
        // the callback; the log still receives the raw argument.
        if (flushMillis >= 0) {
            this.flushMillis = flushMillis;
        }
        if (transferLog != null) {
            transferLog.setRecvBytes(offsetSize);
            transferLog.setCurrentRate(flushMillis);
            // logGenerator becomes null after its one report, so the speed log goes out once per
            // task; while the average is still 0 it is tried again on later chunks.
            if (logGenerator != null && transferLog.checkSpeedLimit(offsetSize)) {
                instantSpeed = transferLog.getSpeedLimitedAverage();
                if (instantSpeed > 0) {
                    Transmitter.reportLog(logGenerator
                            , transferLog);
                    logGenerator = null;
                }
            }
        }
        // A callback result of 0 or less requests a stop; with no config or no callback the task
        // keeps running.
        if (transmitConfig != null && transmitConfig.getStatusCallback() != null
                && transmitConfig.getStatusCallback().updateProgress(offsetSize, Math.max(flushMillis, 0L)) <= 0) {
            requestStop();
        }
        StringBuilder inf = new StringBuilder();
        inf.append("calculate mOffsetSize:").append(offsetSize);
    }
}

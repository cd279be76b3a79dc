package com.baidu.netdisA.transfer.transmitter;

import com.baidu.netdisA.log.ILogField;
import com.baidu.netdisA.log.ILogGenerator;
import com.baidu.netdisA.log.LogManager;
import com.baidu.netdisA.transfer.transmitter.constant.TransferMessages;
import com.baidu.netdisA.transfer.transmitter.throwable.Retry;
import com.baidu.netdisA.transfer.transmitter.throwable.StopRequestException;

/**
 * Moves the bytes of one transfer task on its own thread. Subclasses do the transfer in transmit;
 * this base keeps the stop flag, the offset reached and the retry count.
 */
public abstract class Transmitter {

    /**
     * Failed attempts allowed before onRetry gives up.
     */
    protected static final int MAX_RETRY_COUNT = 3;

    protected final int taskId;

    protected final TransmitConfig transmitConfig;

    protected volatile boolean stopped;

    /**
     * Bytes of the file already transferred.
     */
    protected long offsetSize;

    /**
     * Rate (bytes per second) given with the last progress report that measured one.
     */
    protected long flushMillis;

    protected int retryCount;

    /**
     * Bytes moved since this start and the time spent, for the speed log.
     */
    protected long downloadedBytes;

    protected long elapsedTime;

    public Transmitter(int taskId, TransmitConfig transmitConfig) {
        this.taskId = taskId;
        this.transmitConfig = transmitConfig;
    }

    /**
     * Does the transfer on the calling thread; block is the part to move, or null for all of it.
     */
    protected abstract void transmit(TransmitBlock block);

    public void start() {
        stopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                transmit(null);
            }
        }, "Transmitter-" + taskId).start();
    }

    public void pause() {
        stopped = true;
    }

    public void resume() {
        stopped = false;
    }

    public void cancel(boolean mayInterruptTask) {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    protected void requestStop() {
        stopped = true;
    }

    /**
     * Ends the current speed measurement; the next one starts from nothing.
     */
    protected void stopRateCalculation() {
        if (transmitConfig != null && transmitConfig.getRateCalculator() != null) {
            transmitConfig.getRateCalculator().reset();
        }
    }

    /**
     * Ends the attempt when a pause or cancel has been asked for.
     */
    protected void checkStop() throws StopRequestException {
        if (stopped) {
            throw new StopRequestException(103, TransferMessages.getMessage(103));
        }
    }

    /**
     * Lets the attempt run again until MAX_RETRY_COUNT attempts failed; then the task stops with
     * the error of the last one.
     */
    protected void onRetry(Retry e) throws StopRequestException {
        if (retryCount >= MAX_RETRY_COUNT) {
            throw new StopRequestException(e.errorCode, e.getMessage(), e);
        }
        retryCount++;
    }

    /**
     * Adds bytesWritten to the offset and reports it with the current rate (bytes per second;
     * negative when none was measured) to the status callback, whose answer goes to onProgressAnswer.
     */
    protected void updateOffset(long bytesWritten, long rate) {
        offsetSize += bytesWritten;
        if (rate >= 0) {
            this.flushMillis = rate;
        }
        if (transmitConfig != null && transmitConfig.getStatusCallback() != null) {
            onProgressAnswer(transmitConfig.getStatusCallback().updateProgress(offsetSize, Math.max(rate, 0L)));
        }
    }

    /**
     * The status callback's answer to a progress report (the rows it updated); here the transfer goes on
     * whatever it is (the seed upload's callback always answers 0).
     */
    protected void onProgressAnswer(int answer) {
    }

    /**
     * Hands a transfer log to the log manager, which builds its text with generator and reports it.
     */
    public static void reportLog(ILogGenerator generator, ILogField log) {
        new LogManager().addLogTask(generator, log);
    }

    /**
     * Rate of the last progress report that measured one, in bytes per second.
     */
    public long getRate() {
        return flushMillis;
    }

    public long getOffsetSize() {
        return offsetSize;
    }
}

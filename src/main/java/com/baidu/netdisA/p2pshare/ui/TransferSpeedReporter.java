/*
 * Turns a stream of transferred-byte counts into a smoothed speed string stored for one task. Each
 * sendSpeedMessage call posts a timestamped message, and handleMessage either resets the window or
 * adds the sample to it. Once the window spans at least one second, the rate is smoothed by a
 * RateCalculator of size 10, formatted as size per second and written through the TransferDao. The
 * window fields change only inside handleMessage.
 */
package com.baidu.netdisA.p2pshare.ui;

import android.content.Context;

import com.baidu.netdisA.kernel.util.FileSizeFormatter;
import com.baidu.netdisA.p2pshare.provider.TransferDao;
import com.baidu.netdisA.transfer.transmitter.ratecaculator.impl.RateCalculator;
import com.baidu.netdisA.transfer.transmitter.util.msghandler.IMessageHandler;
import com.baidu.netdisA.transfer.transmitter.util.msghandler.Message;
import com.baidu.netdisA.transfer.transmitter.util.msghandler.MessageHandler;

public class TransferSpeedReporter implements IMessageHandler {

    /**
     * Bytes added since the last report.
     */
    private long sumSize = 0;

    /**
     * Together with maxTime, bounds the sample times in the current window; 0 means no sample has
     * been seen yet.
     */
    private long minTime = 0;

    private long maxTime = 0;

    private long taskId;

    private RateCalculator rateCalculator;

    private Context context;

    private MessageHandler messageHandler;

    private TransferDao provider;

    public TransferSpeedReporter(Context context, long taskId, TransferDao provider) {
        this.taskId = taskId;
        rateCalculator = new RateCalculator(10);
        this.context = context;
        messageHandler = new MessageHandler(this);
        this.provider = provider;
    }

    private void reset() {
        sumSize = 0;
        minTime = 0;
        maxTime = 0;

        rateCalculator.reset();
    }

    // Accumulates sizes and reports a rate once the covered time span reaches one second
    private void doCalculate(long size, long time, boolean needCallback) {
        new StringBuilder("doCalculate deltaSize = ").append(size).append(" time = ").append(time);

        sumSize += size;

        if (0 == minTime) {
            minTime = time;
        } else if (minTime > time) {
            minTime = time;
        }

        if (0 == maxTime) {
            maxTime = time;
        } else if (maxTime < time) {
            maxTime = time;
        }

        // For samples at 1000 ms and 2200 ms, deltaTime is 1200. The sum is then reported over
        // 1200 ms and the window starts again at 2200.
        long deltaTime = maxTime - minTime;

        if (deltaTime >= 1000) {
            sendCallback(sumSize, deltaTime);
            sumSize = 0;
            minTime = maxTime;
        } else if (needCallback) {
            // A forced report under one second divides by a full second, so 500 bytes seen over
            // 300 ms counts as 500 B/s. The sum is kept for the next window.
            sendCallback(sumSize, 1000);
        }
    }

    private void sendCallback(long sumSize, long pulseInterval) {
        new StringBuilder("sendCallback sumSize = ").append(sumSize).append(" pulseInterval = ").append(pulseInterval);

        long rate = 0;
        if (0 != pulseInterval) {
            // Bytes per second: for example, 3000 bytes over 1500 ms gives 2000. A zero interval
            // leaves the rate at 0.
            rate = (1000 * sumSize) / pulseInterval;
        }
        long smoothRate = rateCalculator.calculate(rate);
        String sizeStr = FileSizeFormatter.formatFileSize(smoothRate);
        String speedStr = sizeStr + "/s";
        provider.updateSpeedRate(context, taskId, speedStr);
    }

    public void reportSpeed(long size, long extra) {
        sendSpeedMessage(size, false);
    }

    public void sendSpeedMessage(long size, boolean needCallback) {
        long timeStamp = System.currentTimeMillis();
        // The handler may return a used message. All of its fields are overwritten here,
        // needCallback included.
        SpeedMessage msg = (SpeedMessage) messageHandler.obtainMessage();
        if (msg == null) {
            msg = new SpeedMessage(this, size, timeStamp);
        } else {
            msg.setSize(size);
            msg.setTime(timeStamp);
            msg.setState(100);
        }
        msg.setNeedCallback(needCallback);
        messageHandler.sendMessage(msg);
    }


    @Override
    public void handleMessage(Message msg) {
        SpeedMessage realMsg = (SpeedMessage) msg;
        if (100 == realMsg.state) {
            doCalculate(realMsg.size, realMsg.time, realMsg.needCallback);
        } else {
            reset();
        }
    }
}

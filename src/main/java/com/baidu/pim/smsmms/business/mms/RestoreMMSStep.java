/*
 * Restores MMS messages by passing them to a SyncMessageProcessor, created on first use, which
 * downloads attachments and saves each message. The processor reports each message's success or
 * error back into the step's totals. Both entry points, a JSON array and a list of parsed
 * messages, share that one processor, which is built with the progress segment available at that
 * moment. onCancel stops and clears it, so a later call builds a new one.
 */
package com.baidu.pim.smsmms.business.mms;

import com.baidu.common.tool.Logger;
import com.baidu.common.tool.progress.ProgressSegment;
import com.baidu.pim.PimConfig;
import com.baidu.pim.smsmms.business.IMessage.IMessageData;
import com.baidu.pim.smsmms.business.IMessage.MsgType;
import com.baidu.pim.smsmms.business.MessageProcessor;
import com.baidu.pim.smsmms.business.MessageRestoreWorker;
import com.baidu.pim.smsmms.business.RestoreStepBase;

import java.util.List;

import org.json.JSONArray;

/**
 * 
 * 进行MMS的实际还原操作
 */
public class RestoreMMSStep extends RestoreStepBase {
    private static final String TAG = "RestoreMMSStep";
    private MessageProcessor processor;
    private ProgressSegment processorProgress;
    public RestoreMMSStep(PimConfig config, MessageRestoreWorker worker, String target) {
        super(config, MsgType.TYPE_MMS, worker, target);
    }
    @Override
    protected boolean recoverMessage(JSONArray array) {
        if (processor == null) {
            // Segment 3 of the worker's progress stays bound to the processor for its lifetime,
            // even if later calls arrive through saveMessages with another segment.
            ProgressSegment progress = mWorker.getProgress(3);
            processorProgress = progress;
            processor = new SyncMessageProcessor(progress, new MessageBeanDelegate() {
                @Override
                public void recordError(int increment) {
                    addErrorCount(increment); 
                }
                
                @Override
                public void recordSuccess(int increment) {
                    addSuccessCount(increment);
                }
            });
        }
        processor.process(array); // ignore the return value
        // Returns false on every call, whatever the processor saved.
        return false; 
    }
    
    /**
     * fire progress when data is restored to db.
     * 
     * @param list all messages will be restored.
     * @param progress progress for current sender.
     */
    public void saveMessages(List<IMessageData> list, ProgressSegment progress) {
        Logger.debug(TAG, "begin save to DB.");
        long begin = System.currentTimeMillis();
        if (processor == null) {
            processorProgress = progress;
            processor = new SyncMessageProcessor(progress, new MessageBeanDelegate() {
                @Override
                public void recordError(int increment) {
                    addErrorCount(increment); 
                }
                
                @Override
                public void recordSuccess(int increment) {
                    addSuccessCount(increment);
                }
            });
        }
        
        processor.process(list);
        long cost = System.currentTimeMillis() - begin;
        Logger.debug(TAG, "end save to DB:" + cost + "ms");
        // Advances by the full list size once process() returns, unless the processor already
        // reports into this segment.
        if (progress != processorProgress) {
            progress.advance(list.size());
        }
    }

    @Override
    public void onCancel() {
        // try to cancel the processor if it is still restoring.
        if (processor != null) {
            // The new processor built on a later call starts its content-length total from zero.
            processor.cancel();
            processor = null;
        }
    }

    /**
     * 消息实体操作委托
     */
    interface MessageBeanDelegate {
        /**
         * Called once per message, with 1, to feed addErrorCount and addSuccessCount.
         */
        public void recordError(int errorCount);
        public void recordSuccess(int successCount);
    }
}

/*
 * Saves MMS messages one at a time, each through MMSHandler.process, which downloads the parts and
 * writes the message. Both process overloads read their input in order and stop on a volatile
 * cancel flag, checked in the loop condition and again inside each pass. Each item attempted is
 * reported to the delegate as exactly one success or one error. mTotalContentLength adds up the
 * totals the handler returns across calls.
 */
package com.baidu.pim.smsmms.business.mms;

import com.baidu.common.tool.Logger;
import com.baidu.common.tool.progress.ProgressSegment;
import com.baidu.pim.smsmms.bean.mms.MMSDataBean;
import com.baidu.pim.smsmms.business.IMessage.IMessageData;
import com.baidu.pim.smsmms.business.MessageProcessor;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责处理解析后的彩信消息
 */
class SyncMessageProcessor implements MessageProcessor {
    private static final String TAG = SyncMessageProcessor.class.getName(); 
    
    private long mTotalContentLength = 0;
    private ProgressSegment mProgress;
    /**
     * Written by cancel(), possibly from another thread, and read in the loops, hence volatile.
     */
    volatile private boolean mCanceled = false;
    private MMSHandler mHandler = null;
    private RestoreMMSStep.MessageBeanDelegate mMessageBean; 
    
    public SyncMessageProcessor(ProgressSegment progress, RestoreMMSStep.MessageBeanDelegate mms) {
        this.mProgress = progress;
        this.mMessageBean = mms;
        mHandler = new MMSHandler();
    }
    /**
     * 取消处理，在后台task被取消或者sdcard空间不足的时候需要停止小文件的处理
     */
    @Override
    public void cancel() {
        // The handler's pool is stopped before the flag is set; the loop then leaves at its next
        // check.
        mHandler.cancel();
        mCanceled = true;
    }

    public final long getTotalContentLength() {
        return mTotalContentLength;
    }
    
    /**
     * 
     * @param list all messages which will be saved to db.
     */
    @Override
    public void process(List<IMessageData> list) {
        int size = list.size();
        Logger.debug(TAG, "recoverMessage mms count--------" + size);
        
        boolean saved = false;
        // The loop condition stops between items once cancelled.
        for(int i = 0; i < size && !mCanceled; i++) {
            saved = false;
            try {
                Logger.debug(TAG, "saving MMS:" + (i+1) + "/" + size + " now size:" + mTotalContentLength);
                IMessageData msgData = list.get(i);
                // A non-MMS item throws ClassCastException here; it is caught below and recorded
                // as one error.
                MMSDataBean msgBean = (MMSDataBean)msgData;
                // Checked again because cancel() may run after the loop condition was tested;
                // break inside try still runs finally, so the item is recorded as an error.
                if (mCanceled) {
                    Logger.debug(TAG, "canceled--------");
                    break;
                    
                } else {
                    mTotalContentLength += mHandler.process(msgBean);
                    saved = true;
                    // Progress moves only on this path; an item that throws records an error
                    // without incrementing.
                    mProgress.increment();
                }
            }catch (Exception e) {
                Logger.logThrowable(e);
                
            }
            finally {
                if (saved) {
                    mMessageBean.recordSuccess(1);
                    
                } else {
                    mMessageBean.recordError(1);
                    
                }
            }
        }
    }
    
    @Override
    public void process(JSONArray array) {
        Logger.debug(TAG, "recoverMessage mms count--------" + array.length());
        boolean saved = false;
        int size = array.length();
        for (int i = 0; i < size && !mCanceled; i++) {
            saved = false;
            try {
                // Any exception is caught and logged here, and the finally block records an
                // error.
                JSONObject msgData = array.getJSONObject(i);
                if (msgData != null) {
                    Logger.debug(TAG, "saving MMS:" + (i+1) + "/" + size + " now size:" + mTotalContentLength);
                    // Building the bean from JSON may throw; the exception is logged and the item
                    // counted as an error.
                    MMSDataBean msgBean = new MMSDataBean(msgData);
                    if (mCanceled) {
                        Logger.debug(TAG, "canceled--------");
                        break;
                        
                    } else {
                        mTotalContentLength += mHandler.process(msgBean);
                        saved = true;
                    }
                }
                // Also reached for a null entry, which the finally block records as an error; an
                // exception skips this, so a failed entry does not advance progress.
                mProgress.increment();
            }catch (Exception e) {
                Logger.logThrowable(e);
                
            }finally {
                if (saved) {
                    mMessageBean.recordSuccess(1);
                    
                } else {
                    mMessageBean.recordError(1);
                    
                }
            }
        }
    }
}

/*
 * Restores a mixed JSON array of SMS and MMS records by grouping each run of consecutive records
 * of the same type into one batch and handing it to the matching type-specific step's
 * saveMessages(). The message count is the sum of both handlers' counts. Cancellation is not
 * handled by onCancel(), which does nothing; instead the worker's cancel flag is checked after
 * each batch is saved. recoverMessage() logs exceptions instead of throwing them and returns false
 * on every path.
 */
package com.baidu.pim.smsmms.business;

import android.content.Context;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.common.tool.progress.ProgressSegment;
import com.baidu.pim.PimConfig;
import com.baidu.pim.smsmms.bean.mms.MMSDataBean;
import com.baidu.pim.smsmms.bean.sms.SMSDataBean;
import com.baidu.pim.smsmms.business.IMessage.MsgType;
import com.baidu.pim.smsmms.business.mms.RestoreMMSStep;
import com.baidu.pim.smsmms.business.sms.RestoreSMSStep;
import com.baidu.pim.smsmms.cfg.IConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 恢复短信和彩信Step
 * 
 * 
 */
public class RestoreAllStep extends RestoreStepBase {

    private static final String TAG = "RestoreAllStep";

    private RestoreMMSStep mMMSHandler;

    private RestoreSMSStep mSMSHandler;

    /**
     * to the RestoreAllStep.
     * @param config       配置信息
     * @param worker       对应的Worker
     * @param smsHandler   短信恢复Step
     * @param mmsHandler   彩信恢复Step
     */
    public RestoreAllStep(PimConfig config, MessageRestoreWorker worker, String key, RestoreSMSStep smsHandler,
            RestoreMMSStep mmsHandler) {
        super(config, MsgType.TYPE_All, worker, key);
        mMMSHandler = mmsHandler;
        mSMSHandler = smsHandler;
    }

    /**
     * Reads the "type" field; any value other than "sms" or "mms", including a missing one, gives
     * TYPE_All, which recoverMessage skips.
     */
    private static MsgType getType(JSONObject jobj) {
        MsgType type = MsgType.TYPE_All;
        String typeStr = jobj.optString("type");
        if ("sms".equals(typeStr)) {
            type = MsgType.TYPE_SMS;
        } else if ("mms".equals(typeStr)) {
            type = MsgType.TYPE_MMS;
        }
        return type;
    }

    /**
     * get the count of the all sms and mms.
     *
     * @return int 总条数
     */
    @Override
    public int getDataCount() {
        // The sum is cached once it is nonzero; if both handlers report 0 it is recomputed on
        // every call.
        if (mMessageCount == 0) {
            mMessageCount += mMMSHandler.getDataCount();
            mMessageCount += mSMSHandler.getDataCount();
        }
        return mMessageCount;
    }

    @Override
    public void onCancel() {
    }

    /**
     * 恢复所有消息，连续的同类消息成批保存
     */
    @Override
    protected boolean recoverMessage(JSONArray jobdetail) {
        try {
            // The same progress segment is passed to both the SMS and the MMS saver.
            ProgressSegment segment = mWorker.getProgress(5);
            Context ctx = ServiceLocator.getInstance().get(IConfig.class).getApplicationContext();
            // A raw list that holds beans of one type only, either SMSDataBean or MMSDataBean,
            // until it is flushed.
            List msgs = new ArrayList();
            MsgType activeType = MsgType.TYPE_All;
            MsgType curType = MsgType.TYPE_All;

            int len = jobdetail.length();
            for (int i = 0; i < len; i++) {
                JSONObject jobj = jobdetail.getJSONObject(i);
                if (null == jobj) {
                    continue;
                }
                curType = getType(jobj);
                if (curType == MsgType.TYPE_All) {
                    continue;
                }

                // A change of type flushes the run collected so far. Example: sms, sms, mms, sms
                // is saved as [2 SMS], [1 MMS], then [1 SMS] by the final flush after the loop.
                if (curType != activeType && msgs.size() > 0) {
                    Logger.debug(TAG, "saving Message:" + (i + 1) + "/" + len);
                    switch (activeType) {
                        case TYPE_SMS:
                            // 保存短信
                            mSMSHandler.saveMessages(msgs, segment);
                            break;
                        case TYPE_MMS:
                            // 保存彩信
                            mMMSHandler.saveMessages(msgs, segment);
                            break;
                    }
                    msgs.clear();
                    // Cancellation is checked only right after a batch is saved; the list is
                    // already cleared at that point, so the final flush after the loop saves
                    // nothing.
                    if (mWorker.mCancel) {
                        Logger.debug(TAG, "canceled--------");
                        break;
                    }
                }
                activeType = curType;

                Object data = null;
                switch (curType) {
                    case TYPE_SMS:
                        data = new SMSDataBean(ctx, jobj);
                        break;
                    case TYPE_MMS:
                        data = new MMSDataBean(jobj);
                        break;
                }

                if (data != null) {
                    msgs.add(data);
                }
            }

            // Saves the trailing run, which the loop never flushes because no later type change
            // follows it.
            if (msgs.size() > 0) {
                switch (activeType) {
                    case TYPE_SMS:
                        // 保存短信
                        mSMSHandler.saveMessages(msgs, segment);
                        break;
                    case TYPE_MMS:
                        // 保存彩信
                        mMMSHandler.saveMessages(msgs, segment);
                        break;
                }
            }
        } catch (JSONException e) {
            Logger.logThrowable(e);
        } catch (Exception e) {
            Logger.logThrowable(e);
        }

        return false;
    }
}

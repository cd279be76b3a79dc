/*
 * Restores SMS messages from a JSON array into the phone's SMS content provider as a single batch
 * write. recoverMessage turns each JSON object into an SMSDataBean and hands the list to
 * saveMessages. saveMessages times the write and advances the progress segment. saveSmsToDB
 * gathers each bean's provider operation and applies them together. Results go to the base class's
 * counters: addSuccessCount when the batch completes, or setErrorCode plus addFailCount with one
 * failure response per message when it does not.
 */
package com.baidu.pim.smsmms.business.sms;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.common.tool.progress.ProgressSegment;
import com.baidu.pim.PimConfig;
import com.baidu.pim.smsmms.bean.MsgResponseBean;
import com.baidu.pim.smsmms.bean.sms.SMSDataBean;
import com.baidu.pim.smsmms.business.IMessage.IMessageData;
import com.baidu.pim.smsmms.business.IMessage.MsgType;
import com.baidu.pim.smsmms.business.MessageRestoreWorker;
import com.baidu.pim.smsmms.business.RestoreStepBase;
import com.baidu.pim.smsmms.cfg.IConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreSMSStep extends RestoreStepBase {
    private static final String TAG = "RestoreSMSStep";
    public RestoreSMSStep(PimConfig pimConfig, MessageRestoreWorker task, String posturl) {
        super(pimConfig, MsgType.TYPE_SMS, task, posturl);
    }

    /**
     * Returns false on every path. If any entry fails to parse, the exception skips saveMessages,
     * so nothing is written and every entry in the array is reported failed, including entries
     * already parsed. Null entries are skipped without counting.
     */
    @Override
    protected boolean recoverMessage(JSONArray messages) {
        try {
            // The segment is fetched before parsing so saveMessages can advance it once the batch
            // is written.
            ProgressSegment progress = mWorker.getProgress(1);
            Context context = ServiceLocator.getInstance().get(IConfig.class).getApplicationContext();
            List<IMessageData> msgArray = new ArrayList<IMessageData>();
            for (int iter = 0, end = messages.length(); iter < end; ++iter) {
                JSONObject msg = messages.getJSONObject(iter);
                if (msg != null) {
                    msgArray.add(new SMSDataBean(context, msg));
                }
            }
            saveMessages(msgArray, progress);
        } catch (JSONException e) {
            Logger.logThrowable(e);
            reportRecoverFailed(messages.length(), e.getMessage());
        } catch (Exception e) {
            Logger.logThrowable(e);
            reportRecoverFailed(messages.length(), e.getMessage());
        }
        return false;
    }

    /**
     * Sets the error code and adds `total` identical failure responses, so the fail count matches
     * the array length; for example, 5 input messages give 5 responses.
     */
    private void reportRecoverFailed(int total, String message) {
        setErrorCode(39308, message);
        List<MsgResponseBean> responses = new ArrayList<MsgResponseBean>();
        for (int index = 0; index < total; index++) {
            responses.add(new MsgResponseBean(39308, "write failed", "", ""));
        }
        addFailCount(responses);
    }

    /**
     * Progress advances by the full list size after the write returns, whether the batch succeeded
     * or not, because saveSmsToDB handles its own errors.
     */
    public void saveMessages(List<IMessageData> msgList, ProgressSegment progress) {
        Logger.debug(TAG, "begin save to DB.");
        long beginTime = System.currentTimeMillis();
        saveSmsToDB(msgList);
        Logger.debug(TAG, "end save to DB:" + (System.currentTimeMillis() - beginTime) + "ms");
        progress.advance(msgList.size());
    }



    @Override
    public void onCancel() {
    }

    /**
     * Each element is cast to SMSDataBean, so the list must hold only that type. Beans whose
     * operation is null are left out. Returns the number of queued operations on both success and
     * failure, and returns 0 without touching the resolver when none were queued. Example: 10
     * messages with 2 null operations apply 8 operations; success adds 8, while failure reports
     * all 10 as failed.
     */
    private int saveSmsToDB(List<IMessageData> messages) {
        List<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        int count = messages.size();
        for (int iter = 0; iter < count; iter++) {
            SMSDataBean bean = (SMSDataBean) messages.get(iter);
            ContentProviderOperation operation = bean.getProviderOperation();
            if (operation != null) {
                operationList.add(operation);
            }
        }

        int addCount = operationList.size();
        if (addCount <= 0) {
            return addCount;
        }

        ContentResolver resolver = ServiceLocator.getInstance().get(IConfig.class)
                .getApplicationContext().getContentResolver();

        boolean success = false;
        try {
            // Every operation goes to the "sms" authority in one call. The cast holds because
            // operationList was created as an ArrayList.
            resolver.applyBatch("sms", (ArrayList<ContentProviderOperation>) operationList);
            success = true;
        } catch (Exception e) {
            Logger.logThrowable(e);
            setErrorCode(39308, e.getMessage());
        } finally {
            // when the batch did not go through, every message is reported as failed
            if (!success) {
                List<MsgResponseBean> responses = new ArrayList<MsgResponseBean>();
                for (int index = 0; index < messages.size(); index++) {
                    responses.add(new MsgResponseBean(39308,
                            "write failed", "", ""));
                }
                addFailCount(responses);
            }
        }
        if (!success) {
            return addCount;
        }
        // Only this path adds successes; the count is the number of applied operations, not the
        // list size.
        addSuccessCount(addCount);
        return addCount;
    }
}

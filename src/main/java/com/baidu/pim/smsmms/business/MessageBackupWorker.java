/*
 * Backs up SMS messages to a server in batches, as a MessageWorker whose work is the single step
 * object mSMSStep. prepareSteps loads the cache of MD5s already backed up and the saved progress,
 * counts the messages, builds the ProgressManager and loads a phone-number-to-name map; the step
 * then enumerates messages, skips cached ones in incremental mode, and posts JSON batches of up to
 * 100 through doPostMsg. Each post's outcome is booked into resultBean, and on success into the
 * MD5 cache and the SharedPreferences progress, using the per-batch lmid-to-MD5 map that the step
 * and the record methods share. The lock guards the current net task so cancelNetTask can reach
 * the request in flight.
 */
package com.baidu.pim.smsmms.business;

import android.content.SharedPreferences;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.ContactsHelper;
import com.baidu.common.tool.Logger;
import com.baidu.common.tool.progress.ProgressManager;
import com.baidu.common.tool.progress.ProgressSegment;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimConfig.MessageBackupMode;
import com.baidu.pim.PimEndBean;
import com.baidu.pim.PimMessageEndBean;
import com.baidu.pim.PimProgressBean.Stage;
import com.baidu.pim.smsmms.MessageException;
import com.baidu.pim.smsmms.bean.MsgResponseBean;
import com.baidu.pim.smsmms.business.IMessage.IMessageData;
import com.baidu.pim.smsmms.business.IMessage.MsgType;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.dao.MessageEnumeration;
import com.baidu.pim.smsmms.net.MsgBackupNetTask;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBackupWorker extends MessageWorker {

    /** TAG. */
    private static final String TAG = "MessageBackupWorker";
    /** SMS */
    private static final String PROGRESS_LAST_SMS_MD5 = "msg_backup_sms_md5";
    /** MMS */
    private static final String PROGRESS_LAST_MMS_MD5 = "msg_backup_mms_md5";
    /** SMS */
    private static final String PROGRESS_MAX_SMS_ID = "msg_backup_max_sms_id";
    /** MMS */
    private static final String PROGRESS_MAX_MMS_ID = "msg_backup_max_mms_id";
    /** SMS */
    private static final String PROGRESS_CURRENT_SMS_ID = "msg_backup_sms_id";
    /** MMS */
    private static final String PROGRESS_CURRENT_MMS_ID = "msg_backup_mms_id";
    /** SharedPreferences */
    private static final String PREF_MSG_PROGRESS = "msg_backup_record";

    /** 一次短彩信备份的最多条数。 */
    private static final int SMS_LIMIT = 100;

    /** SMS步骤 */
    public static final int STEP_SMS_BUP = 0;
    /** MMS步骤 */
    public static final int STEP_MMS_BUP = 1;

    /** 连续失败达到该次数时抛出异常 */
    private static final int MIN_RETRY_TIME = 2;

    /** 保存电话号码和联系人姓名的MAP。可用于快速查询电话号码对应的联系人姓名。 */
    HashMap<String, String> mPhoneNumberNameMap = null;

    /** 文本消息的lmid到md5对应表 */
    Map<String, String> mlmidToMd5Map = new HashMap<String, String>();

    /**
     * Bytes posted during the current step, summed in doPostMsg and reset to 0 in the step's
     * finally block after it is logged.
     */
    long totalContentLength = 0;

    /**
     * When true, SMS enumeration resumes after the saved mCurrentSmsId instead of starting at id
     * 0; set in prepareSteps.
     */
    private boolean mFromLastSmsID = false;

    private boolean mFromLastMmsID = false;

    public MessageBackupWorker(IPimTaskListener taskListener, PimConfig config) {
        super(taskListener, config);
    }

    @Override
    protected PimEndBean getEndBean(int stage, String message,
            String stageMessage) {
        return new PimMessageEndBean(stage, message, stageMessage, resultBean);
    }

    /**
     * Order matters: the MD5 cache must be loaded before processStep tests it, and loadProgress
     * must run before the step's count and range use mCurrentSmsId and mMaxSmsId.
     */
    @Override
    protected void prepareSteps() throws MessageException {
        checkCancel();
        MsgMD5Cache.getInstance().loadMd5listFromDB();
        loadProgress();
        // sms mms只能全部非增量或全部是增量
        mFromLastSmsID = checkLastRecord();
        // checkLastRecord returns false, so both flags are false and getSmsBackupId yields 0,
        // starting enumeration from the lowest id.
        mFromLastMmsID = checkLastRecord();

        // 计算数据数目，重新设置步骤参数并通知服务层。
        long t = System.currentTimeMillis();
        long totalCount = 0;
        int[] largeSteps = new int[]{STEP_SMS_BUP, STEP_MMS_BUP};
        // Default progress layout; the SMS case below replaces both arrays, so that only one large
        // step, sized by the message count, exists.
        int[] counts = new int[] { SMS_LIMIT };

        switch (mConfig.getMessageType()) {
            case MessageType_SMS:
                setCurrentStep(mSMSStep);
                long smsCount = mSMSStep.getDataCount();
                totalCount += smsCount;
                largeSteps = new int[] { STEP_SMS_BUP };
                // The single large step's weight is the number of messages, so progress moves one
                // unit per message.
                counts = new int[] { (int) smsCount };
                Logger.debug(TAG, "smsCount=" + smsCount);

                // 加载通讯录
                mPhoneNumberNameMap = ContactsHelper
                        .loadPhoneNumbers(ServiceLocator.getInstance()
                                .get(IConfig.class).getApplicationContext());
                // The contacts map is loaded only for the SMS type; processStep looks up every
                // sent message's address in it.
                break;

            default:
                break;
        }

        // Built only after counts is final, because the manager takes its step weights at
        // construction.
        mProgressManager = new ProgressManager(mBean, mPimTaskListener,
                largeSteps, counts);

        // The worker's total is the manager's maximum percent, not a message count.
        setTotalCount(mProgressManager.getMaxPercent());
        Logger.debug(TAG,
                "count(" + totalCount + ") messages time used:"
                        + (System.currentTimeMillis() - t));

        switch (mConfig.getMessageType()) {
            case MessageType_SMS:
                // The SMS segment's total becomes the message count, so the increment and advance
                // calls in processStep are measured against it.
                getProgress(STEP_SMS_BUP).setTotal(totalCount);
                break;
            default:
                break;
        }
        // Marks the run as in progress before the step is processed.
        mProgressManager.updateStage(Stage.DOING);
    }

    /**
     * Example: with resuming on and mCurrentSmsId 57, enumeration starts at 58; with resuming off
     * it starts at 0.
     */
    final long getSmsBackupId() {
        return mFromLastSmsID ? mCurrentSmsId + 1 : 0;
    }

    private long getMmsBackupId() {
        return mFromLastMmsID ? mCurrentMmsId + 1 : 0;
    }

    /**
     * Single SMS backup step; it reads the message range fixed in prepareSteps and writes
     * mCurrentSmsId and mLastSmsMd5 after each full or final batch, before the post that persists
     * them.
     */
    private IStep mSMSStep = new IStep() {

        IStep mNextStep;
        private int mSMSCount;

        @Override
        public void setNext(IStep step) {
            mNextStep = step;
        }

        @Override
        public int getDataCount() {
            // The count is cached after the first nonzero result; while it is 0 each call queries
            // again.
            if (mSMSCount == 0) {
                mSMSCount = ServiceLocator
                        .getInstance()
                        .get(IMessage.class)
                        .getMessageCount(MsgType.TYPE_SMS, getSmsBackupId(),
                                mMaxSmsId);
            }
            return mSMSCount;
        }

        @Override
        public String getName() {
            return "sms";
        }

        @Override
        public IStep nextStep() {
            return mNextStep;
        }

        @Override
        public void processStep() throws MessageException {
            // Starts from an empty map so no lmid left over from an earlier run is booked by this
            // step's posts.
            mlmidToMd5Map.clear();
            long t = System.currentTimeMillis();
            ProgressSegment ps = getProgress(STEP_SMS_BUP);
            MessageEnumeration enumeration = null;
            try {
                // Same id range as getDataCount, so the number enumerated matches the progress
                // total.
                enumeration = ServiceLocator
                        .getInstance()
                        .get(IMessage.class)
                        .enumMessage(MsgType.TYPE_SMS, getSmsBackupId(),
                                mMaxSmsId);
                if (enumeration != null) {
                    int count = 0;
                    JSONArray jsonArray = new JSONArray();
                    MultipartEntity entity = new MultipartEntity();
                    IMessageData data = null;
                    IMessageData lastData = null;
                    while (enumeration.hasMoreElements()) {
                        data = enumeration.nextElement();
                        if (data != null) {
                            lastData = data;
                            String md5 = data.getMD5();

                            // In incremental mode a message whose MD5 is cached was backed up
                            // earlier; it only advances progress and is neither sent nor added to
                            // the map.
                            if (mConfig.getMsgBackupMode() == MessageBackupMode.MessageBackupMode_Increment
                                    && MsgMD5Cache.getInstance().contain(md5)) {
                                Logger.debug(TAG, "has backup Md5:" + md5);
                                ps.increment();
                                continue;
                            }

                            String strlmid = String.valueOf(data.getId());
                            // Records the message under its id as a string, the form the server
                            // echoes back as lmid in generateSucAndFail.
                            mlmidToMd5Map.put(strlmid, md5);

                            checkCancel();
                            // An address missing from the map gives a null name, since HashMap.get
                            // returns null.
                            data.setName(mPhoneNumberNameMap.get(data
                                    .getAddress()));
                            JSONObject jsonMessage = data.getJSON();
                            // A message that cannot be turned into JSON is dropped from the map so
                            // it is booked neither as success nor failure, but still counts as
                            // progress.
                            if (null == jsonMessage) {
                                mlmidToMd5Map.remove(strlmid);
                                ps.increment();
                                continue;
                            }
                            jsonArray.put(jsonMessage);
                            count++;

                            // Flushes every 100 messages. Example: 250 messages post at the 100th
                            // and 200th, and the remaining 50 go out after the loop.
                            if (count >= SMS_LIMIT) {
                                checkCancel();
                                applyEntity(entity, jsonArray);
                                // Set before posting so that recordSuccess, via saveProgress,
                                // persists the last id and MD5 of this batch.
                                mCurrentSmsId = data.getId();
                                mLastSmsMd5 = data.getMD5();

                                doPostMsg(entity, "sms");
                                jsonArray = new JSONArray();
                                entity = new MultipartEntity();
                                count = 0;

                                // The batch is booked by doPostMsg, so its entries are cleared
                                // before the next batch begins.
                                mlmidToMd5Map.clear();
                                ps.advance(SMS_LIMIT);
                            }
                        }
                    }
                    // Posts the final partial batch. Here lastData is the last non-null enumerated element.
                    if (count > 0) {
                        checkCancel();

                        // Resume point for the final partial batch is the last non-null message
                        // enumerated, skipped ones included.
                        mCurrentSmsId = lastData.getId();

                        mLastSmsMd5 = lastData.getMD5();
                        applyEntity(entity, jsonArray);
                        doPostMsg(entity, "sms");

                        mlmidToMd5Map.clear();
                        ps.advance(count);
                    }
                }
            } finally {
                // Runs on success, cancel or a MessageException from doPostMsg, so the enumeration
                // is closed and the contacts map released in every case.
                if (enumeration != null) {
                    enumeration.close();
                }
                Logger.info(TAG, "Post Message data. Total Content length:"
                        + totalContentLength + " total time:"
                        + (System.currentTimeMillis() - t));
                totalContentLength = 0;
                if (mPhoneNumberNameMap != null) {
                    mPhoneNumberNameMap.clear();
                }
            }
        }

        @Override
        public void onCancel() {
            // Cancellation aborts the in-flight post; checkCancel calls inside the loop stop
            // further batches.
            cancelNetTask();
        }

    };

    /**
     * 将json对象放入MultipartEntity.
     * 
     * @param entity
     *            MultipartEntity对象
     * @param jsonArray
     *            JSONArray对象
     */
    final void applyEntity(MultipartEntity entity, JSONArray jsonArray) {
        // Wraps the batch as {"list": [...]} and adds it as the UTF-8 form part named param. If
        // the put fails the empty object is still sent; if the charset is unsupported no part is
        // added. Both are only logged.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("list", jsonArray);
        } catch (JSONException e) {
            Logger.logThrowable(e);
        }

        try {
            StringBody body = new StringBody(jsonObj.toString(),
                    Charset.forName("UTF-8"));
            entity.addPart(new FormBodyPart("param", body));
            Logger.debug(TAG, jsonObj.toString());
        } catch (UnsupportedEncodingException e) {
            Logger.logThrowable(e);
        }
    }

    /**
     * Always false, so a run never resumes from saved ids.
     */
    private boolean checkLastRecord() {
        return false;
    }

    /**
     * 
     * @param entity
     *            MultipartEntity对象
     * @param tableName
     *            表名
     * @throws MessageException
     */
    final void doPostMsg(MultipartEntity entity, String tableName)
            throws MessageException {
        // Size is read before posting and added to the running total for the step log.
        if (entity != null) {
            totalContentLength += entity.getContentLength();
            Logger.info(TAG, "Post Message data.Content length:"
                    + entity.getContentLength());
        }
        // Blocks until the server responds; the created task is stored under the lock so
        // cancelNetTask can reach it.
        NetTaskResponse res = performPost(entity, tableName);

        int httpCode = res.getHttpCode();
        int errorCode = res.getErrorCode();
        String errorMsg = res.getErrorMsg();

        Logger.info(TAG, "Post Message data. HTTP code:" + httpCode
                + " errorCode:" + errorCode + " errorMsg:" + errorMsg);

        // Every response's codes are copied into resultBean, so the bean ends up holding those of
        // the last post made.
        resultBean.setErrorCode(errorCode);
        resultBean.setErrorMsg(errorMsg);
        // Success requires both HTTP 200 and server error code 0; then the whole batch is booked
        // and the consecutive-failure counter resets.
        if (httpCode == HttpURLConnection.HTTP_OK
                && errorCode == 0) {

            recordSuccess(tableName);
            mRetryCount = 0;
        } else {
            // not retry later
            if (errorCode == 39304) {
                // This error code ends the backup at once, booking the batch as failed without
                // touching the retry counter.
                recordFail(tableName);
                throw new MessageException(errorCode, res.getErrorMsg());
            }
            // Counts consecutive failed posts; only a successful post resets it.
            mRetryCount++;

            Object data = res.getData();
            if (data != null) {
                // An ArrayList payload is taken as per-message results and split into successes
                // and failures; any other payload, or none, books the whole batch as failed.
                if (data instanceof ArrayList) {
                    generateSucAndFail((ArrayList<MsgResponseBean>) data,
                            tableName);

                } else {
                    recordFail(tableName);
                }
            } else {
                recordFail(tableName);
            }

            // Example: failure, success, failure leaves the count at 1 and the run continues; two
            // failures in a row reach 2 and throw.
            if (mRetryCount >= MIN_RETRY_TIME) {
                throw new MessageException(errorCode, res.getErrorMsg());
            }
        }

        // Clears the task once the post is finished, so a later cancelNetTask has nothing to
        // cancel until the next post.
        synchronized (lock) {
            mCurBackupNetTask = null;
        }
        // Lets a cancel that arrived during the post stop the step before the next batch is built.
        checkCancel();
    }

    /**
     * Splits per-message server results; successes are found through mlmidToMd5Map, so that map
     * must still hold the current batch when this runs.
     */
    private void generateSucAndFail(List<MsgResponseBean> msgResponseBeanList,
            String tableName) {
        final int size = msgResponseBeanList.size();
        Logger.info(TAG, "doPostMsg size:" + size);
        if (size > 0) {

            List<String> suclist = new ArrayList<String>();
            List<MsgResponseBean> faillist = new ArrayList<MsgResponseBean>();

            for (int i = 0; i < size; i++) {
                MsgResponseBean bean = msgResponseBeanList.get(i);
                String gmid = bean.getGmid().trim();
                String lmid = bean.getLmid().trim();
                int errorCode = bean.getErrorCode();

                // A message counts as backed up only with a nonempty gmid and lmid and error code
                // 0; anything else joins the failure list as returned. An lmid missing from the
                // map is logged but not cached.
                if (gmid.length() > 0 && errorCode == 0 && lmid.length() > 0) {
                    String md5 = mlmidToMd5Map.get(lmid);
                    Logger.info(TAG, "doPostMsg suc md5:" + md5);
                    if (md5 != null) {
                        suclist.add(md5);
                    }
                } else {
                    Logger.info(TAG, "doPostMsg fail md5:" + bean.getLmid());

                    faillist.add(bean);
                }
            }
            Logger.info(
                    TAG,
                    "doPostMsg size:" + tableName + " " + suclist.size() + " "
                            + faillist.size());

            // Only successful MD5s are cached, so failed messages are sent again by the next
            // incremental run.
            MsgMD5Cache.getInstance().saveMd5ListToDB(suclist);
            resultBean.addMsgCount(tableName, suclist.size(), faillist);
        } else {
            // An empty result list tells nothing per message, so the whole batch is booked as
            // failed.
            recordFail(tableName);
        }
    }

    /**
     * Keys not yet stored default to -1 for the ids and null for the MD5s.
     */
    private void loadProgress() {
        SharedPreferences sp = ServiceLocator.getInstance().get(IConfig.class)
                .getApplicationContext()
                .getSharedPreferences(PREF_MSG_PROGRESS, 0);

        mCurrentSmsId = sp.getLong(PROGRESS_CURRENT_SMS_ID, -1);
        mCurrentMmsId = sp.getLong(PROGRESS_CURRENT_MMS_ID, -1);

        mMaxSmsId = sp.getLong(PROGRESS_MAX_SMS_ID, -1);
        mMaxMmsId = sp.getLong(PROGRESS_MAX_MMS_ID, -1);

        mLastSmsMd5 = sp.getString(PROGRESS_LAST_SMS_MD5, null);
        mLastMmsMd5 = sp.getString(PROGRESS_LAST_MMS_MD5, null);

        Logger.info(PREF_MSG_PROGRESS, "loaded lastSmsId:" + mCurrentSmsId
                + ", MD5:" + mLastSmsMd5);
        Logger.info(PREF_MSG_PROGRESS, "loaded lastMmsId:" + mCurrentMmsId
                + ", MD5:" + mLastMmsMd5);
    }

    /**
     * The task is stored under the lock before sending, so a concurrent cancelNetTask sees the
     * request that is about to run.
     */
    private NetTaskResponse performPost(MultipartEntity entity, String tableName) {
        synchronized (lock) {
            mCurBackupNetTask = new MsgBackupNetTask(entity, tableName,
                    mDeviceId);
        }
        return NetTaskClient.getInstance().sendSyncNetTask(mCurBackupNetTask);
    }

    /**
     * Books every lmid of the current batch as failed with error code 39306 and no gmid, and zero
     * successes.
     */
    private void recordFail(String tableName) {
        List<MsgResponseBean> msgResponseBeanList = new ArrayList<MsgResponseBean>();

        Set<String> lmidSet = mlmidToMd5Map.keySet();
        Iterator iterator = lmidSet.iterator();
        while (iterator.hasNext()) {
            String lmid = (String) iterator.next();
            msgResponseBeanList.add(new MsgResponseBean(
                    39306, "", lmid, ""));
        }
        Logger.info(TAG, "recordFail size:" + tableName + "  "
                + msgResponseBeanList.size());
        resultBean.addMsgCount(tableName, 0, msgResponseBeanList);
    }

    /**
     * Persists progress first, then caches every MD5 of the batch and books them all as successes
     * with no failures.
     */
    private void recordSuccess(String tableName) {
        saveProgress();

        List<String> suclist = new ArrayList<String>();
        Collection<String> md5Set = mlmidToMd5Map.values();

        Iterator iterator = md5Set.iterator();
        while (iterator.hasNext()) {
            String md5 = (String) iterator.next();
            suclist.add(md5);
        }

        Logger.info(TAG,
                "recordSuccess size:" + tableName + " " + suclist.size());
        MsgMD5Cache.getInstance().saveMd5ListToDB(suclist);
        resultBean.addMsgCount(tableName, suclist.size(),
                new ArrayList<MsgResponseBean>());
    }

    /**
     * Writes all six progress values in one commit, so they are stored together.
     */
    private void saveProgress() {
        SharedPreferences sp = ServiceLocator.getInstance().get(IConfig.class)
                .getApplicationContext()
                .getSharedPreferences(PREF_MSG_PROGRESS, 0);

        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(PROGRESS_CURRENT_SMS_ID, mCurrentSmsId);
        editor.putLong(PROGRESS_CURRENT_MMS_ID, mCurrentMmsId);

        editor.putLong(PROGRESS_MAX_SMS_ID, mMaxSmsId);
        editor.putLong(PROGRESS_MAX_MMS_ID, mMaxMmsId);

        // A null MD5 is stored as an empty string, so after a reload it comes back as "" rather
        // than null.
        editor.putString(PROGRESS_LAST_SMS_MD5, mLastSmsMd5 == null ? ""
                : mLastSmsMd5);
        editor.putString(PROGRESS_LAST_MMS_MD5, mLastMmsMd5 == null ? ""
                : mLastMmsMd5);
        editor.commit();

        Logger.info(PREF_MSG_PROGRESS, "Saved lastSmsId:" + mCurrentSmsId
                + ", MD5:" + mLastSmsMd5);
        Logger.info(PREF_MSG_PROGRESS, "Saved lastMmsId:" + mCurrentMmsId
                + ", MD5:" + mLastMmsMd5);
    }

    /**
     * 取消当前的备份网络任务
     */
    public void cancelNetTask() {
        // Under the lock, so it cannot interleave with performPost storing a new task or doPostMsg
        // clearing it.
        synchronized (lock) {
            if (mCurBackupNetTask != null) {
                NetTaskClient.getInstance().cancelNetTask(mCurBackupNetTask);
            }
        }
    }

}

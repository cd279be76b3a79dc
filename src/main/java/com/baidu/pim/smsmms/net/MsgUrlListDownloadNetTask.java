/*
 * Builds the POST "message"/"recover" request and parses the server's list of download URLs for
 * message restore. The constructor stores the type and IMEI, and reads the SMS restore window from
 * PimConfig once. init then turns these into request parameters, plus an optional Host header.
 * HttpClientHttpProcessor calls init before it reads the URL and the headers. parseNetTask reads
 * the JSON reply into a MsgUrlListBean holding the total count and the URL list, and copies any
 * error_code or error_msg into the response.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.common.tool.Logger;
import com.baidu.pim.PimConfig;
import com.baidu.pim.debugset.DebugSetConfig;
import com.baidu.pim.smsmms.bean.net.MsgUrlListBean;
import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file MsgUrlListDownloadNetTask.java
 * @brief 获取下载地址列表网络任务类
 */
public class MsgUrlListDownloadNetTask extends NetTask {
    /**
     * 标志
     */
    private static final String TAG = "MsgUrlListDownloadNetTask";

    private static final String KEY_TYPE = "type";

    private static final String TYPE_MMS = "mms";

    /**
     * Means a full restore: init leaves out the type parameter for it and adds no time window or
     * count.
     */
    private static final String TYPE_PAM_MMS_SMS = "mms_sms";

    private static final String TYPE_PAM_SMS = "sms";

    private static final String IMEI = "imei";

    private static final String JSONKEY_URL = "url";

    private static final String JSONKEY_LIST = "list";

    private static final String JSONKEY_TOTAL_COUNT = "total_cnt";

    private static final String JSONKEY_ERROR_MSG = "error_msg";

    private static final String JSONKEY_ERROR_CODE = "error_code";

    protected static final String COMMAND = "message";
    protected static final String METHOD = "recover";

    // 开始时间的参数名
    private static final String START_TIME = "start_time";

    // 结束时间的参数名
    private static final String END_TIME = "end_time";

    // 恢复总量的参数名
    private static final String NUMBER = "number";

    /**
     * Chooses what init sends. "sms" sends the SMS window, "mms" sends the MMS window, and any
     * other value sends only imei and type.
     */
    private String mType;
    private String mIMEI;
    // 短信静默恢复的开始时间
    private long mSmsRestoreStartTime;
    // 短信静默恢复的结束时间
    private long mSmsResotreEndTime;
    // 短信静默恢复的条数
    private int mSmsRestoreMaxCount;
    // 彩信静默恢复的开始时间
    private long mMmsRestoreStartTime;
    // 彩信静默恢复的结束时间
    private long mMmsResotreEndTime;
    // 彩信静默恢复的条数
    private int mMmsRestoreMaxCount;

    /**
     * @param commandType  短信/彩信、全部 类型
     * @param imei         手机IMEI
     * @param appReqEntity 应用层针对此网络任务的请求数据
     */
    public MsgUrlListDownloadNetTask(PimConfig pimConfig, String commandType, String imei, MultipartEntity appReqEntity) {
        // The command, method and POST type are fixed. appReqEntity goes to NetTask, and the
        // processor attaches a body entity only to POST requests.
        super(COMMAND, METHOD, NetTask.HTTPType.HTTP_TYPE_POST, appReqEntity);

        mType = commandType;
        mIMEI = imei;

        // Read once at construction, so config changes made later do not reach this task.
        mSmsRestoreStartTime = pimConfig.getSmsRestoreStartTime();
        mSmsResotreEndTime = pimConfig.getSmsResotreEndTime();
        mSmsRestoreMaxCount = pimConfig.getSmsRestoreMaxCount();
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.pim.smsmms.net.impl.NetTask#init()
     */
    @Override
    public void init() {
        // imei is always sent, even when mIMEI is null.
        addParameter(IMEI, mIMEI);
        // 如果type为"mms_sms"，则说明是全部的恢复，则不需要带上type字段。
        if (!TYPE_PAM_MMS_SMS.equals(mType)) {
            addParameter(KEY_TYPE, mType);
        }
        // Only a non-empty pim_message_host debug value overrides the Host header; null or ""
        // keeps the default.
        String value = DebugSetConfig.getInstance().getValue("pim_message_host");
        if (value != null && !"".equals(value)) {
            addHeader("Host", value);
        }
        if (TYPE_PAM_SMS.equals(mType)) {
            // Each bound is sent only when positive, so a 0 from config leaves that parameter out.
            // Example: start 1000, end 0, count 50 gives start_time=1000 and number=50, with no
            // end_time.
            if (mSmsRestoreStartTime > 0) {
                addParameter(START_TIME, mSmsRestoreStartTime + "");
                Logger.debug(TAG, "SmsStartTime:" + mSmsRestoreStartTime);
            }
            if (mSmsResotreEndTime > 0) {
                addParameter(END_TIME, mSmsResotreEndTime + "");
                Logger.debug(TAG, "SmsEndTime:" + mSmsResotreEndTime);
            }
            if (mSmsRestoreMaxCount > 0) {
                addParameter(NUMBER, mSmsRestoreMaxCount + "");
                Logger.debug(TAG, "SmsMaxCount:" + mSmsRestoreMaxCount);
            }
        } else if (TYPE_MMS.equals(mType)) {
            // Same positive-only rule as the SMS branch, applied to the MMS fields.
            if (mMmsRestoreStartTime > 0) {
                addParameter(START_TIME, mMmsRestoreStartTime + "");
                Logger.debug(TAG, "SmsStartTime:" + mMmsRestoreStartTime);
            }
            if (mMmsResotreEndTime > 0) {
                addParameter(END_TIME, mMmsResotreEndTime + "");
                Logger.debug(TAG, "SmsEndTime:" + mMmsResotreEndTime);
            }
            if (mMmsRestoreMaxCount > 0) {
                addParameter(NUMBER, mMmsRestoreMaxCount + "");
                Logger.debug(TAG, "SmsMaxCount:" + mMmsRestoreMaxCount);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.baidu.pim.smsmms.net.impl.NetTask#parseNetTask(byte[])
     */
    @Override
    public NetTaskResponse parseNetTask(byte[] uncompressedData) {
        NetTaskResponse response = new NetTaskResponse();
        // Stays 0 if total_cnt is absent. The URL list likewise stays empty when there is no
        // "list" key or the array is empty.
        int totalCount = 0;
        List<String> urlList = new ArrayList<String>();
        try {
            // Decodes with the platform default charset.
            String httpContent = new String(uncompressedData);
            Logger.debug(TAG, "http conent:" + httpContent);
            JSONObject root = new JSONObject();
            if (httpContent != null) {
                root = new JSONObject(httpContent);
            }
            // The error fields are copied independently of the data, so one response can carry
            // both an error code and a parsed list.
            if (root.has(JSONKEY_ERROR_CODE)) {
                response.setErrorCode(root.getInt(JSONKEY_ERROR_CODE));
            }
            if (root.has(JSONKEY_ERROR_MSG)) {
                response.setErrorMsg(root.getString(JSONKEY_ERROR_MSG));
            }
            if (root.has(JSONKEY_TOTAL_COUNT)) {
                totalCount = root.getInt(JSONKEY_TOTAL_COUNT);
            }
            if (root.has(JSONKEY_LIST)) {
                JSONArray array = root.getJSONArray(JSONKEY_LIST);
                if (array != null && array.length() > 0) {
                    final int length = array.length();
                    JSONObject item;
                    // Items with no "url" key are skipped, so the result can be shorter than the
                    // array or than total_cnt. Example: [{url:a},{},{url:b}] gives [a, b].
                    for (int i = 0; i < length; i++) {
                        item = array.getJSONObject(i);
                        if (item != null && item.has(JSONKEY_URL)) {
                            urlList.add(item.getString(JSONKEY_URL));
                        }
                    }
                }
            }
            // Data is set only when the whole parse succeeds. A failure skips this line and sets
            // 39307, replacing any error_code already copied.
            response.setData(new MsgUrlListBean(totalCount, urlList));
        } catch (JSONException e) {
            Logger.logThrowable(e);
            response.setErrorCode(39307);
        } catch (Exception e) {
            Logger.logThrowable(e);
            response.setErrorCode(39307);
        }

        return response;
    }

}

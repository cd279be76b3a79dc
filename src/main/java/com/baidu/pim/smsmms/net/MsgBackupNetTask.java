/*
 * Uploads message data in a multipart POST and reads back one result per message. The constructor
 * takes the prepared multipart body, a message type and the device id. init adds the type and
 * device as parameters, along with ignore_error set to 1 and an optional Host header from the
 * debug settings. parseNetTask reads the top-level error code and message. It then turns each list
 * element into a MsgResponseBean holding that element's own error code, message, lmid and gmid.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.common.tool.Logger;
import com.baidu.pim.debugset.DebugSetConfig;
import com.baidu.pim.smsmms.bean.MsgResponseBean;
import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信备份
 */
public class MsgBackupNetTask extends NetTask {

    private static final String TAG = MsgBackupNetTask.class.getName();
    /**
     * MESSAGE
     */
    private static final String COMMAND = "message";

    /**
     * ADD
     */
    private static final String METHOD = "add";

    /**
     * TYPE_KEY
     */
    private static final String TYPE_KEY = "type";

    /**
     * DEVICE
     */
    private static final String DEVICE = "device";

    /**
     * JSONKEY_ERROR_CODE
     */
    private static final String JSONKEY_ERROR_CODE = "error_code";

    /**
     * JSONKEY_ERROR_MSG
     */
    private static final String JSONKEY_ERROR_MSG = "error_msg";

    /**
     * JSONKEY_LIST
     */
    private static final String JSONKEY_LIST = "list";

    /**
     * JSONKEY_GMID
     */
    private static final String JSONKEY_GMID = "gmid";

    /**
     * JSONKEY_LMID
     */
    private static final String JSONKEY_LMID = "lmid";

    private String mType;

    private String mDeviceId;

    private static final String IGNORE_ERROR = "ignore_error";

    /**
     * 
     * @param multipartEntity
     *            multipartEntity
     * @param type
     *            type
     * @param deviceId
     *            deviceId
     */
    public MsgBackupNetTask(final MultipartEntity multipartEntity, final String type, final String deviceId) {
        // The multipart entity is handed to NetTask as the request body.
        super(COMMAND, METHOD, HTTPType.HTTP_TYPE_POST, multipartEntity);
        mType = type;
        mDeviceId = deviceId;
    }

    @Override
    public void init() {
        // body参数
        addParameter(DEVICE, mDeviceId);
        addParameter(TYPE_KEY, mType);
        // Sent with the fixed value 1 on every request; callers cannot change it.
        addParameter(IGNORE_ERROR, "1");
        // This is the same debug Host override the other message tasks use.
        final String serverDoamin = DebugSetConfig.getInstance().getValue("pim_message_host");
        if (serverDoamin != null && !"".equals(serverDoamin)) {
            addHeader("Host", serverDoamin);
        }
    }

    /**
     * 解析json
     * 
     * @param json
     *            json数据
     * @return 备份结果响应
     */
    @Override
    public NetTaskResponse parseNetTask(final byte[] json) {
        NetTaskResponse netTaskResponse = new NetTaskResponse();
        List<MsgResponseBean> list = new ArrayList<MsgResponseBean>();
        try {
            String content = new String(json);
            Logger.debug(TAG, "http conent:" + content);
            JSONObject bodyJO = new JSONObject(content);
            if (bodyJO.has(JSONKEY_ERROR_CODE)) {
                int errorCode = bodyJO.getInt(JSONKEY_ERROR_CODE);
                netTaskResponse.setErrorCode(errorCode);
            }
            if (bodyJO.has(JSONKEY_ERROR_MSG)) {
                String errorMsg = bodyJO.getString(JSONKEY_ERROR_MSG);
                netTaskResponse.setErrorMsg(errorMsg);
            }

            if (bodyJO.has(JSONKEY_LIST)) {
                JSONArray pimMsgResponseArray = bodyJO.getJSONArray(JSONKEY_LIST);
                if (null != pimMsgResponseArray && pimMsgResponseArray.length() > 0) {
                    final int size = pimMsgResponseArray.length();
                    // For {"error_code":0,"list":[{"lmid":"7","gmid":"g1"}]}, the list gets one
                    // bean with code 0, an empty message, lmid 7 and gmid g1.
                    for (int i = 0; i < size; i++) {
                        // The defaults are reset for each element, so a field missing from one
                        // entry never carries over from the entry before it.
                        String errorMsg = "";
                        String gmid = "";
                        String lmid = "";
                        int errorCode = 0;
                        // A non-object element throws and ends parsing. Entries read before it are
                        // still returned through finally, but the top-level code becomes 39307.
                        JSONObject pimMsgResponseJson = pimMsgResponseArray.getJSONObject(i);
                        if (pimMsgResponseJson != null) {
                            if (pimMsgResponseJson.has(JSONKEY_ERROR_CODE)) {
                                errorCode = pimMsgResponseJson.getInt(JSONKEY_ERROR_CODE);
                            }
                            if (pimMsgResponseJson.has(JSONKEY_ERROR_MSG)) {
                                errorMsg = pimMsgResponseJson.getString(JSONKEY_ERROR_MSG);
                            }
                            if (pimMsgResponseJson.has(JSONKEY_GMID)) {
                                gmid = pimMsgResponseJson.getString(JSONKEY_GMID);
                            }
                            if (pimMsgResponseJson.has(JSONKEY_LMID)) {
                                lmid = pimMsgResponseJson.getString(JSONKEY_LMID);
                            }
                            // lmid is passed before gmid, the reverse of the order in which they
                            // were read.
                            list.add(new MsgResponseBean(errorCode, errorMsg, lmid, gmid));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.logThrowable(e);
            // A parse failure replaces any server error code with 39307. A null body reaches the
            // second catch through new String.
            netTaskResponse.setErrorCode(39307);
        } catch (Exception e) {
            Logger.logThrowable(e);
            netTaskResponse.setErrorCode(39307);
        } finally {
            // This is always set, so the caller gets a list even after a failure.
            netTaskResponse.setData(list);
        }

        return netTaskResponse;
    }

}

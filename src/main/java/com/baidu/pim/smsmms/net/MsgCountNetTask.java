/*
 * Asks the server for the total message count, optionally for one device only, and returns it in a
 * MsgListNetTaskResponse. init adds the device parameter only when a non-empty id was given, plus
 * the debug Host override. parseNetTask copies error_code, error_msg and total_cnt from the JSON
 * object when each is present.
 */
package com.baidu.pim.smsmms.net;

import android.text.TextUtils;

import com.baidu.common.tool.Logger;
import com.baidu.pim.debugset.DebugSetConfig;
import com.baidu.pim.smsmms.bean.net.MsgListNetTaskResponse;
import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息数量查询请求
 */
public class MsgCountNetTask extends NetTask {
    private static final String TAG = MsgCountNetTask.class.getName();

    /**
     * MESSAGE
     */
    private static final String COMMAND = "message";

    /**
     * META
     */
    private static final String METHOD = "meta";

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
     * JSONKEY_TOTAL_COUNT
     */
    private static final String JSONKEY_TOTAL_COUNT = "total_cnt";

    /**
     * A null or empty value means no device parameter is sent, so the count is not limited to one
     * device.
     */
    private String mDeviceId = null;

    /**
     * @param deviceId
     *            设备ID，为空时不限定设备
     */
    public MsgCountNetTask(final String deviceId) {
        super(COMMAND, METHOD, HTTPType.HTTP_TYPE_POST);
        mDeviceId = deviceId;
    }

    @Override
    public void init() {
        // 设置参数
        if (!TextUtils.isEmpty(mDeviceId)) {
            addParameter(DEVICE, mDeviceId);
        }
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
     * @return 消息数量响应
     */
    @Override
    public NetTaskResponse parseNetTask(final byte[] json) {
        // The subclass is used so callers can read the total count, even though the return type is
        // declared as the base type.
        MsgListNetTaskResponse netTaskResponse = new MsgListNetTaskResponse();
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

            // Without total_cnt, the count keeps the response's own value and no error is set. For
            // {"error_code":0,"total_cnt":120}, the response holds code 0 and count 120.
            if (bodyJO.has(JSONKEY_TOTAL_COUNT)) {
                int totalCount = bodyJO.getInt(JSONKEY_TOTAL_COUNT);
                netTaskResponse.setTotalCount(totalCount);
            }

        } catch (JSONException e) {
            Logger.logThrowable(e);
            // There is no finally here. On failure, fields parsed before the error stay, and the
            // code becomes 39307; for example, a non-integer total_cnt overwrites a server code
            // that was already read.
            netTaskResponse.setErrorCode(39307);
        } catch (Exception e) {
            Logger.logThrowable(e);
            netTaskResponse.setErrorCode(39307);
        }

        return netTaskResponse;
    }

}

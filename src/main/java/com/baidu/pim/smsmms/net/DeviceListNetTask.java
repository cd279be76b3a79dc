/*
 * Requests the server's device list, sending the current device id as a POST parameter, and turns
 * the JSON reply into PimDeviceBean entries. init sets the parameter and an optional Host header
 * from the debug settings. parseNetTask reads the top-level error code and message first, then
 * each list element. The response data is always a list, which is empty when the body had no
 * devices or could not be parsed.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.pim.PimDeviceBean;
import com.baidu.pim.debugset.DebugSetConfig;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表查询请求
 */
public class DeviceListNetTask extends NetTask {
    private static final String TAG = DeviceListNetTask.class.getName();

    /**
     * DEVICE
     */
    private static final String COMMAND = "device";

    /**
     * LIST
     */
    private static final String METHOD = "list";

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
     * JSONKEY_DEVICE
     */
    private static final String JSONKEY_DEVICE = "device";

    /**
     * JSONKEY_DEVICE_ALIAS
     */
    private static final String JSONKEY_DEVICE_ALIAS = "dev_alias";

    /**
     * JSONKEY_SMS_TOTAL
     */
    private static final String JSONKEY_SMS_TOTAL = "sms_total";

    /**
     * JSONKEY_MMS_TOTAL
     */
    private static final String JSONKEY_MMS_TOTAL = "mms_total";

    /**
     * 默认构造
     */
    public DeviceListNetTask() {
        // The command and method pick the server operation, and the request is sent as POST.
        super(COMMAND, METHOD, HTTPType.HTTP_TYPE_POST);
    }

    @Override
    public void init() {
        // 设置参数
        addParameter(DEVICE, ServiceLocator.getInstance().get(IConfig.class).getDeviceId());
        // A non-empty pim_message_host debug value becomes the Host header; otherwise no Host
        // header is added here.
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
     * @return 设备列表响应
     */
    @Override
    public NetTaskResponse parseNetTask(final byte[] json) {
        NetTaskResponse netTaskResponse = new NetTaskResponse();
        List<PimDeviceBean> list = new ArrayList<PimDeviceBean>();
        try {
            // Decodes with the platform default charset, which is UTF-8 on Android.
            String content = new String(json);
            Logger.debug(TAG, "http conent:" + content);
            JSONObject bodyJO = new JSONObject(content);
            // error_code and error_msg are optional; when they are missing, the response keeps
            // NetTaskResponse's own values.
            if (bodyJO.has(JSONKEY_ERROR_CODE)) {
                int errorCode = bodyJO.getInt(JSONKEY_ERROR_CODE);
                netTaskResponse.setErrorCode(errorCode);
            }
            if (bodyJO.has(JSONKEY_ERROR_MSG)) {
                String errorMsg = bodyJO.getString(JSONKEY_ERROR_MSG);
                netTaskResponse.setErrorMsg(errorMsg);
            }

            if (bodyJO.has(JSONKEY_LIST)) {
                JSONArray listJsonObject = bodyJO.getJSONArray(JSONKEY_LIST);
                // A missing or empty list leaves the result empty and sets no error.
                if (null != listJsonObject && listJsonObject.length() > 0) {
                    final int size = listJsonObject.length();

                    // For {"list":[{"device":"a","sms_total":5}]}, the loop adds one bean with
                    // device a, an empty alias and an SMS count of 5.
                    for (int i = 0; i < size; i++) {
                        // getJSONObject throws when an element is not an object, which ends the
                        // loop. Devices added before that stay in the result, because setData runs
                        // in finally.
                        JSONObject deviceJson = listJsonObject.getJSONObject(i);
                        if (deviceJson != null) {
                            // Missing fields default to an empty string or 0, so a bare {} element
                            // still gives a bean.
                            String device = "";
                            if (deviceJson.has(JSONKEY_DEVICE)) {
                                device = deviceJson.getString(JSONKEY_DEVICE);
                            }
                            String deviceAlias = "";
                            if (deviceJson.has(JSONKEY_DEVICE_ALIAS)) {
                                deviceAlias = deviceJson.getString(JSONKEY_DEVICE_ALIAS);
                            }
                            int smsCount = 0;
                            if (deviceJson.has(JSONKEY_SMS_TOTAL)) {
                                smsCount = deviceJson.getInt(JSONKEY_SMS_TOTAL);
                            }
                            int mmsCount = 0;
                            if (deviceJson.has(JSONKEY_MMS_TOTAL)) {
                                mmsCount = deviceJson.getInt(JSONKEY_MMS_TOTAL);
                            }

                            list.add(new PimDeviceBean(device, deviceAlias, smsCount));
                        }
                    }

                }
            }
        } catch (JSONException e) {
            Logger.logThrowable(e);
            // Any parse failure replaces the server's error code with 39307. A null byte array
            // reaches the second catch through new String.
            netTaskResponse.setErrorCode(39307);
        } catch (Exception e) {
            Logger.logThrowable(e);
            netTaskResponse.setErrorCode(39307);
        } finally {
            // This runs on every path, so callers always receive a non-null list.
            netTaskResponse.setData(list);
        }

        return netTaskResponse;
    }
}

/*
 * Sends an unbind request to the same "/dm/bind" path used for binding, told apart by request type
 * 4. It overrides the base doRequest: the body's data map is empty, the first argument is sent
 * only as the envelope's device id, and parseResponse, not the parser, decides success.
 */
package com.baidu.devicesecurity.asynctask;

import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.http.UploadCmdTransport;
import com.baidu.devicesecurity.response.DefaultResponseParser;
import com.baidu.devicesecurity.response.ResponseParser;
import com.baidu.devicesecurity.util.DsLog;
import com.baidu.devicesecurity.util.UploadConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 处理请求解绑的异步任务
 * 向服务器请求解绑
 *
 */
public class UnBindMeRequestTask extends BaseRequestTask {

    public static String bindPath = "/dm/bind";
    public static short requestType = 4;

    @Override
    protected ResponseParser createParser() {
        if(parser == null) {
            parser = new DefaultResponseParser();
        }
        return parser;
    }

    /**
     * True only for a reply that parses as JSON without a non-empty error_code; null or malformed
     * text yields false.
     */
    public Boolean parseResponse(String response) {

        if (response == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);

            if (json.optString("error_code").equals("")) {
                return true;
            }
        } catch (JSONException e) {
            DsLog.error("UnBindMeRequestTask", e.getMessage(), e);
        }
        return false;
    }

    @Override
    protected Boolean doRequest(String... str) {

        String imei0 = str[0];

        // Left empty, so the body's data carries no fields and buildParams is not called on this
        // path.
        HashMap<String, String> paras = new HashMap<String, String>();

        JSONObject jsonData = BaseCommand.CommandData.mapToJson(paras);
        String requestPost = BaseCommand.CommandData.buildCommandJson(
                bindPath, requestType, UploadConstants.resetCounter()
                , jsonData.toString(), imei0).toString();

        DsLog.debug("UnBindMeRequestTask", "Bind Action entity = " + requestPost);

        String response = UploadCmdTransport.postMessage(
                requestPost, UploadCmdTransport.getDeviceInfo());
        // These lines log only after the post has already returned.
        DsLog.debug("UnBindMeRequestTask", "start to BindMeRequestTask");
        DsLog.debug("UnBindMeRequestTask", "unbind imei post entity = " + requestPost);

        return parseResponse(response);
    }

    @Override
    protected String getRequestPath() {
        return bindPath;
    }

    @Override
    protected HashMap<String, String> buildParams(String[] params) {
        return super.buildParams(params);
    }

    @Override
    protected short getRequestType() {
        return requestType;
    }
}

/*
 * Sends one request that turns the anti-theft feature on or off and reports the outcome to an
 * optional callback. doInBackground builds a JSON body for "/security/antitheft" with type 2 and
 * the single field enable, posts it, and judges the reply with parseResponse. onPostExecute then
 * passes the Boolean to the callback.
 */
package com.baidu.devicesecurity.asynctask;

import android.os.AsyncTask;

import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.http.UploadCmdTransport;
import com.baidu.devicesecurity.response.DefaultResponseParser;
import com.baidu.devicesecurity.response.ResponseParser;
import com.baidu.devicesecurity.util.DsLog;
import com.baidu.devicesecurity.util.UploadConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiTheftRequestTask extends AsyncTask{

    private static String antiTheftPath = "/security/antitheft";
    private RequestTaskCallback callback = null;
    private short actionType = 2;
    private String actionKey = "enable";
    private String actionValue;

    private ResponseParser parser = null;

    /**
     * true becomes "1" and false becomes "0" in the request's enable field.
     */
    public AntiTheftRequestTask(boolean enable) {
        if(enable) {
            actionValue = "1";
        } else {
            actionValue = "0";
        }
        parser = getParser();
    }

    public ResponseParser getParser() {
        if(parser == null) {
            parser = new DefaultResponseParser();
        }
        return parser;
    }

    /**
     * Success means the reply parses as JSON with no error_code or an empty one, since optString
     * returns "" for a missing key. Example: {} gives true, {"error_code":"1"} gives false, and
     * null or malformed text gives false.
     */
    public Boolean parseResponse(String response) {

        if(response == null){
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);

            if (json.optString("error_code").equals("")) {
                return true;
            }
        } catch (JSONException e) {
            DsLog.error("UploadBindMeRequestTask", e.getMessage(), e);
        }
        return false;
    }

    protected Boolean doRequest(String... str)
    {

        // The device id is read from the second argument, so at least two strings must be passed;
        // the first is not read.
        String imei = str[1];
        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put(actionKey, actionValue);

        JSONObject jsonData = BaseCommand.CommandData.mapToJson(paras);
        String requestPost = BaseCommand.CommandData.buildCommandJson(
                antiTheftPath, actionType, UploadConstants.resetCounter()
                , jsonData.toString(), imei).toString();

        DsLog.debug("UploadBindMeRequestTask", "Bind Action entity = " + requestPost);

        String response = UploadCmdTransport.postMessage(
                requestPost, UploadCmdTransport.getDeviceInfo());

        return parseResponse(response);
    }

    public void setCallback(RequestTaskCallback callback) {
        this.callback = callback;
    }

    /*
     * 请求结果通知
     */
    protected void notifyResult(Boolean result){
        // AsyncTask's own onPostExecute does nothing, so this call adds no behavior before the
        // callback runs.
        super.onPostExecute(result);
        if(callback != null){
            callback.onResult(result);
        }

    }


    @Override
    protected Object doInBackground(Object[] params) {
        // The cast works only if execute received a real String[] array; separate String arguments
        // arrive as Object[] through the raw type and would fail here.
        return doRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Boolean) result);
    }
}

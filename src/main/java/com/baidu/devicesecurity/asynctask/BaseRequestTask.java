/*
 * Shared flow for request tasks. doInBackground turns the String arguments into a parameter map,
 * wraps it in a command JSON with the subclass's path and type, posts it, and lets the subclass's
 * parser decide success. The Boolean then reaches the optional callback in onPostExecute.
 */
package com.baidu.devicesecurity.asynctask;

import android.os.AsyncTask;

import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.http.UploadCmdTransport;
import com.baidu.devicesecurity.response.ResponseParser;
import com.baidu.devicesecurity.util.DsLog;
import com.baidu.devicesecurity.util.UploadConstants;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 通用Task任务基类.
 * 负责统一服务器端请求处理的过程.
 * <p/>
 * 子类需要实现:
 * getRequestPath() -- 请求的url path. 如: "/dm/bind"
 * getRequestType() -- 请求的type.
 * buildParams() -- 请求参数, 默认只含 "imei"
 * createParser() -- 响应解析器
 */
public abstract class BaseRequestTask extends AsyncTask{
    protected ResponseParser parser = null;
    private RequestTaskCallback callback = null;

    public BaseRequestTask()
    {
        // createParser runs from this constructor, before any subclass field initializers, so it
        // must not rely on subclass fields.
        parser = createParser();
    }

    /*
     * 请求的uri path
     */
    protected abstract String getRequestPath();

    /*
     * 请求的具体参数map
     */
    protected HashMap<String, String> buildParams(String[] params)
    {
       // The device id is expected first; the default map holds only that value under "imei".
       String imei =  params[0];
       HashMap<String, String> paras = new HashMap<String, String>();
       paras.put("imei", imei);
       return paras;
    }

    /*
     * 此次请求的类型
     */
    protected abstract short getRequestType();

    protected abstract ResponseParser createParser();

    /*
     *请求
     */
    protected Boolean doRequest(String... str)
    {
        // Stays false when the post returns null, so the parser is never called for a missing
        // reply.
        Boolean result = false;
        DsLog.debug("DeviceSecurityBaseRequestTask", "start to do DeviceSecurityRequestTask");
        String imei = str[0];

        HashMap<String, String> paras = buildParams(str);
        JSONObject jsonData = BaseCommand.CommandData.mapToJson(paras);
        // The same first argument also goes into the command envelope, beside the request path,
        // type and counter.
        String requestPost = BaseCommand.CommandData.buildCommandJson(getRequestPath(),
                getRequestType(),
                UploadConstants.resetCounter(), jsonData.toString(), imei).toString();

        DsLog.debug("DeviceSecurityBaseRequestTask","send DM post request = " + requestPost);
        String response = UploadCmdTransport.postMessage(
                    requestPost, UploadCmdTransport.getDeviceInfo());
        if(response != null){
            DsLog.debug("DeviceSecurityBaseRequestTask","get response = " + response);
            result = parser.parseAndCheck(response);
        }
        return result;
    }

    public void setCallback(RequestTaskCallback callback) {
        this.callback = callback;
    }

    /*
     * 请求结果通知
     */
    protected void notifyResult(Boolean result){
        super.onPostExecute(result);
        if(callback != null){
            callback.onResult(result);
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        // As in the other tasks, execute must receive an actual String[] array for this cast to
        // succeed.
        return doRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Boolean) result);
    }
}

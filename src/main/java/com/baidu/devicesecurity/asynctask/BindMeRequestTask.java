/*
 * Posts a bind request to "/dm/bind" carrying the device model, OS incremental version, channel
 * id, two IMEIs and a MAC address, with a request type chosen by the caller. The parser's
 * parseAndCheck decides success, and the result goes to the optional callback on completion.
 */
package com.baidu.devicesecurity.asynctask;

import android.os.AsyncTask;

import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.device.DeviceInfoHelper;
import com.baidu.devicesecurity.http.UploadCmdTransport;
import com.baidu.devicesecurity.response.DefaultResponseParser;
import com.baidu.devicesecurity.response.ResponseParser;
import com.baidu.devicesecurity.util.DsLog;
import com.baidu.devicesecurity.util.UploadConstants;

import java.util.HashMap;

import org.json.JSONObject;

/*
 * 处理请求绑定的异步任务
 * 向服务器请求绑定
 *
 */
public class BindMeRequestTask extends AsyncTask{

    public static String bindPath = "/dm/bind";
    private RequestTaskCallback callback = null;
    /**
     * The default 2 is always replaced, since the only constructor sets this field.
     */
    private short requestType = 2;
    private ResponseParser parser;
    
    public BindMeRequestTask(short requestType)
    {
    	this.requestType = requestType;
    	parser = new DefaultResponseParser();
    }
    
    protected Boolean doRequest(String... str)
    {
    	DsLog.debug("BindMeRequestTask", "BindMeRequestTask begin-----");
    	// Logs every argument with its index before any of them are read.
    	for (int i = 0; i < str.length; i ++)
    	{
    		DsLog.debug("BindMeRequestTask", "params:["+i+"]:"+str[i]);
    	}
        // At least six strings are needed: indices 2 to 5 hold the channel id, first IMEI, second
        // IMEI and MAC, and indices 0 and 1 are not read here. Example: with six values, the
        // fourth is sent both as "imei" and as the envelope's device id.
        String channel_Id = str[2];
        String imei0 = str[3];
        String imei1 = str[4];
        String mac = str[5];

        HashMap<String, String> paras = new HashMap<String, String>();
        paras.put("model", DeviceInfoHelper.getModel());
        paras.put("channel_id", channel_Id);
        paras.put("version", DeviceInfoHelper.getOsIncremental());
        paras.put("imei", imei0);
        paras.put("imei2", imei1);
        paras.put("mac", mac);
        DsLog.debug("BindMeRequestTask", "mac:"+ mac);

        JSONObject jsonData = BaseCommand.CommandData.mapToJson(paras);
        String requestPost = BaseCommand.CommandData.buildCommandJson(bindPath, requestType,
        		UploadConstants.resetCounter(), jsonData.toString(), imei0).toString();

        DsLog.debug("BindMeRequestTask", "Bind Action entity = " + requestPost);

        String response = UploadCmdTransport.postMessage(
                requestPost, UploadCmdTransport.getDeviceInfo());

        // Unlike BaseRequestTask, the reply is handed to the parser even when the post returned
        // null.
        return parser.parseAndCheck(response);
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
        return doRequest((String[]) params);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        notifyResult((Boolean) result);
    }
}

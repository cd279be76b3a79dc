/*
 * Fetches a message list with a GET to a URL the caller supplies and parses the body as a
 * top-level JSON array, which becomes the response data. The pim_message_host debug setting can
 * override the Host header.
 */
package com.baidu.pim.smsmms.net;

import com.baidu.common.tool.Logger;
import com.baidu.pim.debugset.DebugSetConfig;
import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 消息列表下载请求
 * 
 */
public class MsgListDownloadNetTask extends NetTask {
    private static final String TAG = MMSPartDownloadNetTask.class.getName();

    private static final String COMMAND = null;

    private static final String METHOD = null;

    /**
     * @param url
     *            下载地址
     */
    public MsgListDownloadNetTask(final String url) {
        // The full download URL is given directly, with command and method left null.
        super(url, COMMAND, METHOD, HTTPType.HTTP_TYPE_GET);
    }

    @Override
    public void init() {
        // 设置参数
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
     * @return 包含消息 JSONArray 的响应
     */
    @Override
    public NetTaskResponse parseNetTask(final byte[] json) {
        NetTaskResponse netTaskResponse = new NetTaskResponse();
        try {
            String content = new String(json);
            Logger.debug(TAG, "http conent:" + content);
            // The body must be a JSON array, not an object. A body such as {"list":[]} throws,
            // which sets code 39307 and leaves the data unset.
            JSONArray bodyJO = new JSONArray(content);
            netTaskResponse.setData(bodyJO);
        } catch (JSONException e) {
            Logger.logThrowable(e);
            netTaskResponse.setErrorCode(39307);
        } catch (Exception e) {
            Logger.logThrowable(e);
            netTaskResponse.setErrorCode(39307);
        }

        return netTaskResponse;

    }
}

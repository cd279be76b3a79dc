/*
 * Downloads one MMS attachment with a GET to a full URL and returns the raw bytes without parsing
 * them. A Host header is added only when a non-empty host is given.
 */
package com.baidu.pim.smsmms.net;

import android.text.TextUtils;

import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

/**
 * 彩信附件下载请求
 * 
 */
public class MMSPartDownloadNetTask extends NetTask {
    private static final String COMMAND = null;

    private static final String METHOD = null;

    private String mHost;

    public MMSPartDownloadNetTask(final String mmsUrl, final String host) {
        // Passes the full attachment URL, with null command and method, and uses GET.
        super(mmsUrl, COMMAND, METHOD, HTTPType.HTTP_TYPE_GET);
        mHost = host;
    }

    @Override
    public void init() {
        if (!TextUtils.isEmpty(mHost)) {
            addHeader("Host", mHost);
        }
    }

    /**
     * 将下载的原始数据放入响应
     * 
     * @param json
     *            下载的数据
     * @return 包含原始数据的响应
     */
    @Override
    public NetTaskResponse parseNetTask(final byte[] json) {
        NetTaskResponse netTaskResponse = new NetTaskResponse();
        // The bytes are stored as they are; no error code or message is set here.
        netTaskResponse.setData(json);
        return netTaskResponse;
    }

}

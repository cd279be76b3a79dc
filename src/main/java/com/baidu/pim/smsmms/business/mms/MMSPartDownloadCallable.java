/*
 * Downloads one attachment body synchronously through NetTaskClient and returns its bytes, or null
 * for any response that is not a success. Before call() runs, the constructor may rewrite the host
 * in the URL using the pim_attach_host config value.
 */
package com.baidu.pim.smsmms.business.mms;

import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.MMSPartDownloadNetTask;
import com.baidu.pim.smsmms.net.NetTaskClient;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;

import java.util.StringTokenizer;
import java.util.concurrent.Callable;

/**
 * down load mms by callable replace execute
 */
class MMSPartDownloadCallable implements Callable<byte[]> {
    private static final String TAG = "MMSPartDownloadCallable";
    private String mHost = null;
    private String mUrl;
    
    public MMSPartDownloadCallable(String url) {
        super();
        mUrl = url;
        Object attachHostValue = ServiceLocator.getInstance().getService(IConfig.class).get("pim_attach_host");
        if (attachHostValue != null) {
            // 如果地址不为空，则进行对比处理，设置最终下载MMS附件正文地址
            StringTokenizer st = new StringTokenizer((String)attachHostValue);
            if (st.hasMoreTokens()) {
                mHost = st.nextToken("-");
                String mNewHost = st.nextToken();
                // mHost stays set even when the URL does not contain it, and it is passed to the
                // net task either way.
                if (mUrl.indexOf(mHost) != -1) {
                    mUrl = mUrl.replace(mHost, mNewHost);
                }
            }
        }
    }

    @Override
    public byte[] call() {
        byte[] data = null;
        
        MMSPartDownloadNetTask task = new MMSPartDownloadNetTask(mUrl, mHost);
        Logger.debug(TAG, "MMSPartDownloadCallable-begin");
        NetTaskResponse response = NetTaskClient.getInstance().sendSyncNetTask(task);
        int httpCode = response.getHttpCode();
        int errorCode = response.getErrorCode();
        Logger.debug(TAG, "MMSPartDownloadCallable----  httpCode:" + httpCode + " errorCode:" + errorCode);
        
        // Accepts codes 200 through 300 inclusive with errorCode 0; any other result, or data that
        // is not a byte array, returns null, which the caller treats as a failed part.
        if (httpCode >= 200 && httpCode <= 300 && errorCode == 0) {
            Object retData = response.getData();
            if (retData instanceof byte[]) {
                data = (byte[])retData;
                Logger.debug(TAG, "MMSPartDownloadCallable----" + " length:" + data.length);
            }
            
        }
        return data;
    }
}

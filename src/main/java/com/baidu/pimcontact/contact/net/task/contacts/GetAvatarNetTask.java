/*
 * Fetches raw avatar bytes with a POST through NetTask directly, with no JSON parsing. init sets
 * an optional Host header and splits the second argument, shaped key=value&key=value, into request
 * parameters, consuming mSecond as it goes; parseNetTask stores the response bytes for
 * getAvatarData.
 */
package com.baidu.pimcontact.contact.net.task.contacts;

import com.baidu.pim.smsmms.net.impl.NetTask;
import com.baidu.pim.smsmms.net.impl.NetTask.HTTPType;
import com.baidu.pim.smsmms.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;

public class GetAvatarNetTask extends NetTask {

    private static final String TAG = "GetAvatarNetTask";
    
    private byte[] mAvatarData;

    private String mSecond = null;

    private String mHost = null;

    public GetAvatarNetTask(String url, String second, String host) {
        super(url, HTTPType.HTTP_TYPE_POST);
        mHost = host;
        mSecond = second;
    }

    public byte[] getAvatarData() {
        return mAvatarData;
    }

    @Override
    public NetTaskResponse parseNetTask(byte[] data) {
        mAvatarData = data;
        return new NetTaskResponse();
    }

    @Override
    protected void init() {
        if (null != mHost && !mHost.equals("")) {
            addHeader("Host", mHost);
        }
        String key = null;
        String vlaue = null;
        // Splits the "key=value&key=value" string into request parameters
        int pos = 0;
        // Each pass takes the first '=' and '&' of what is left: for "a=1&b=2" it adds a=1, cuts
        // mSecond to "b=2" and resets pos to 0; the next pass finds no '&', so pos becomes 3, it
        // adds b=2, and pos equal to the length ends the loop.
        while (pos >= 0 && pos < mSecond.length()) {
            int equalsPos = mSecond.indexOf("=");
            pos = mSecond.indexOf("&");
            if (pos < 0) {
                pos = mSecond.length();
            }
            key = mSecond.substring(0, equalsPos);
            vlaue = mSecond.substring(equalsPos + 1, pos);
            
            addParameter(key, vlaue);
            if (pos < mSecond.length()) {
                mSecond = mSecond.substring(pos + 1, mSecond.length());
                pos = 0;
            }
        }
        BaiduLogUtil.v(TAG, getFullRequestURL());
    }
}

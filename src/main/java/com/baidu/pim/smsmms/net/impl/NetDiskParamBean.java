package com.baidu.pim.smsmms.net.impl;

/**
 * The cloud-disk app's common request parameters, added to every request of the message and
 * contact modules.
 */
public class NetDiskParamBean {

    public String mDevuid;

    public String mVip;

    public String mChannel;

    public String mVersion;

    public String mLogid;

    public String mClientType;

    public String mUserAgent;

    public NetDiskParamBean(String devuid, String vip, String channel, String version, String logid,
            String clientType, String userAgent) {
        mDevuid = devuid;
        mVip = vip;
        mChannel = channel;
        mVersion = version;
        mLogid = logid;
        mClientType = clientType;
        mUserAgent = userAgent;
    }
}

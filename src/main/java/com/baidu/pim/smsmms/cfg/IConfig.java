package com.baidu.pim.smsmms.cfg;

import android.content.Context;

import com.baidu.pim.smsmms.net.impl.NetDiskParamBean;

/**
 * The signed-in user's credentials, the app's context and a map of settings, shared by the
 * message and contact modules through the ServiceLocator.
 */
public interface IConfig {

    void clear();

    Object get(Object key);

    void put(Object key, Object value);

    void remove(Object key);

    String getAccessToken();

    void setAccessToken(String accessToken);

    String getAppId();

    void setAppId(String appId);

    Context getApplicationContext();

    void setApplicationContext(Context context);

    String getBduss();

    void setBduss(String bduss);

    String getDeviceId();

    String getIMSI();

    /** 0: access token, 1: BDUSS and STOKEN cookie. */
    int getLoginType();

    void setLoginType(int loginType);

    NetDiskParamBean getNetDiskParamBean();

    void setNetDiskParamBean(NetDiskParamBean netDiskParamBean);

    String getStoken();

    void setStoken(String stoken);

    String getUserId();

    void setUserId(String userId);

    String getUsername();

    void setUsername(String username);
}

/*
 * Sends a statistics GET request at most once per successful day. send first compares the current
 * time with the last successful send time stored in SharedPreferences. If more than 24 hours have
 * passed, it builds the URL: the fixed endpoint, then form-encoded method, access token, device id
 * and fourteen statistic values from PermissionCallback. It executes the request and stores the
 * current time only after an HTTP 200. The single instance comes from getInstance. send is
 * synchronized, so concurrent calls on it run one after another, and a later call sees the time
 * saved by an earlier success.
 */
package com.baidu.pim.smsmms.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.common.PermissionCallback;
import com.baidu.common.ServiceLocator;
import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.cfg.IConfig;
import com.baidu.pim.smsmms.net.impl.HttpClientFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 统计信息发送类
 * 
 */
public class StatisticSendNetTask {

    /**
     * TAG
     */
    private static final String TAG = "StatisticSendNetTask";

    /**
     * 默认统计请求URL
     */
    private static final String DEFAUT_URL = "https://pcs.baidu.com/rest/2.0/pim/device";

    /**
     * 方法参数名的key
     */
    private static final String KEY_METHOD = "method";

    /**
     * 请求的方法
     */
    private static final String VALUE_METHOD = "list";

    /**
     * access_token
     */
    private static final String KEY_ACCESS_TOKEN = "access_token";

    /**
     * 设备参数的key
     */
    private static final String KEY_DEVICE = "device";

    /**
     * 存储该次发送统计时间的XML
     */
    private static final String KEY_SEND_STATISTICS_TIME = "sendStatisticsTime";

    /**
     * 发送成功的那次的时间
     */
    private static final String KEY_LAST_TIME_MILLIS = "lastTimeMillis";

    /**
     * 一天的毫秒值
     */
    private static final long INTERVAL = 24 /*小时*/* 60 /* 分 */* 60 /* 秒 */* 1000;

    /**
     * Created lazily by the first getInstance call.
     */
    private static StatisticSendNetTask mInstance;

    /**
     * Taken from ServiceLocator once. It supplies the access token, the device id and the
     * application context for both the statistics and the preferences.
     */
    private IConfig mConfig;

    private StatisticSendNetTask() {
        mConfig = ServiceLocator.getInstance().getService(IConfig.class);
    }

    /**
     * Parameter order is method, access_token, device, then the statistic keys in the order
     * addStatistic lists them.
     */
    private List<NameValuePair> addParams() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair(KEY_METHOD, VALUE_METHOD));
        nvps.add(new BasicNameValuePair(KEY_ACCESS_TOKEN, mConfig.getAccessToken()));
        nvps.add(new BasicNameValuePair(KEY_DEVICE, mConfig.getDeviceId()));
        addStatistic(nvps);
        return nvps;
    }

    /**
     * Every listed key is added even when the map lacks it; the pair then holds map.get's null.
     */
    private void addStatistic(List<NameValuePair> nvps) {
        PermissionCallback callback = PermissionCallback.getInstance(mConfig.getApplicationContext());
        Map<String, String> map = callback.getStatisticParams();
        dump(nvps, "xcloud_px", map);
        dump(nvps, "xcloud_appname", map);
        dump(nvps, "xcloud_appversion", map);
        dump(nvps, "xcloud_sdkname", map);
        dump(nvps, "xcloud_sdkversion", map);
        dump(nvps, "xcloud_model", map);
        dump(nvps, "xcloud_framename", map);
        dump(nvps, "xcloud_frameversion", map);
        dump(nvps, "xcloud_swv", map);
        dump(nvps, "xcloud_network_type", map);
        dump(nvps, "wise_cuid", map);
        dump(nvps, "xcloud_channel", map);
        dump(nvps, "xcloud_imei", map);
        dump(nvps, "xcloud_enc_type", map);
    }

    /**
     * 将参数转换为string
     * 
     * @return 转换成功：转换后的string 转换失败：返回null
     */
    private String buildParams(List<NameValuePair> nvps) {
        // Returns null for a null or empty list, or when encoding throws. Otherwise it returns the
        // UTF-8 form-encoded string.
        String result = null;
        if (nvps != null && nvps.size() > 0) {
            try {
                // 防止服务端解析数据乱码使用UTF-8
                HttpEntity httpEntity = new UrlEncodedFormEntity(nvps, "utf8");
                result = EntityUtils.toString(httpEntity);
            } catch (UnsupportedEncodingException e) {
                Logger.logThrowable(e);
            } catch (ParseException e) {
                Logger.logThrowable(e);
            } catch (IOException e) {
                Logger.logThrowable(e);
            }
        }
        return result;
    }

    private String buildUrl() {
        StringBuilder url = new StringBuilder(DEFAUT_URL);
        // The endpoint has no query string, so "?" is always appended before the parameters.
        if (!DEFAUT_URL.contains("?")) {
            url.append("?");
        }
        url.append(buildParams(addParams()));
        // 参数中含有access_token，只记录基础URL
        Logger.info(TAG, "url:" + DEFAUT_URL);
        return url.toString();
    }

    private void dump(List<NameValuePair> nvps, String key, Map<String, String> map) {
        Logger.info(TAG, key + ":" + map.get(key));
        nvps.add(new BasicNameValuePair(key, map.get(key)));
    }

    /**
     * 获取实例
     * 
     * @return StatisticSendNetTask对象
     */
    public static StatisticSendNetTask getInstance() {
        // No lock is taken here. Two threads arriving together could each construct an instance.
        if (mInstance == null) {
            mInstance = new StatisticSendNetTask();
        }
        return mInstance;
    }

    private long getLastSendStatisticTime() {
        // Kept in its own preferences file under lastTimeMillis.
        SharedPreferences sp = mConfig.getApplicationContext().getSharedPreferences(KEY_SEND_STATISTICS_TIME,
                Context.MODE_PRIVATE);
        // Defaults to 0 when nothing is saved, so the first call on a device always passes the
        // interval check.
        long last = sp.getLong(KEY_LAST_TIME_MILLIS, 0);
        return last;
    }

    private boolean juageTime() {
        long last = getLastSendStatisticTime();
        long cur = System.currentTimeMillis();
        Logger.info(TAG, "last send millis:" + last + "  curTimeMillis:" + cur);
        // The difference must be strictly greater than one day (86,400,000 ms). Example: last =
        // cur - 86,400,000 gives false, and one more millisecond gives true. A clock set backwards
        // makes the difference negative, so the check fails.
        if (cur - last > INTERVAL) {
            return true;
        } else {
            return false;
        }
    }

    private void saveSucSendStatisticTime() {
        SharedPreferences sp = mConfig.getApplicationContext().getSharedPreferences(KEY_SEND_STATISTICS_TIME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(KEY_LAST_TIME_MILLIS, System.currentTimeMillis());
        // commit writes synchronously before send returns.
        editor.commit();
    }

    /**
     * 发送统计信息请求
     */
    public synchronized void send() {
        // Skipped silently if the last success was within a day; nothing is retried later by this
        // class.
        if (!juageTime()) {
            Logger.info(TAG, "statistic send is too fast!");
            return;
        }
        HttpGet httpGet = new HttpGet(buildUrl());
        HttpResponse response = null;
        try {
            HttpClient client = HttpClientFactory.makeHttpClient();
            // "compatibility" is HttpClient's browser-compatible cookie policy, the same value the
            // processor sets through the CookiePolicy constant.
            HttpClientParams.setCookiePolicy(client.getParams(), "compatibility");
            response = client.execute(httpGet);
            if (response == null) {
                Logger.info(TAG, "send failed!");
            } else {
                int code = response.getStatusLine().getStatusCode();
                Logger.info(TAG, "response code:" + code);
                // Only status 200 records the time. Any other code, a null response or an
                // exception leaves the old time, so the next call tries again at once.
                if (code == 200) {
                    Logger.info(TAG, "send success!");
                    saveSucSendStatisticTime();
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, "send failed!");
            Logger.logThrowable(e);
        }
    }
}

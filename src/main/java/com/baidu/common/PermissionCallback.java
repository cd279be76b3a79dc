package com.baidu.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.baidu.commoncontact.BaiduIdentityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The identity the message module sends with each request: the device's user id (cuid), the
 * channel id (cid) and the user agent. They come from the identity the contact module keeps, so
 * both modules send the same values.
 */
public final class PermissionCallback {

    private static PermissionCallback sInstance;

    private final Context mContext;

    private final BaiduIdentityManager mIdentity;

    private String mChannel;

    private PermissionCallback(Context context) {
        mContext = context;
        mIdentity = BaiduIdentityManager.getInstance(context);
    }

    /**
     * Keeps the application context of the first caller.
     */
    public static synchronized PermissionCallback getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PermissionCallback(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getCuid() {
        return mIdentity.getUID();
    }

    /**
     * The encrypted channel id set through setChannel, or "" before that.
     */
    public String getCid() {
        return mIdentity.getCIDForBaiduProduct();
    }

    /**
     * The encrypted default channel id, used while no channel was set.
     */
    public String getFallbackCid() {
        return mIdentity.getCID();
    }

    public String getUa() {
        return mIdentity.getUA();
    }

    /**
     * An empty channel keeps the previous one.
     */
    public void setChannel(String channel) {
        if (channel != null && channel.trim().length() > 0) {
            mChannel = channel;
            mIdentity.setCIDForBaiduProduct(channel);
        }
    }

    /**
     * The values of the statistics request, by key.
     */
    public Map<String, String> getStatisticParams() {
        Map<String, String> map = new HashMap<String, String>();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        map.put("xcloud_px", dm.widthPixels + "*" + dm.heightPixels);
        map.put("xcloud_appname", mContext.getPackageName());
        String version = "";
        try {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // the version stays empty
        }
        map.put("xcloud_appversion", version);
        map.put("xcloud_sdkname", "pim");
        map.put("xcloud_model", Build.MODEL);
        map.put("xcloud_framename", "android");
        map.put("xcloud_frameversion", Build.VERSION.RELEASE);
        map.put("xcloud_swv", String.valueOf(Build.VERSION.SDK_INT));
        map.put("wise_cuid", getCuid());
        map.put("xcloud_channel", mChannel == null ? "" : mChannel);
        return map;
    }
}

/*
 * Static wrappers over the push SDK's PushManager for starting and stopping work and for managing
 * tags. Both start paths pick their arguments from the account's auth type. With BDUSS auth they
 * pass the configured API key; otherwise they pass the integer 1. initPush clears the receiver's
 * rebind counter before starting, so a fresh login begins with a reset count.
 */
package com.baidu.netdisA.push;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.AccountUtils.AuthType;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.kernel.debug.DebugConfig;

import java.util.ArrayList;
import java.util.List;

public class PushHelper {
    /**
     * Read once when the class loads. Later changes to the configured push id are not seen.
     */
    private static final String apiKey = NetworkConfig.getPushAppId();

    static void stopPush(Context context) {
        PushManager.stopWork(context);
    }

    public static void initPush(Context context, String value) {
        // 重置Push服务是否需要重新绑定的状态
        NetdiskPushMessageReceiver.resetRebindCount();

        startPushWork(context, value);
    }

    static void deleteTags(Context context, List<String> tags) {
        PushManager.delTags(context, tags);
    }

    static void setDefaultTags(Context context) {
        // Capacity 1 because the default tag set holds just the app version name.
        List<String> tags = new ArrayList<String>(1);
        tags.add(getDefaultTag(context));
        PushManager.setTags(context, tags);
    }

    static void startPushWork(Context context, String value) {
        // The SDK's debug mode follows the app's debug switch on each start.
        PushSettings.enableDebugMode(context, DebugConfig.isEnabled());

        // The same branch appears in startPushWithToken. With BDUSS auth the API key and value are
        // passed; otherwise the integer 1 takes the API key's place.
        if (AuthType.BDUSS == AccountUtils.authType) {
            PushManager.startWork(context, apiKey, value);
        } else {
            PushManager.startWork(context, 1, value);
        }
    }

    static String getDefaultTag(Context context) {
        return AppUtils.getAppVersionName(context);
    }

    public static void startPushWithToken(Context context, String token) {
        // A null or empty token does not skip starting. It falls through to mode 0 with a fixed
        // key string, so startWork is called on every path.
        if (!TextUtils.isEmpty(token)) {
            if (AuthType.BDUSS == AccountUtils.authType) {
                PushManager.startWork(context, apiKey, token);
            } else {
                PushManager.startWork(context, 1, token);
            }
        } else {
            PushManager.startWork(context, 0,
                    "YOUR_PUSH_API_KEY");
        }
    }

    static void listTags(Context context) {
        PushManager.listTags(context);
    }
}

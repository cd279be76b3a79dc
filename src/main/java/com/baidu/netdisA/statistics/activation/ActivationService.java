/*
 * Starts a background service to send activation, logout, push-binding, P2P-share activation and
 * immediate stats reports. Each request is an Intent with the same service type and its own
 * action. Every public entry point first checks its own gates (a stored flag, login state, config
 * lists) and then the inherited checkNetwork, and starts no Intent when a gate fails. Account
 * credentials are attached only to reports for a user; the activation, logout and P2P-share
 * requests pass null for both.
 */
package com.baidu.netdisA.statistics.activation;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ActivationService extends ServiceHelper {
    /**
     * All requests carry service type 19 in the same extra, so the receiving service can route
     * them to this group. Callers add the action and any action-specific extras to the returned
     * Intent.
     */
    protected static Intent createServiceIntent(Context context, String bduss,
            String uid, ResultReceiver receiver) {
        return ServiceHelper.buildIntent(context, bduss, uid, receiver)
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 19);
    }

    // 发送激活, 启动service
    public static void startActivationReport(Context context, ResultReceiver receiver) {

        // The default of false means a fresh install with no stored flag still sends activation.
        // Once the flag is stored as true, no activation request is started here.
        boolean isActived = ConfigStore.getInstance().getBoolean(
                "KEY_IS_ACTIVITED", false);

        // The flag is checked first, so checkNetwork is not called at all when the flag is already
        // set.
        if (!isActived && checkNetwork(context, receiver)) {
            Intent intent = createServiceIntent(context, null, null, receiver)
                    .setAction("com.baidu.netdisA.ACTION_SEND_APP_ACTIVATE");
            context.startService(intent);
        }
    }
    
    public static void startLogoutReport(Context context){
        if(!checkNetwork(context,null)){
            return ;
        }
        // No receiver is attached here, so the caller gets no result back.
        Intent intent=createServiceIntent(context,null,null, null)
                .setAction("com.baidu.netdisA.ACTION_REPORT_LOGOUT_ANALYTICS");
        context.startService(intent);
    }

    // 发送激活，启动service
    static void sendActiveReport(Context context, ResultReceiver receiver, String actionType) {
        // Both login and network must pass. After that, an empty bduss or uid still aborts
        // silently, so a half-populated account never produces a request.
        if (AccountUtils.getInstance().isLogin() && checkNetwork(context, receiver)) {
            String bduss = AccountUtils.getInstance().getBduss();

            if (TextUtils.isEmpty(bduss)) {
                return;
            }

            String uid = AccountUtils.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            try {
                Intent intent = createServiceIntent(context, bduss, uid, receiver)
                        .setAction("com.baidu.netdisA.ACTION_SEND_ACTIVE")
                        .putExtra("com.baidu.netdisA.extra.ACTIVE_ACTION_TYPE", actionType);
                // A SecurityException from startService is swallowed here, so the caller sees no
                // error; sendActivePushReport has no such catch.
                context.startService(intent);
            } catch (SecurityException e) {
                // 启动service失败时忽略
            }
        }
    }
    
    //发送登出
    public static void sendActivePushReport(Context context,ResultReceiver receiver,String actionType,String channelid,String binduid){
        if (AccountUtils.getInstance().isLogin() && checkNetwork(context, receiver)) {
            String bduss = AccountUtils.getInstance().getBduss();

            if (TextUtils.isEmpty(bduss)) {
                return;
            }

            String uid = AccountUtils.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                return;
            }
        // channelid, binduid and actionType are added exactly as given, including null values.
        Intent intent=createServiceIntent(context,bduss,uid,receiver).
                setAction("com.baidu.netdisA.ACTION_SEND_ACTIVE_PUSH").
                putExtra("com.baidu.netdisA.extra.EXTRA_ACTIVE_CHANNEL_ID",channelid).
                putExtra("com.baidu.netdisA.extra.EXTRA_ACTIVE_BIND_UID",binduid).
                putExtra("com.baidu.netdisA.extra.ACTIVE_ACTION_TYPE",actionType);
        context.startService(intent); } 
    }
    
    /**
     * 发送p2pshare激活
     * 
     * @param context 上下文
     * @param macAddress mac地址
     */
    public static void sendP2pShareActivation(Context context, String macAddress, 
            ResultReceiver receiver) {
        
        // Unlike the activation flag read above, this read passes no explicit default.
        boolean isActived = ConfigStore.getInstance().getBoolean(
                "KEY_P2PSHARE_IS_ACTIVIED");

        if (!isActived && checkNetwork(context, receiver)) {
            Intent intent = createServiceIntent(context, null, null, receiver)
                    .setAction("com.baidu.netdisA.ACTION_SEND_P2PSHARE_ACTIVATE")
                    .putExtra("com.baidu.netdisA.extra.EXTRA_MAC_ADDRESS", macAddress);
            context.startService(intent);
        }
    }
    
    /**
     * 触发统计日志立即发送
     * 
     * <p>本地开关关闭
     * <p>本地限定发送的type
     * <p>本地限定发送的版本
     * 
     * @param context 上下文
     * @param type 统计日志类型
     */
    public static void sendStatsImmediately(Context context, String type, String... value) {
        // An empty or null type returns before any config or network lookup.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        
        SystemLimitConfig config = SystemLimitConfig.getInstance();
        boolean isSendImmediately = config.isSendImmediately;
        
        if (!isSendImmediately) {
            return;
        }

        // 不是Debug相关情况下
        if (!DebugConfig.isEnabled()) {
            // 本地限定发送的版本
            String[] notSendImmediateVersion = config.notSendImmediatelyVersion;
            // When DebugConfig is enabled, this version check is skipped, so debug runs still send
            // for versions listed in notSendImmediatelyVersion. The type check below applies in
            // both cases.
            if (notSendImmediateVersion != null 
                    && Arrays.asList(notSendImmediateVersion).contains(AppBuildInfo.versionName)) {
                return;
            }
        }

        // A null list blocks no type. For example, with the list {"a","b"}, type "b" returns here
        // while type "c" goes on.
        String[] notSendImmediateType = config.notSendImmediatelyType;
        if (notSendImmediateType != null 
                && Arrays.asList(notSendImmediateType).contains(type)) {
            return;
        }
        
        if (!checkNetwork(context, null)) {
            return;
        }
        
        // Missing credentials don't block sending: an empty bduss becomes "none" and an empty uid
        // becomes "0", so stats are sent without a logged-in user too.
        String bduss = AccountUtils.getInstance().getBduss();
        if (TextUtils.isEmpty(bduss)) {
            bduss = "none";
        }
        String uid = AccountUtils.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) {
            uid = "0";
        }
        
        Intent intent = createServiceIntent(context,  bduss, uid, null)
                .setAction("com.baidu.netdisA.ACTION_SEND_STATS_IMMEDIATELY");
        intent.putExtra("com.baidu.netdisA.extra.EXTRA_SEND_STATS_IMMEDIATELY_TYPE", type);
        
        // Extra values are copied into an ArrayList and added as one extra. A call with only a
        // type, such as sendStatsImmediately(ctx, "t"), leaves that extra out.
        if (value != null && value.length > 0) {
            ArrayList<String> valueList = new ArrayList<String>();
            Collections.addAll(valueList, value);
            intent.putExtra("com.baidu.netdisA.extra.EXTRA_SEND_STATS_IMMEDIATELY_OTHER", valueList);
        }
        
        context.startService(intent);
    }
}

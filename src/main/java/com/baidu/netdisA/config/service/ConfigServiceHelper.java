/*
 * Builds start intents for the config service and launches them; each intent carries the current
 * account's bduss and uid, the action and the caller's receiver.
 */
package com.baidu.netdisA.config.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;

/**
 * Asks the service (type 21, ConfigService) to refresh server configurations: the public ones,
 * which need no login, the account's private ones, or one private key.
 */
public class ConfigServiceHelper extends ServiceHelper {
    static final String ACTION_GET_PUBLIC_CONFIG = "com.baidu.netdisA.ACTION_GET_PUBLIC_CONFIG";
    static final String ACTION_GET_PRIVATE_CONFIG = "com.baidu.netdisA.ACTION_GET_PRIVATE_CONFIG";
    static final String EXTRA_CONFIG_KEYS = "com.baidu.netdisA.extra.CONFIG_KEYS";

    private static Intent createServiceIntent(Context context, String action, ResultReceiver receiver) {
        // The account values are read when the request is made, so a request sent after a login
        // carries the new account.
        return buildIntent(context, AccountUtils.getInstance().getBduss(),
                AccountUtils.getInstance().getUid(), receiver)
                .setAction(action)
                .putExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", 21);
    }

    public static void startPublicConfig(Context context, ResultReceiver receiver) {
        context.startService(createServiceIntent(context, ACTION_GET_PUBLIC_CONFIG, receiver));
    }

    public static void startPrivateConfig(Context context, ResultReceiver receiver) {
        context.startService(createServiceIntent(context, ACTION_GET_PRIVATE_CONFIG, receiver));
    }

    /**
     * The single key travels as a one-element array under EXTRA_CONFIG_KEYS, which ConfigService
     * uses in place of its full private list; key "private_vip_tip", for example, refreshes only
     * that entry.
     */
    public static void startPrivateConfigByKey(Context context, String key, ResultReceiver receiver) {
        context.startService(createServiceIntent(context, ACTION_GET_PRIVATE_CONFIG, receiver)
                .putExtra(EXTRA_CONFIG_KEYS, new String[] {key}));
    }
}

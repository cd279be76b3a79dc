/*
 * Wraps an in-process LocalBroadcastManager broadcast that tells listeners subscription data has
 * changed. A notifier built with a callback calls register to start receiving and unregister to
 * stop. A notifier built with null can still call sendChangeBroadcast. Every registered notifier's
 * callback then runs through SubscribeChangeReceiver.
 */
package com.baidu.netdisA.ui.personalpage.subscribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 通知订阅信息变更的广播
 *
 */
public class SubscribeChangeNotifier {
    /** 广播的ACTION */
    static final String SUBSCRIBE_CHANGE_ACTION =
            "com.baidu.netdisA.ui.personalpage" +
                    ".subscribess.action_subscribe_change";
    /** 回调 */
    final ISubscribeChangeCallback callback;
    /** 广播接收器 */
    private BroadcastReceiver receiver;

    /**
     * 构造
     *
     * @param subscribeChangeCallback 订阅信息变更后响应动作
     */
    public SubscribeChangeNotifier(ISubscribeChangeCallback subscribeChangeCallback) {
        super();
        callback = subscribeChangeCallback;
    }

    /**
     * 注册监听器
     *
     * @param context context
     */
    public void register(Context context) {
        // With a null callback nothing is registered, so a later unregister also does nothing.
        if (context != null && callback != null) {
            IntentFilter filter = new IntentFilter(SUBSCRIBE_CHANGE_ACTION);
            receiver = new SubscribeChangeReceiver(this);
            // The application context is used for the manager, so the registration is not tied to
            // the Context passed in.
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .registerReceiver(receiver, filter);
        }
    }

    /**
     * 取消注册监听器
     *
     * @param context context
     */
    public void unregister(Context context) {
        if (context != null && receiver != null) {
            LocalBroadcastManager.getInstance(context.getApplicationContext())
                    .unregisterReceiver(receiver);
        }
    }

    /**
     * 发送广播
     * @param ctx context
     */
    public void sendChangeBroadcast(Context ctx) {
        if(ctx != null) {
            Intent intent = new Intent(SUBSCRIBE_CHANGE_ACTION);
            LocalBroadcastManager.getInstance(ctx.getApplicationContext())
                    .sendBroadcast(intent);
        }
    }
}

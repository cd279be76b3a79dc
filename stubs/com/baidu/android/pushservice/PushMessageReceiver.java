// Stand-in for the push SDK (com.baidu.android.pushservice), which no registry serves: no push server;
// binding and tags are answered on this device, and a broadcast handed to the receiver is dispatched as the
// push service would.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** Turns the push service's broadcasts into the callbacks below. */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR = "error_msg";
    public static final String EXTRA_APP_ID = "appid";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_TAGS = "tags";
    public static final String EXTRA_FAIL_TAGS = "fail_tags";
    public static final String EXTRA_BOUND = "bound";
    public static final String EXTRA_MESSAGE = "message_string";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_TITLE = "notification_title";
    public static final String EXTRA_CONTENT = "notification_content";

    public static final String METHOD_BIND = "method_bind";
    public static final String METHOD_UNBIND = "method_unbind";
    public static final String METHOD_SET_TAGS = "method_set_tags";
    public static final String METHOD_DEL_TAGS = "method_del_tags";
    public static final String METHOD_LIST_TAGS = "method_listtags";
    public static final String METHOD_CHECK_BIND = "method_check_bind";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_NOTIFICATION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
        } else if (ACTION_RECEIVE.equals(action)) {
            String method = intent.getStringExtra(EXTRA_METHOD);
            int error = intent.getIntExtra(EXTRA_ERROR, 0);
            String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
            List<String> tags = intent.getStringArrayListExtra(EXTRA_TAGS);
            List<String> failTags = intent.getStringArrayListExtra(EXTRA_FAIL_TAGS);
            if (METHOD_BIND.equals(method)) {
                onBind(context, error, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
                        intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
            } else if (METHOD_UNBIND.equals(method)) {
                onUnbind(context, error, requestId);
            } else if (METHOD_SET_TAGS.equals(method)) {
                onSetTags(context, error, tags, failTags != null ? failTags : new ArrayList<String>(), requestId);
            } else if (METHOD_DEL_TAGS.equals(method)) {
                onDelTags(context, error, tags, failTags != null ? failTags : new ArrayList<String>(), requestId);
            } else if (METHOD_LIST_TAGS.equals(method)) {
                onListTags(context, error, tags, requestId);
            } else if (METHOD_CHECK_BIND.equals(method)) {
                onCheckBindState(context, error, requestId, intent.getBooleanExtra(EXTRA_BOUND, false));
            }
        }
    }

    public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId,
                                String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
                                   String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContent);

    public abstract void onNotificationClicked(Context context, String title, String description, String customContent);

    public abstract void onNotificationArrived(Context context, String title, String description, String customContent);

    public abstract void onCheckBindState(Context context, int errorCode, String requestId, boolean bound);
}

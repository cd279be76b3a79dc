// Stand-in for the push SDK (com.baidu.android.pushservice), which no registry serves: no push server;
// binding and tags are answered on this device, and a broadcast handed to the receiver is dispatched as the
// push service would.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Binds this device: the channel id is derived from the device's ANDROID_ID and the app's package,
 * the user id from the key or token given to startWork. Answers go to the app's PushMessageReceiver
 * subclasses (as declared in its manifest) on the main thread.
 */
public class PushManager {
    public static final int LOGIN_TYPE_API_KEY = 0;
    public static final int ERROR_NOT_BOUND = 10001;
    public static final int ERROR_EMPTY_KEY = 10002;

    private static final String PREFS = "push_standin";

    public static void startWork(Context context, String apiKey, String token) {
        bind(context, apiKey, token);
    }

    public static void startWork(Context context, int loginType, String value) {
        bind(context, loginType == LOGIN_TYPE_API_KEY ? value : null, value);
    }

    public static void stopWork(Context context) {
        boolean bound = prefs(context).contains("channel_id");
        prefs(context).edit().remove("channel_id").remove("user_id").remove("tags").commit();
        Intent intent = receive(PushMessageReceiver.METHOD_UNBIND, bound ? 0 : ERROR_NOT_BOUND);
        deliver(context, intent);
    }

    public static void setTags(Context context, List<String> tags) {
        Set<String> all = readTags(context);
        int error = prefs(context).contains("channel_id") ? 0 : ERROR_NOT_BOUND;
        if (error == 0 && tags != null) {
            all.addAll(tags);
            writeTags(context, all);
        }
        deliver(context, tagIntent(PushMessageReceiver.METHOD_SET_TAGS, error, tags));
    }

    public static void delTags(Context context, List<String> tags) {
        Set<String> all = readTags(context);
        int error = prefs(context).contains("channel_id") ? 0 : ERROR_NOT_BOUND;
        if (error == 0 && tags != null) {
            all.removeAll(tags);
            writeTags(context, all);
        }
        deliver(context, tagIntent(PushMessageReceiver.METHOD_DEL_TAGS, error, tags));
    }

    public static void listTags(Context context) {
        int error = prefs(context).contains("channel_id") ? 0 : ERROR_NOT_BOUND;
        Intent intent = receive(PushMessageReceiver.METHOD_LIST_TAGS, error);
        Set<String> all = readTags(context);
        if (error == 0 && !all.isEmpty()) {
            intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_TAGS, new ArrayList<String>(all));
        }
        deliver(context, intent);
    }

    private static void bind(Context context, String appId, String value) {
        Intent intent;
        if (TextUtils.isEmpty(value)) {
            intent = receive(PushMessageReceiver.METHOD_BIND, ERROR_EMPTY_KEY);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String channelId = digest(androidId + "/" + context.getPackageName());
            String userId = digest(value);
            prefs(context).edit().putString("channel_id", channelId).putString("user_id", userId).commit();
            intent = receive(PushMessageReceiver.METHOD_BIND, 0);
            intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, appId);
            intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
            intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        }
        deliver(context, intent);
    }

    private static Intent tagIntent(String method, int error, List<String> tags) {
        Intent intent = receive(method, error);
        ArrayList<String> list = tags == null ? new ArrayList<String>() : new ArrayList<String>(tags);
        intent.putStringArrayListExtra(error == 0 ? PushMessageReceiver.EXTRA_TAGS : PushMessageReceiver.EXTRA_FAIL_TAGS, list);
        intent.putStringArrayListExtra(error == 0 ? PushMessageReceiver.EXTRA_FAIL_TAGS : PushMessageReceiver.EXTRA_TAGS,
                new ArrayList<String>());
        return intent;
    }

    private static Intent receive(String method, int error) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, method);
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR, error);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        return intent;
    }

    /** Hands the intent to a new instance of each PushMessageReceiver the app declares, as the system would. */
    private static void deliver(Context context, final Intent intent) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final List<PushMessageReceiver> receivers = new ArrayList<PushMessageReceiver>();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo r : info.receivers) {
                    // Unlike a real system broadcast, receivers are chosen only by type. Intent
                    // filters, android:enabled and android:process are not checked, so every
                    // PushMessageReceiver subclass in the manifest gets every answer, in the
                    // calling process.
                    Class<?> cls = Class.forName(r.name, false, PushManager.class.getClassLoader());
                    if (PushMessageReceiver.class.isAssignableFrom(cls)) {
                        receivers.add((PushMessageReceiver) cls.newInstance());
                    }
                }
            }
        } catch (Exception e) {
            // The system would throw on a receiver class it cannot instantiate. Here the exception
            // is swallowed, and the answer is dropped for every receiver, including those already
            // created.
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (PushMessageReceiver receiver : receivers) {
                    // onReceive is called directly, not through a broadcast, so the receiver has
                    // no pending result. goAsync() returns null here, unlike during a system
                    // delivery.
                    receiver.onReceive(app, intent);
                }
            }
        });
    }

    private static Set<String> readTags(Context context) {
        String tags = prefs(context).getString("tags", "");
        Set<String> set = new LinkedHashSet<String>();
        if (!TextUtils.isEmpty(tags)) {
            set.addAll(Arrays.asList(tags.split("\n")));
        }
        return set;
    }

    private static void writeTags(Context context, Set<String> tags) {
        prefs(context).edit().putString("tags", TextUtils.join("\n", tags)).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                sb.append(String.format("%02d", (d[i] & 0xff) % 100));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Keeps a static list of Handlers that each receive one message with what=200 when notifyHandlers
 * runs, after which the list is emptied. registerHandler ignores a handler already present by
 * equals. navigateAfterLaunch empties the list too, without notifying anyone, so handlers must
 * register again after either call.
 */
package com.baidu.netdisA.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.ui.Navigate;

import java.util.ArrayList;
import java.util.List;

public class HandlerRegistry {
    static List<Handler> handlers = new ArrayList<Handler>();
    
    public static void notifyHandlers() {
        for (Handler handler : handlers) {
            // obtainMessage sets this handler as the target, so sendToTarget queues the message on
            // that handler's own thread.
            Message msg = handler.obtainMessage();
            msg.what = 200;
            msg.sendToTarget();
        }
        handlers.clear();
    }

    public static void navigateAfterLaunch(Activity activity, boolean issuccessed, int launchMode) {
        // Navigate starts only on success and when launchMode is not 1; the current intent's
        // extras are copied so Navigate gets the same parameters.
        if (issuccessed && (1 != launchMode)) {
            // Navigate
            Intent intent = new Intent(activity, Navigate.class);
            Intent oldIntent = activity.getIntent();
            if (oldIntent != null) {
                intent.putExtras(oldIntent);
            }
            activity.startActivity(intent);

        }
        handlers.clear();
    }

    public static void registerHandler(Handler handler) {
        for (Handler existingHandler : handlers) {
            if (existingHandler.equals(handler)) {
                return;
            }
        }
        handlers.add(handler);
    }

    public static void unregisterHandler(Handler handler) {
        for (Handler existingHandler : handlers) {
            if (existingHandler.equals(handler)) {
                handlers.remove(handler);
                break;
            }
        }
    }
}

package com.baidu.netdisA.ui.cloudp2p;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.service.CloudP2pSchedulerService;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The chat screens' requests, handed to the chat service as the app service does. */
final class ChatRequests {

    private ChatRequests() {
    }

    /**
     * Waits for the screen's request with this action (and, when key is given, whose int extra
     * key has this value) and hands it to the chat service running on jobs. The service's answer
     * codes are added to codes and handed on to the screen's receiver.
     */
    static Intent run(Application app, PriorityJobScheduler jobs, final List<Integer> codes, String action,
            String key, int value, long waitMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMillis;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            } else if (action.equals(next.getAction())
                    && (key == null || next.getIntExtra(key, -1) == value)) {
                started = next;
            }
        }
        assertNotNull("no " + action, started);
        final ResultReceiver screen = started.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        started.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
                if (screen != null) {
                    screen.send(resultCode, resultData);
                }
            }
        });
        new CloudP2pSchedulerService(jobs).handleIntent(started, app);
        return started;
    }

    /** Waits up to 15 s for the condition, running the main looper by its clock, then runs what is due. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // the screens' loaders reload at most every half second of the main thread's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number of rows at this uri that match the selection. */
    static int count(Application app, Uri uri, String selection, String... args) {
        Cursor cursor = app.getContentResolver().query(uri, null, selection, args, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }
}

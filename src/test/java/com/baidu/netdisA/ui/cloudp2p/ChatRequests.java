package com.baidu.netdisA.ui.cloudp2p;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.cloudp2p.service.CloudP2pSchedulerService;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;

import java.util.List;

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
}

package com.baidu.netdisA.ui.cloudp2p;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;

import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProvider;
import com.baidu.netdisA.cloudp2p.service.CloudP2pSchedulerService;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import org.robolectric.Robolectric;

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

    /**
     * Signs in with bduss as the user myUk, with the chat store, and starts the job scheduler the
     * chat service runs on.
     */
    static PriorityJobScheduler signInAndStart(Application app, String bduss, long myUk) throws Exception {
        RunningApplication.setServiceClass(Service.class);
        Robolectric.setupContentProvider(CloudP2PProvider.class, CloudP2PContract.authority);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        RunningApplication.signIn(bduss, "4242", "tester");
        CloudUserInfoBean me = new CloudUserInfoBean();
        me.mUK = myUk;
        me.mUName = "tester";
        AccountUtils.getInstance().updateCloudUserInfo(app, me);
        shadowOf(app).clearStartedServices();
        PriorityJobScheduler jobs = new PriorityJobScheduler();
        RunningApplication.start(jobs);
        return jobs;
    }

    /** Runs the screen's request with this action (see run) and waits for the chat service's answer. */
    static Intent runToAnswer(Application app, PriorityJobScheduler jobs, final List<Integer> codes, String action)
            throws Exception {
        Intent started = run(app, jobs, codes, action, null, 0, 5000);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !codes.isEmpty();
            }
        });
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

    /** The screen's head (0: none) and foot wrap their content above and below its body, which takes the rest. */
    static void assertBodyTakesTheRest(Activity screen, int head, int body, int foot) {
        shadowOf(Looper.getMainLooper()).idle();
        View list = screen.findViewById(body);
        View footer = screen.findViewById(foot);
        assertTrue(footer.getTop() >= list.getBottom() && list.getHeight() > footer.getHeight());
        View header = head == 0 ? null : screen.findViewById(head);
        assertTrue(header == null || header.getBottom() <= list.getTop() && list.getHeight() > header.getHeight());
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

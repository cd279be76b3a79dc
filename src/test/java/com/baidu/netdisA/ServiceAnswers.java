package com.baidu.netdisA;

import static com.baidu.netdisA.RunningApplication.nextService;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.service.NetdiskService;

import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Robolectric's ResultReceiver calls back on the sending thread; a screen's receiver gets a
 * service's answer on the main thread instead, as its Handler would give it. The request's
 * receiver is swapped for one that keeps each answer, and the test hands them over.
 */
public final class ServiceAnswers {

    private static final String RECEIVER = "com.baidu.netdisA.extra.RESULT_RECEIVER";

    private ServiceAnswers() {
    }

    /** Swaps the request's receiver for one that queues each answer with the screen's receiver. */
    public static BlockingQueue<Object[]> answersFor(Intent request) {
        final ResultReceiver screenReceiver = request.getParcelableExtra(RECEIVER);
        final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
        request.putExtra(RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answers.add(new Object[] {screenReceiver, resultCode, resultData});
            }
        });
        return answers;
    }

    /**
     * Waits up to 10 s for the next answer, hands it to the screen's receiver (if the request had
     * one) on the main thread and runs the main looper; returns the answer's result code.
     */
    public static int handOver(BlockingQueue<Object[]> answers) throws InterruptedException {
        Object[] answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer", answer);
        if (answer[0] != null) {
            ((ResultReceiver) answer[0]).send((Integer) answer[1], (Bundle) answer[2]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return (Integer) answer[1];
    }

    /** Runs the screen's started request with this action on the service and hands the answer over. */
    public static int run(ServiceController<NetdiskService> service, String action) throws InterruptedException {
        Intent request = nextService(action);
        assertNotNull(action, request);
        BlockingQueue<Object[]> answers = answersFor(request);
        service.withIntent(request).startCommand(0, 1);
        return handOver(answers);
    }
}

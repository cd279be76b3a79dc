/*
 * Checks CountdownTimer's one-shot and repeating modes, and MessageHandler's ordering and message
 * pooling, on real threads. Latches with two-second limits wait for the expected work, and short
 * sleeps afterwards show that nothing more happens.
 */
package com.baidu.netdisA.transfer.transmitter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisA.transfer.transmitter.util.msghandler.IMessageHandler;
import com.baidu.netdisA.transfer.transmitter.util.msghandler.Message;
import com.baidu.netdisA.transfer.transmitter.util.msghandler.MessageHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {

    /**
     * Counts every run and opens the latch after the expected number; runs keeps counting past
     * that point.
     */
    static class CountingTask extends RepeatableTask {
        final AtomicInteger runs = new AtomicInteger();
        final CountDownLatch latch;

        CountingTask(int expected) {
            latch = new CountDownLatch(expected);
        }

        @Override
        public void execute() {
            runs.incrementAndGet();
            latch.countDown();
        }
    }

    @Test
    public void oneShotTimerRunsOnceAfterStartOnly() throws Exception {
        CountingTask task = new CountingTask(1);
        // The delay is 20 ms, so the 80 ms wait shows that construction alone schedules nothing.
        CountdownTimer timer = new CountdownTimer(20L, task);
        Thread.sleep(80);
        assertEquals(0, task.runs.get());

        timer.start();
        assertTrue(task.latch.await(2, TimeUnit.SECONDS));
        // After the first run, another 100 ms must pass without a second run in one-shot mode.
        Thread.sleep(100);
        assertEquals(1, task.runs.get());
    }

    @Test
    public void repeatingTimerRepeatsUntilCancelled() throws Exception {
        CountingTask task = new CountingTask(3);
        CountdownTimer timer = new CountdownTimer(20L, true, task);
        timer.start();
        assertTrue(task.latch.await(2, TimeUnit.SECONDS));
        timer.cancel();
        // Runs are read right after cancel. The 100 ms wait, five periods of 20 ms, must add none.
        int runs = task.runs.get();
        Thread.sleep(100);
        assertEquals(runs, task.runs.get());
    }

    static class Sample extends Message {
        int value;

        @Override
        public void reset() {
            value = 0;
        }
    }

    @Test
    public void messagesAreHandledInOrderAndPooledAfterReset() throws Exception {
        final List<Integer> seen = new ArrayList<Integer>();
        final CountDownLatch handled = new CountDownLatch(2);
        MessageHandler handler = new MessageHandler(new IMessageHandler() {
            @Override
            public void handleMessage(Message msg) {
                synchronized (seen) {
                    seen.add(((Sample) msg).value);
                }
                handled.countDown();
            }
        });
        // Nothing has been handled yet, so the pool is empty and obtainMessage yields null.
        assertNull(handler.obtainMessage());

        Sample first = new Sample();
        first.value = 1;
        Sample second = new Sample();
        second.value = 2;
        handler.sendMessage(first);
        handler.sendMessage(second);
        assertTrue(handled.await(2, TimeUnit.SECONDS));
        // The latch opens inside handleMessage, so the short sleep gives the handler time to
        // finish with both messages before the pool is read.
        Thread.sleep(50);

        assertEquals(2, seen.size());
        assertEquals(Integer.valueOf(1), seen.get(0));
        assertEquals(Integer.valueOf(2), seen.get(1));
        Message reused = handler.obtainMessage();
        // The first message sent must be the one handed back, with its value reset to 0.
        assertSame(first, reused);
        assertEquals(0, first.value);
    }
}

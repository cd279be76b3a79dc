/*
 * Drives MySafeBoxActivity through pause, a stretch of main-looper time and resume. It then checks
 * whether an unlock screen was started and, for the long leave, whether a lock request reached the
 * local JSON server. setUp starts the server for the pan and PCS domains, signs in, empties the
 * activity stack and binds the scheduler service; tearDown ends the service before stopping the
 * server. leaveAndReturn first drains the start-up intents and the server's log, so later checks
 * see only what the return caused.
 */
package com.baidu.netdisA.ui.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.net.RequestCommonParams;

import java.time.Duration;

import org.robolectric.android.controller.ServiceController;
import com.baidu.netdisA.service.NetdiskService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The safe box locks itself: MySafeBoxActivity left for the background for a minute or more
 * asks the pan host to lock the box and sends the user to the unlock screen on return; a
 * shorter leave keeps it open.
 */
@RunWith(RobolectricTestRunner.class)
// The lock monitor reads System.currentTimeMillis; instrumenting its package lets it see the
// Robolectric clock that the test moves on.
@Config(instrumentedPackages = "com.baidu.netdisA.ui.safebox")
public class SafeBoxAutoLockTest {

    private LocalJsonServer server;

    /**
     * Bound in setUp and ended in tearDown through RunningApplication.
     */
    private ServiceController<com.baidu.netdisA.service.NetdiskService> scheduler;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer(NetworkConfig.KEY_PAN_DOMAIN, NetworkConfig.KEY_PCS_DOMAIN);
        RunningApplication.signIn("bduss-autolock", "4848", "autolock");
        BaseActivity.getActivityStack().clear();
        scheduler = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(scheduler);
        server.stop();
        BaseActivity.getActivityStack().clear();
    }

    /** Opens the box, leaves it for the background for the given time and comes back. */
    private MySafeBoxActivity leaveAndReturn(Duration away) {
        ActivityController<MySafeBoxActivity> controller = Robolectric.buildActivity(MySafeBoxActivity.class).setup();
        MySafeBoxActivity box = controller.get();
        // Empties the queue of intents started during setup; each getNextStartedActivity call
        // removes one, so the loop ends when none is left.
        while (shadowOf(box).getNextStartedActivity() != null) {
        }
        // Forgets requests made during start-up, so lockRequested only finds one made after the
        // pause.
        server.requests.clear();
        controller.pause();
        // Runs the main-looper tasks due within the span while moving its clock by it: 61 s
        // becomes 61000 ms.
        ShadowLooper.idleMainLooper(away.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        controller.resume();
        return box;
    }

    private boolean lockRequested() throws InterruptedException {
        // Checks up to 60 times, 50 ms apart, about 3 s in all, because the lock request may reach
        // the server after resume returns.
        for (int i = 0; i < 60; i++) {
            if (server.requestStartingWith("GET /sbox/auth/lockbox") != null) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void aMinuteAwayLocksTheBoxAndAsksForThePassword() throws Exception {
        // 61 s is just past the minute, so the box must lock.
        MySafeBoxActivity box = leaveAndReturn(Duration.ofSeconds(61));

        Intent unlock = shadowOf(box).getNextStartedActivity();
        assertNotNull(unlock);
        assertEquals(UnlockSafeBoxActivity.class.getName(), unlock.getComponent().getClassName());
        assertTrue(box.isFinishing());
        // The failure message lists every request the server logged, to show what came in instead
        // of lockbox.
        assertTrue(server.requests().toString(), lockRequested());
    }

    @Test
    public void aShortLeaveKeepsTheBoxOpen() throws Exception {
        // 20 s is under the minute, so no screen is started and the box stays open.
        MySafeBoxActivity box = leaveAndReturn(Duration.ofSeconds(20));

        assertNull(shadowOf(box).getNextStartedActivity());
        assertFalse(box.isFinishing());
    }
}

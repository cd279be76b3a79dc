/*
 * Base for tests that run before each test with the Robolectric application as app context, the
 * request-parameter provider installed, and a LocalJsonServer on the "pan_domain" key. A fixed
 * user is signed in and the scheduler service is bound. After each test, that same service is
 * ended before the server stops.
 */
package com.baidu.netdisA;

import android.app.Application;

import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Screens tested against the pan host (a local server) for a signed-in user, with the app's job
 * scheduler running.
 */
public abstract class SignedInPanTest {

    protected Application app;

    protected LocalJsonServer server;

    /**
     * Kept so that stopSignedIn ends exactly the service that startSignedIn bound.
     */
    private ServiceController<NetdiskService> scheduler;

    @Before
    public void startSignedIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        scheduler = RunningApplication.bindScheduler();
    }

    @After
    public void stopSignedIn() throws Exception {
        RunningApplication.end(scheduler);
        server.stop();
    }
}

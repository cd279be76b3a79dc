package com.baidu.netdisA;

import android.app.Application;

import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.stubs.server.ReplacementServer;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Set-up of the tests that run the app's jobs against the replacement server: the run's server
 * starts over with fresh state, and users sign in on the sign-in page (the app with the latest).
 */
public abstract class SignedInServerTest {

    protected Application app;

    protected ReplacementServer server;

    /** The session of the latest user signed in. */
    protected String bduss;

    protected String uid;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = ReplacementServer.start(null);
    }

    /** Signs in on the sign-in page as this user (new on first use), and the app with that session. */
    protected void signIn(String name) {
        bduss = ReplacementServerTest.signIn(name);
        uid = SapiAccountManager.getInstance().getSession("uid");
    }
}

/*
 * Tests OtherLoginActivity's social sign-in with a LocalJsonServer answering for the pan host and
 * a NetdiskService built by Robolectric. signInAndAskThirdInfo submits on the screen's passport
 * page, picks the third-info action out of the services the application started and hands that
 * intent to the built service. It then polls until the screen finishes. One test serves a JSON
 * reply and checks the request made and the AuthBean in the result; the other serves a non-JSON
 * reply and expects the failure result code.
 */
package com.baidu.netdisA.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.SocialType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Social login on OtherLoginActivity: the passport's social page signs in, the account's third
 * party info is asked of the pan host through the app service, and the screen returns the
 * account with its kind and first-login mark to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginActivityTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // The account is a process-wide singleton that earlier tests signed in; the screen closes
        // at once when someone is signed in, and each test runs in a fresh application.
        java.lang.reflect.Field account = AccountUtils.class.getDeclaredField("sInstance");
        account.setAccessible(true);
        account.set(null, null);
        // Gives the request layer a parameter creator before the service builds its third-info
        // request.
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // The server is created for the pan domain key, and the requests it records are searched
        // below for the third-info path.
        server = new LocalJsonServer(NetworkConfig.KEY_PAN_DOMAIN);
        SapiAccountManager.getInstance().init(new SapiConfiguration.Builder(app).build());
        BaseActivity.getActivityStack().clear();
        // Only create() runs here; the service gets its command later through startCommand with
        // the intent the screen fired.
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        // Ends the service and stops the server so the next test can set up its own.
        RunningApplication.end(service);
        server.stop();
        BaseActivity.getActivityStack().clear();
    }

    @Test
    public void aWeiboSignInReturnsTheAccountWithItsThirdPartyInfo() throws Exception {
        // Given this reply, the type field and first_login field are expected to come back as
        // accountType "2" and firstLogin "1" in the returned bean.
        server.reply = "{\"errno\":0,\"type\":2,\"first_login\":1,\"pass_name\":\"ivan\"}";
        OtherLoginActivity screen = signInAndAskThirdInfo();

        String request = null;
        // Keeps the last recorded request whose line starts with the third-info path. The full
        // list is the assertion message, so a failure shows what was actually requested.
        for (String r : server.requests()) {
            if (r.startsWith("GET /api/account/thirdinfo")) {
                request = r;
            }
        }
        assertNotNull(server.requests().toString(), request);
        assertTrue(screen.isFinishing());
        assertEquals(OtherLoginActivity.RESULT_AUTH_SUCCESS, shadowOf(screen).getResultCode());
        AuthBean bean = (AuthBean) shadowOf(screen).getResultIntent()
                .getSerializableExtra(OtherLoginActivity.KEY_AUTHSERIALIZABLE);
        assertNotNull(bean);
        assertEquals(SapiAccountManager.getInstance().getSession("bduss"), bean.bduss);
        assertEquals(SapiAccountManager.getInstance().getSession("uid"), bean.bduid);
        // osType carries the social type's numeric code, turned into a string.
        assertEquals(String.valueOf(SocialType.SINA_WEIBO.getType()), bean.osType);
        assertEquals("2", bean.accountType);
        assertEquals("1", bean.firstLogin);
    }

    @Test
    public void aThirdInfoReplyThatIsNotJsonEndsTheSignInAsAFailure() throws Exception {
        // A reply that does not parse as JSON must still end the screen, with the failure result
        // instead of a hang.
        server.reply = "<html>502 Bad Gateway</html>";
        OtherLoginActivity screen = signInAndAskThirdInfo();

        assertTrue(screen.isFinishing());
        assertEquals(OtherLoginActivity.RESULT_AUTH_FAILURE, shadowOf(screen).getResultCode());
    }

    /** Signs in with Weibo and runs the app service's third party info request the screen asks for. */
    private OtherLoginActivity signInAndAskThirdInfo() throws Exception {
        Intent start = new Intent(app, OtherLoginActivity.class)
                .putExtra(OtherLoginActivity.EXTRA_SOCIAL_TYPE, SocialType.SINA_WEIBO);
        OtherLoginActivity screen = Robolectric.buildActivity(OtherLoginActivity.class, start).setup().get();
        // Clearing services started during setup leaves only those the sign-in starts.
        shadowOf(app).clearStartedServices();

        ((SapiWebView) screen.findViewById(R.id.sapi_webview)).submit("ivan", "weibo-pw");
        ShadowLooper.idleMainLooper();

        Intent ask = null;
        Intent started;
        // Drains every started-service intent and keeps the last one whose action is the
        // third-info request.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("com.baidu.netdisA.ACTION_GET_ACCOUNT_THIRD_INFO".equals(started.getAction())) {
                ask = started;
            }
        }
        assertNotNull(ask);
        // Runs the captured command on the built service with flags 0 and start id 1.
        service.withIntent(ask).startCommand(0, 1);
        // Up to 200 rounds of idling and 50 ms sleeps, about ten seconds, for the service's answer
        // to reach the screen. The loop stops early once the screen finishes, and callers assert
        // isFinishing afterwards.
        for (int i = 0; i < 200 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        return screen;
    }
}

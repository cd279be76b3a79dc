package com.baidu.netdisA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.config.io.ConfigFetcher;
import com.baidu.netdisA.config.io.response.ConfigResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

/**
 * Every run starts the replacement server before the app: the app's hosts point at it, and a user
 * signed in on the sign-in page is answered while an unknown or logged-out session is refused as
 * an invalid login (errno -6, which AccountErrorHandler reads so).
 */
@RunWith(RobolectricTestRunner.class)
public class ReplacementServerTest {

    /** Signs in on the sign-in page as a new user, and the app with that session; gives the session's bduss. */
    public static String signIn(String name) {
        SapiWebView page = new SapiWebView(RuntimeEnvironment.getApplication());
        page.loadLogin(null);
        page.submit(name, "secret");
        ShadowLooper.idleMainLooper();
        SapiAccountManager sessions = SapiAccountManager.getInstance();
        RunningApplication.signIn(sessions.getSession("bduss"), sessions.getSession("uid"), name);
        return sessions.getSession("bduss");
    }

    private static List<ConfigResponse> systemLimit(String bduss) throws Exception {
        return new ConfigFetcher(bduss, "1").fetchConfigs(Collections.singletonMap("private_system_limit", "0"));
    }

    @Test
    public void aSignedInUserGetsTheServersHosts() throws Exception {
        String host = ConfigStore.getInstance().getString(NetworkConfig.KEY_PAN_DOMAIN);
        assertTrue(host, host.startsWith("127.0.0.1:"));
        assertEquals(host, ConfigStore.getInstance().getString(NetworkConfig.KEY_UPDATE_DOMAIN));
        assertEquals(host, SystemLimitConfig.getInstance().pcsdataDomain);

        List<ConfigResponse> configs = systemLimit(signIn("alice"));

        assertEquals("private_system_limit", configs.get(0).key);
        assertEquals(host, new JSONObject(configs.get(0).value).getString("pcsdata_domain"));
    }

    @Test
    public void anUnknownOrLoggedOutSessionIsAnInvalidLogin() throws Exception {
        String bduss = signIn("bob");
        SapiAccountManager.getInstance().logout();
        for (String session : new String[] {bduss, "unknown"}) {
            try {
                systemLimit(session);
                fail(session);
            } catch (RemoteException e) {
                assertEquals(-6, e.getErrorCode());
            }
        }
    }
}

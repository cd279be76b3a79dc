package com.baidu.netdisA.ui.personalpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.security.ShadowURLHandler;
import com.baidu.netdisA.share.personalpage.io.model.UserInfo;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A user's follow list: opening it asks for the first page of the users that user follows, and
 * its header row leads to the popular users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowURLHandler.class, instrumentedPackages = "com.baidu.netdisA.security")
public class FollowListActivityTest {

    private Application app;

    private LocalJsonServer server;

    private FollowListActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        Method setServiceClass = BaseApplication.class.getDeclaredMethod("setServiceClass", Class.class);
        setServiceClass.setAccessible(true);
        setServiceClass.invoke(null, Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        server.reply = "{\"errno\":0,\"total_count\":0,\"follow_list\":[]}";
        AuthBean bean = new AuthBean();
        bean.bduss = "TESTBDUSS";
        bean.bduid = "4242";
        bean.passportUname = "tester";
        AccountUtils.getInstance().login(bean, false);

        UserInfo user = new UserInfo();
        user.uk = "555";
        user.name = "carol";
        Intent intent = new Intent(app, FollowListActivity.class).putExtra("param_userinfo", user);
        activity = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void openingTheListAsksForTheFirstPageOfFollows() {
        List<String> requests = server.requests();
        for (int i = 0; i < 100 && requests.isEmpty(); i++) {
            SystemClock.sleep(50);
            requests = server.requests();
        }

        String request = requests.get(0);
        assertTrue(request, request.contains("/pcloud/friend/getfollowlist"));
        assertTrue(request, request.contains("query_uk=555"));
        assertTrue(request, request.contains("start=0"));
        assertTrue(request, request.contains("limit=15"));
    }

    @Test
    public void theHeaderRowOpensThePopularUsers() {
        // The list's first row is the header.
        activity.mListViewFollow.getAdapter().getView(0, null, activity.mListViewFollow).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HotUserActivity.class.getName(), next.getComponent().getClassName());
    }
}

package com.baidu.netdisA.backup.pim.calllog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ServiceLocator;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.backup.pim.control.PimSyncManager;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore2;
import com.baidu.netdisA.pim.contact.ui.TimeMachineActivity;
import com.baidu.pim.smsmms.cfg.IConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The contacts time machine screen: opened without a list fetched today it asks the backup
 * service for the cloud snapshots (pim/timemachine on the contacts host), stores them and shows
 * the days they give.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeMachineListTest {

    private Application app;

    private LocalJsonServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        Method setServiceClass = BaseApplication.class.getDeclaredMethod("setServiceClass", Class.class);
        setServiceClass.setAccessible(true);
        setServiceClass.invoke(null, Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer();
        AuthBean bean = new AuthBean();
        bean.bduss = "TESTBDUSS";
        bean.bduid = "4242";
        bean.stoken = "TESTSTOKEN";
        bean.passportUname = "tester";
        try {
            AccountUtils.getInstance().login(bean, false);
        } catch (RuntimeException e) {
            // the account is applied before the VIP check, whose service may not be in the build
        }
        PimSyncManager.getInstance();
        ServiceLocator.getInstance().get(IConfig.class).put("pim_contact_url",
                "http://" + server.host() + "/rest/2.0/pim");
        ConfigStore2.getInstance().remove("pim_contact_last_get_time_machine_time");
        ConfigStore2.getInstance().commit();
    }

    @After
    public void tearDown() {
        server.stop();
        PimSyncManager.getInstance().clearInstance();
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void theSnapshotsOfTheCloudAreFetchedStoredAndShown() throws Exception {
        server.reply = "{\"list\":[{\"backupid\":\"b1\",\"contact_num\":15,\"group_num\":2,\"date\":\"20261213\"},"
                + "{\"backupid\":\"b2\",\"contact_num\":9,\"group_num\":1,\"date\":\"20261212\"}]}";
        shadowOf(app).clearStartedServices();
        TimeMachineActivity activity = Robolectric.buildActivity(TimeMachineActivity.class).setup().get();

        Intent list = null;
        Intent started;
        StringBuilder seen = new StringBuilder();
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            seen.append(started.getAction()).append(' ');
            if ("com.baidu.netdisA.pim.action.GET_TIME_MACHINE_LIST".equals(started.getAction())) {
                list = started;
            }
        }
        assertNotNull(seen.toString() + AccountUtils.getInstance().getBduss() + " " + AccountUtils.getInstance().getUid()
                + " " + ConfigStore2.getInstance().getLong("pim_contact_last_get_time_machine_time"), list);
        assertEquals(3, list.getIntExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", -1));
        new TimeMachineTask(list.getAction(), app, list,
                (ResultReceiver) list.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER"),
                list.getStringExtra("com.baidu.netdisA.extra.BDUSS")).execute();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /rest/2.0/pim/timemachine?"));
        assertTrue(request, request.contains("method=list"));
        assertTrue(request, request.contains("target=contact"));

        String expected = app.getString(R.string.time_machine_contact_count, 15);
        List<String> shown = new ArrayList<String>();
        long end = System.currentTimeMillis() + 10000;
        while (!shown.contains(expected) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shown = texts(activity.findViewById(R.id.first_item_view), new ArrayList<String>());
        }
        assertTrue(shown.toString(), shown.contains(expected));
        shown = texts(activity.findViewById(R.id.second_item_view), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.time_machine_contact_count, 9)));
        assertEquals(View.GONE, activity.findViewById(R.id.third_item_view).getVisibility());
        assertTrue(ConfigStore2.getInstance().getLong("pim_contact_last_get_time_machine_time") > 0);
    }
}

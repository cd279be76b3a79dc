/*
 * Tests of the login task job and the free quota job, fed with the service intents the app queues.
 * Opening quick settings on first login queues a create-task intent, which the test runs with
 * `CreateTaskJob`. A failure stores the errno under a key made of the action and the task type,
 * then queues a free quota intent. `GetFreeQuotaJob` marks the guide dialog when some quota is
 * left. These flags live in `PersonalConfigStore`, which `setUp` clears so each test starts from a
 * first login.
 */
package com.baidu.netdisA.cloudfile.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.QuickSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The newbie login task and the free quota query: the first login sends the login task
 * (task/create) through the app service intent; when the task fails the free quota is asked for
 * (task/query) and a free quota marks the guide dialog to be shown.
 */
@RunWith(RobolectricTestRunner.class)
public class NewbieTaskJobsTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private Application app;

    private LocalJsonServer server;

    /**
     * Result codes in the order the jobs sent them.
     */
    private final List<Integer> codes = new ArrayList<Integer>();

    private final ResultReceiver receiver = new ResultReceiver(null) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            codes.add(resultCode);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn(BDUSS, UID, "tester");
        // Removes the quick-settings flag, the stored result for task type 7 and the guide flag,
        // and sets first login, so quick settings sends the login task again.
        PersonalConfigStore.getInstance().remove("KEY_IS_QUICK_SETTING_SHOWN");
        PersonalConfigStore.getInstance().remove("com.baidu.netdisA.ACTION_CREATE_TASK7");
        PersonalConfigStore.getInstance().remove("KEY_IS_SHOW_LOGIN_TASK_GUIDE_DIALOG");
        PersonalConfigStore.getInstance().putBoolean("is_personal_first_login", true);
        PersonalConfigStore.getInstance().commit();
        // Drops service intents from earlier steps, so nextService only finds those this test
        // causes.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aFailedLoginTaskLeadsToTheFreeQuotaQueryWhichMarksTheGuide() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        QuickSettingsActivity.startQuickSettingsActivity(activity, null);
        // Finds the queued service intent by its action.
        Intent task = nextService("com.baidu.netdisA.ACTION_CREATE_TASK");
        assertNotNull(task);
        server.reply = "{\"errno\":-1}";

        // The receiver is taken from the intent, so the job answers whoever queued it.
        new CreateTaskJob(app, task, (ResultReceiver) task.getParcelableExtra(
                "com.baidu.netdisA.extra.RESULT_RECEIVER"), BDUSS, UID).execute();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("GET /api/task/create?"));
        // The type 7 in the request matches the "7" that ends the key below: the key is the action
        // followed by the task type.
        assertTrue(request, request.contains("type=7"));
        assertTrue(request, request.contains("sign="));
        // The failing errno -1 is stored as the task's result.
        assertEquals(-1, PersonalConfigStore.getInstance().getInt("com.baidu.netdisA.ACTION_CREATE_TASK7", 0));

        // Idling lets the failure be handled, which queues the free quota intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent quota = nextService("com.baidu.netdisA.ACTION_GET_FREE_QUOTA");
        assertNotNull(quota);
        // 4 of 5 used leaves quota free, which sets the guide flag; the next test shows 5 of 5
        // does not.
        server.reply = "{\"errno\":0,\"task_quota\":4,\"total_quota\":5}";

        new GetFreeQuotaJob(app, quota, (ResultReceiver) quota.getParcelableExtra(
                "com.baidu.netdisA.extra.RESULT_RECEIVER"), BDUSS, UID).execute();
        shadowOf(Looper.getMainLooper()).idle();

        request = server.requests().get(1);
        // The quota is asked for by POST with detail=0.
        assertTrue(request, request.startsWith("POST /api/task/query"));
        assertTrue(request, request.contains("detail=0"));
        assertTrue(PersonalConfigStore.getInstance().getBoolean("KEY_IS_SHOW_LOGIN_TASK_GUIDE_DIALOG", false));
    }

    @Test
    public void aQuotaAlreadyUsedUpIsNoFreeQuota() throws Exception {
        server.reply = "{\"errno\":0,\"task_quota\":5,\"total_quota\":5}";
        final List<Bundle> results = new ArrayList<Bundle>();
        ResultReceiver quotaReceiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultData);
            }
        };

        // A blank intent is enough here; the receiver is passed in directly.
        new GetFreeQuotaJob(app, new Intent(), quotaReceiver, BDUSS, UID).execute();

        assertEquals(1, results.size());
        // The default true makes a missing RESULT fail the check; a quota used up sends false.
        assertFalse(results.get(0).getBoolean("com.baidu.netdisA.RESULT", true));
    }

    @Test
    public void aLoginTaskRefusedForAnInvalidAccountCountsAsDone() throws Exception {
        // -29: the account may not take part; the task is not tried again.
        server.reply = "{\"errno\":-29}";
        Intent task = new Intent().putExtra("com.baidu.netdisA.EXTRA_TASK_TYPE", 7);

        new CreateTaskJob(app, task, receiver, BDUSS, UID).execute();

        // Code 2 is sent, as for a failure.
        assertEquals(Integer.valueOf(2), codes.get(0));
        // Stored as 1 rather than the errno, unlike the -1 in the first test.
        assertEquals(1, PersonalConfigStore.getInstance().getInt("com.baidu.netdisA.ACTION_CREATE_TASK7", 0));
    }
}

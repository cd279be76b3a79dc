/*
 * Checks the contacts time-machine screen against a local JSON server. setUp signs an account in,
 * points the contacts SDK's settings file at that server and stores a last-fetch time one day old.
 * Each test builds the activity and drains the started-service queue to find the request intent
 * the screen sent. It then runs the matching task itself, with a ResultReceiver that records each
 * result and forwards it to the screen's own receiver. Assertions then read the requests the
 * server saw, the texts in the item views after the main looper has been idled, and the stored
 * config values.
 */
package com.baidu.netdisA.backup.pim.calllog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.pim.contact.ui.TimeMachineActivity;
import com.baidu.netdisA.stubs.phone.PhoneDataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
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

    /**
     * The timestamp written in setUp, one day before now; the first test asserts that the stored
     * value has moved past it.
     */
    private long lastFetch;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Sets the static context that app code reads, before any provider, account or screen is
        // built.
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        // the phone's contacts come from the phone-provider stand-in
        ProviderInfo info = new ProviderInfo();
        // ProviderInfo.authority accepts several authorities separated by semicolons, so one
        // provider instance serves all of them.
        info.authority = TextUtils.join(";", PhoneDataProvider.AUTHORITIES);
        Robolectric.buildContentProvider(PhoneDataProvider.class).create(info);
        // Without these grants, contact reads and writes made through the provider would be
        // refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        AppBuildInfo.buildTag = "test";
        AppBuildInfo.channel = "1523a";
        server = new LocalJsonServer();
        AuthBean bean = new AuthBean();
        bean.bduss = "TESTBDUSS";
        bean.bduid = "4242";
        bean.stoken = "TESTSTOKEN";
        bean.passportUname = "tester";
        AccountUtils.getInstance().login(bean, false);
        // the contacts service of this run is the local server, named by the SDK's own settings
        // file, which the SDK reads each time a client is made
        File cfg = new File(Environment.getExternalStorageDirectory(), "pimcfg.xml");
        // Creates the storage directory first, since FileWriter fails if the parent directory does
        // not exist.
        cfg.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(cfg);
        // The base URL ends in /rest/2.0/pim, so the list call arrives as
        // /rest/2.0/pim/timemachine, the prefix the first test asserts.
        writer.write("<config><property pim_contact_url=\"http://" + server.host() + "/rest/2.0/pim\"/></config>");
        writer.close();
        // fetched a day ago
        lastFetch = System.currentTimeMillis() - 24L * 3600 * 1000;
        // A day-old time keeps the screen from treating the list as already fetched today, so it
        // sends the list request on open.
        PersonalConfigStore.getInstance().putLong("pim_contact_last_get_time_machine_time", lastFetch);
        PersonalConfigStore.getInstance().commit();
    }

    @After
    public void tearDown() {
        // Stops the server after each test so the next setUp can start its own.
        server.stop();
    }

    /**
     * Walks the view tree depth-first in child order and collects the text of every TextView
     * (buttons included, since Button extends TextView). Any other non-group view is skipped. It
     * fills and returns the list it is given; for example, a layout holding TextViews "a" then "b"
     * yields [a, b].
     */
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
        // The default reply for any request: two snapshots with 15 and 9 contacts.
        server.reply = "{\"list\":[{\"backupid\":\"b1\",\"contact_num\":15,\"group_num\":2,\"date\":\"20261213\"},"
                + "{\"backupid\":\"b2\",\"contact_num\":9,\"group_num\":1,\"date\":\"20261212\"}]}";
        // Clears the queue so only intents started by the activity built next are searched.
        shadowOf(app).clearStartedServices();
        TimeMachineActivity activity = Robolectric.buildActivity(TimeMachineActivity.class).setup().get();

        Intent list = null;
        Intent started;
        // Drains the whole queue and keeps the last intent carrying the list action.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("com.baidu.netdisA.pim.action.GET_TIME_MACHINE_LIST".equals(started.getAction())) {
                list = started;
            }
        }
        assertNotNull(list);
        // A missing extra reads as -1, which fails this check.
        assertEquals(3, list.getIntExtra("com.baidu.netdisA.EXTRA_SERVICE_TYPE", -1));
        // The screen's own receiver, taken from the intent so results can be passed on to it.
        final ResultReceiver screen = list.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        final List<String> results = new ArrayList<String>();
        // Runs the task directly instead of starting the service. A ResultReceiver with a null
        // handler calls onReceiveResult on the thread that sends, so each result is recorded and
        // then forwarded at once.
        new TimeMachineTask(list.getAction(), app, list, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode + " " + resultData);
                screen.send(resultCode, resultData);
            }
        }, list.getStringExtra("com.baidu.netdisA.extra.BDUSS")).execute();

        // The recorded results are the failure message, showing what the task reported if the
        // request count is off.
        assertEquals(results.toString(), 1, server.requests().size());
        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /rest/2.0/pim/timemachine?"));
        assertTrue(request, request.contains("method=list"));
        assertTrue(request, request.contains("target=contact"));

        // Formatted with 15, the contact_num of the first snapshot in the reply.
        String expected = app.getString(R.string.time_machine_contact_count, 15);
        List<String> shown = new ArrayList<String>();
        // Polls for up to 10 s, idling the main looper so posted UI updates run, and then re-reads
        // the first item's texts.
        long end = System.currentTimeMillis() + 10000;
        while (!shown.contains(expected) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shown = texts(activity.findViewById(R.id.first_item_view), new ArrayList<String>());
        }
        assertTrue(shown.toString(), shown.contains(expected));
        shown = texts(activity.findViewById(R.id.second_item_view), new ArrayList<String>());
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.time_machine_contact_count, 9)));
        // The reply holds only two snapshots, so the third item stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.third_item_view).getVisibility());
        // Storing the fetched list also advances the last-fetch time past the value set in setUp.
        assertTrue(PersonalConfigStore.getInstance().getLong("pim_contact_last_get_time_machine_time") > lastFetch);
    }

    /** Runs the task of the screen's last request with this action, passing its results on to the screen. */
    private List<Integer> runRequest(String action) {
        // Like the first test's lookup, this drains the queue and keeps the last intent with the
        // given action; it fails if none was started.
        Intent request = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (action.equals(started.getAction())) {
                request = started;
            }
        }
        assertNotNull(action, request);
        final ResultReceiver screen = request.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        final List<Integer> results = new ArrayList<Integer>();
        ResultReceiver passOn = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode);
                screen.send(resultCode, resultData);
            }
        };
        String bduss = request.getStringExtra("com.baidu.netdisA.extra.BDUSS");
        // A restore is run by TimeMachineRestoreTask and every other action by TimeMachineTask,
        // both given the same forwarding receiver.
        if ("com.baidu.netdisA.pim.action.TIME_MACHINE_RESTORE".equals(action)) {
            new TimeMachineRestoreTask(action, app, request, passOn, bduss).execute();
        } else {
            new TimeMachineTask(action, app, request, passOn, bduss).execute();
        }
        // The list collects the result codes as the receiver gets them.
        return results;
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp") // a phone tall enough to show the reset button below the snapshots
    public void aRestoreTheServerAnswersWithAnErrorCodeAloneIsShownFailed() throws Exception {
        server.reply = "{\"list\":[{\"backupid\":\"b1\",\"contact_num\":15,\"group_num\":2,\"date\":\"20261213\"}]}";
        // A separate reply used for requests that contain method=restore.
        server.reply("method=restore", "{\"error_code\":31299}");
        shadowOf(app).clearStartedServices();
        TimeMachineActivity activity = Robolectric.buildActivity(TimeMachineActivity.class).setup().get();
        runRequest("com.baidu.netdisA.pim.action.GET_TIME_MACHINE_LIST");
        String listed = app.getString(R.string.time_machine_contact_count, 15);
        View first = activity.findViewById(R.id.first_item_view);
        // Up to 200 rounds of 50 ms, about 10 s, waiting for the listed snapshot to appear.
        for (int i = 0; i < 200 && !texts(first, new ArrayList<String>()).contains(listed); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // Selects the listed snapshot, then presses reset to request its restore.
        SignedInServerTest.tap(first);
        SignedInServerTest.tap(activity.findViewById(R.id.reset_view));
        List<Integer> results = runRequest("com.baidu.netdisA.pim.action.TIME_MACHINE_RESTORE");

        // Confirms that the restore call reached the server before its reported result is checked.
        assertTrue(server.requests().toString(), server.requests().toString().contains("method=restore"));
        // reported failed (2), not restored (1)
        assertEquals(Collections.singletonList(2), results);
    }
}

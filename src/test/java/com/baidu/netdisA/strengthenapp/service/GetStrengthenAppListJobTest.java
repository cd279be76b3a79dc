/*
 * Registers StrengthenAppProvider under its authority and a LocalJsonServer under pan_domain, then
 * runs GetStrengthenAppListJob with an empty intent. The server answers requests containing
 * resource/latestversion with a version and every other request with the default reply. The
 * request log therefore shows whether a list fetch followed the version check. storedApps counts
 * provider rows to see what was written, and strengthen_app_version in ConfigStore holds the
 * version compared on the next run.
 */
package com.baidu.netdisA.strengthenapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppProvider;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recommended-apps list: the job asks the server for the list version and, when it differs
 * from the stored one, fetches the list and stores it in the strengthen-app provider.
 */
@RunWith(RobolectricTestRunner.class)
public class GetStrengthenAppListJobTest {

    private LocalJsonServer server;
    private Context context;
    private final RecordingReceiver receiver = new RecordingReceiver();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppBuildInfo.packageName = "com.baidu.netdisA";
        BaseApplication.appContext = context;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        ProviderInfo info = new ProviderInfo();
        info.authority = StrengthenAppContract.authority;
        // The provider must be registered under the contract's authority for the job's writes and
        // storedApps' query to reach it.
        Robolectric.buildContentProvider(StrengthenAppProvider.class).create(info);
        server = new LocalJsonServer("pan_domain");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void runJob() {
        // The job gets an empty intent, its own credentials and this test's receiver.
        new GetStrengthenAppListJob(context, new Intent(), receiver, "bduss-apps", "99").execute();
    }

    private int storedApps() {
        // Only package_name is asked for, since just the row count is used.
        Cursor cursor = context.getContentResolver().query(StrengthenAppContract.CONTENT_URI,
                new String[] {"package_name"}, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            // Closed in finally, so the cursor is released even if getCount throws.
            cursor.close();
        }
    }

    @Test
    public void aNewerListIsFetchedStoredAndItsVersionKept() {
        // No version is stored yet, so version 7 differs and the list is fetched.
        server.reply("resource/latestversion", "{\"errno\":0,\"version\":7}");
        server.reply = "{\"errno\":0,\"list\":[{\"id\":1,\"title\":\"Tool\",\"url\":\"http://d.example/1\","
                + "\"package_name\":\"com.example.tool\"},{\"id\":2,\"title\":\"Game\","
                + "\"url\":\"http://d.example/2\",\"package_name\":\"com.example.game\"}]}";

        runJob();

        List<String> requests = server.requests();
        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("resource/latestversion"));
        assertTrue(requests.get(1), requests.get(1).contains("resource/applist"));
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        // The clear operation plus one insert per app.
        assertEquals(3, receiver.results.get(0).getInt("com.baidu.netdisA.RESULT"));
        assertEquals(2, storedApps());
        // The fetched version is kept as a long for the next comparison.
        assertEquals(7L, ConfigStore.getInstance().getLong("strengthen_app_version"));
    }

    @Test
    public void theSameVersionFetchesNoList() {
        // Storing 7 ahead of time makes the server's version equal to it.
        ConfigStore.getInstance().putLong("strengthen_app_version", 7L);
        ConfigStore.getInstance().commit();
        server.reply("resource/latestversion", "{\"errno\":0,\"version\":7}");

        runJob();

        // Only the version request is made, yet the job still reports code 1 and the provider
        // stays empty.
        assertEquals(1, server.requests().size());
        assertEquals(Integer.valueOf(1), receiver.codes.get(0));
        assertEquals(0, storedApps());
    }
}

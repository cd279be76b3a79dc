/*
 * Runs the diff jobs through doRun against LocalJsonServer. The jobs read and update the diff
 * cursor and the whole-diff flag in DiffState. setUp clears that state and the started-services
 * queue, so each test starts with no cursor, no recent whole diff, and no queued intents.
 * FrequencyLimitedDiffJob is expected to send a filediff request only when no whole diff was
 * fetched just before. A page with has_more starts the app service for the next page; a final page
 * reports code 1. DiffFetchJob is run on its own to check that a reset page replaces the stored
 * files.
 */
package com.baidu.netdisA.cloudfile.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rules the file diff rests on: a page with more to come asks for the next one, and once a
 * diff has been fetched whole, another one soon after is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class DiffPagingTest {

    /**
     * Also keys the CloudFileDbHelper database the reset test reads.
     */
    private static final String BDUSS = "TESTBDUSS";

    private Application app;

    private LocalJsonServer server;

    private final List<Integer> codes = new ArrayList<Integer>();

    /**
     * A null handler makes results arrive on the sending thread, so codes is filled by the time
     * doRun returns.
     */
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
        RunningApplication.signIn(BDUSS, "4242", "tester");
        // Without this, a whole diff left from an earlier test could make the job answer without
        // sending a request.
        DiffState.clearDiff();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Keeps only filediff GETs, so any other request a job sends does not change the counts.
     */
    private List<String> diffRequests() {
        List<String> sent = new ArrayList<String>();
        for (String request : server.requests()) {
            if (request.startsWith("GET /api/filediff?")) {
                sent.add(request);
            }
        }
        return sent;
    }

    @Test
    public void aPageWithMoreToComeKeepsItsCursorAndAsksForTheNextPage() throws Exception {
        // The job is expected to send the cursor stored under diff_cursor; the reply's c2 then
        // replaces it.
        PersonalConfigStore.getInstance().putString("diff_cursor", "c1");
        PersonalConfigStore.getInstance().commit();
        server.reply = "{\"errno\":0,\"cursor\":\"c2\",\"has_more\":true,\"reset\":false,\"entries\":{}}";

        new FrequencyLimitedDiffJob(app, receiver, BDUSS, "4242").doRun();

        assertEquals(1, diffRequests().size());
        assertTrue(diffRequests().get(0), diffRequests().get(0).contains("cursor=c1"));
        assertEquals("c2", DiffState.getDiffCursor());
        // With has_more true the diff is not marked whole, so the next run still asks the server.
        assertFalse(DiffState.isDiffResult());
        // nothing is reported yet; the next page goes to the app service
        assertTrue(codes.isEmpty());
        Intent next = shadowOf(app).getNextStartedService();
        assertNotNull(next);
        assertEquals("com.baidu.netdisA.ACTION_DIFF", next.getAction());
    }

    @Test
    public void aDiffSoonAfterAWholeOneIsAnsweredWithoutAsking() throws Exception {
        // has_more false makes this fetch whole, and that sets the flag the second run checks.
        server.reply = "{\"errno\":0,\"cursor\":\"c3\",\"has_more\":false,\"reset\":false,\"entries\":{}}";
        new FrequencyLimitedDiffJob(app, receiver, BDUSS, "4242").doRun();
        assertEquals(1, diffRequests().size());
        assertTrue(DiffState.isDiffResult());

        new FrequencyLimitedDiffJob(app, receiver, BDUSS, "4242").doRun();

        assertEquals(1, diffRequests().size());
        // Two codes: the first run's success and the second run's answer, given without a new
        // filediff request.
        assertEquals(2, codes.size());
        assertEquals(Integer.valueOf(1), codes.get(1));
    }

    @Test
    public void aResetPageReplacesTheFilesKeptBefore() throws Exception {
        CloudFileDbHelper files = new CloudFileDbHelper(BDUSS);
        CloudFile old = new CloudFile();
        old.id = 9;
        old.path = "/old.txt";
        old.filename = "old.txt";
        // Puts a file in the database beforehand so the reset has something to remove.
        files.saveCloudFilesWithConflict(app, new ArrayList<CloudFile>(Collections.singletonList(old)), false);
        assertTrue(files.exists(app, "/old.txt"));
        // reset true, with entries keyed by fs_id: the two new files are expected to replace
        // whatever was stored, not be added to it.
        server.reply = "{\"errno\":0,\"cursor\":\"c4\",\"has_more\":false,\"reset\":true,\"entries\":{"
                + "\"11\":{\"fs_id\":11,\"path\":\"/a.txt\",\"server_filename\":\"a.txt\",\"isdir\":0,\"isdelete\":0},"
                + "\"12\":{\"fs_id\":12,\"path\":\"/b.txt\",\"server_filename\":\"b.txt\",\"isdir\":0,\"isdelete\":0}}}";

        new DiffFetchJob(app, receiver, BDUSS, "4242").doRun();

        assertEquals(Integer.valueOf(1), codes.get(0));
        assertTrue(files.exists(app, "/a.txt"));
        assertTrue(files.exists(app, "/b.txt"));
        // The old file is gone, although the reply never marked it deleted.
        assertFalse(files.exists(app, "/old.txt"));
    }
}

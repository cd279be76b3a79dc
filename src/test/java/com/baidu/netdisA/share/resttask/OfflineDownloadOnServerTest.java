package com.baidu.netdisA.share.resttask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RecordingReceiver;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.share.io.model.OfflineResourceEnum;
import com.baidu.netdisA.share.io.model.QueryRestTaskListResponse;
import com.baidu.netdisA.share.io.model.RestTaskInfo;
import com.baidu.netdisA.ui.presenter.UrlLinkPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * Offline download against the replacement server: a link typed on the url-link screen becomes a
 * task that the server fetches into the user's tree when this machine serves the link, and that
 * fails, fetching nothing, for any other host.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadOnServerTest extends SignedInServerTest {

    @Before
    public void setUp() {
        RunningApplication.setServiceClass(Service.class);
        signIn("carol");
    }

    /** Adds the link as an offline task into /docs from the url-link screen; gives the task's state once it ran. */
    private RestTaskInfo addAndWait(String link) throws Exception {
        UrlLinkOfflineDownloadTest.FakeView view = new UrlLinkOfflineDownloadTest.FakeView();
        new UrlLinkPresenter(view, view).addOfflineTask(link, "/docs");
        Intent add = RunningApplication.nextService("com.baidu.netdisA.ACTION_ADD_REST_TASK");
        new AddRestTaskJob(app, add, (ResultReceiver) add.getParcelableExtra(
                "com.baidu.netdisA.extra.RESULT_RECEIVER"), bduss, uid).execute();
        shadowOf(Looper.getMainLooper()).idle();
        Intent query = RunningApplication.nextService("com.baidu.netdisA.ACTION_QUERY_REST_TASKS");
        RecordingReceiver answers = new RecordingReceiver();
        RestTaskInfo task = null;
        for (int i = 0; i < 100 && (task == null || task.status == OfflineResourceEnum.DOWNLOADING.valueOf()); i++) {
            Thread.sleep(50);
            new QueryRestTasksInfoJob(app, query, answers, bduss, uid).execute();
            Bundle answer = answers.results.get(answers.results.size() - 1);
            answer.setClassLoader(QueryRestTaskListResponse.class.getClassLoader());
            task = RestTaskLauncher.getQueryRestTaskListResponse(answer).restTaskList.values().iterator().next();
        }
        return task;
    }

    @Test
    public void aTaskForALinkOfThisMachineLandsInTheTree() throws Exception {
        LocalJsonServer web = new LocalJsonServer();
        web.reply = "offline text";

        RestTaskInfo task = addAndWait("http://" + web.host() + "/files/report.txt");
        web.stop();

        assertEquals(OfflineResourceEnum.DOWNLOAD_COMPLETE.valueOf(), task.status);
        assertEquals("/docs/report.txt", task.savePath);
        assertArrayEquals("offline text".getBytes(StandardCharsets.UTF_8),
                server.files().content(server.files().get(uid, "/docs/report.txt")));
    }

    @Test
    public void aTaskForAnotherHostFailsWithoutFetching() throws Exception {
        LocalJsonServer web = new LocalJsonServer();

        // 0.0.0.0 would reach the local server too, but it is no address the server may fetch from.
        RestTaskInfo task = addAndWait("http://0.0.0.0:" + web.host().replaceAll(".*:", "") + "/a.iso");
        web.stop();

        assertEquals(OfflineResourceEnum.DOWNLOAD_FAILED.valueOf(), task.status);
        assertEquals(0, web.requests().size());
        assertNull(server.files().get(uid, "/docs/a.iso"));
    }
}

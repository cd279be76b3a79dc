/*
 * Calls UrlLinkPresenter, takes the service Intent it started through
 * RunningApplication.nextService, then runs the matching job (AddRestTaskJob or
 * QueryMagnetInfoJob) by hand with the ResultReceiver carried in that intent, against a
 * LocalJsonServer under pan_domain. Idling the main looper after the job delivers the receiver's
 * result on the main thread. There the presenter reacts: it starts a follow-up query service,
 * shows a toast, reports an error to FakeView, or opens MagnetFileListActivity. Each test checks
 * the request text the server recorded and that reaction.
 */
package com.baidu.netdisA.share.resttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.share.io.model.MagnetFileInfo;
import com.baidu.netdisA.share.io.model.RestTaskInfo;
import com.baidu.netdisA.ui.preview.MagnetFileListActivity;
import com.baidu.netdisA.ui.presenter.UrlLinkPresenter;
import com.baidu.netdisA.ui.view.IUploadPathSelectView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Offline download of a typed link (the url-link screen's presenter): the task or magnet query it
 * sends through the rest-task service, against a local server standing in for the pan host.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlLinkOfflineDownloadTest {

    /**
     * These jobs take UID before BDUSS in their constructors, the reverse of the share jobs.
     */
    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private LocalJsonServer server;

    private Application context;

    /**
     * Passed as both view arguments of the presenter; it records what the presenter reports.
     */
    private final FakeView view = new FakeView();

    /** Kept as the screen keeps it: the magnet answer's receiver holds the presenter weakly. */
    private UrlLinkPresenter presenter;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("pan_domain");

        RunningApplication.signIn(BDUSS, UID, "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The next service start with this action; starts the application makes by itself are passed over. */
    private Intent nextService(String action) {
        Intent intent = RunningApplication.nextService(action);
        // The action is the failure message, so a missing service start names the action it
        // expected.
        assertNotNull(action, intent);
        return intent;
    }

    private static ResultReceiver receiverOf(Intent intent) {
        // The presenter puts its ResultReceiver in the service intent; the job is given that same
        // receiver so the presenter gets the answer.
        return intent.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
    }

    @Test
    public void aTypedLinkBecomesAnOfflineTaskInTheChosenFolder() throws Exception {
        // The task_id 778 is expected back later in the follow-up query intent.
        server.reply = "{\"errno\":0,\"task_id\":\"778\",\"rapid_download\":0}";

        new UrlLinkPresenter(view, view).addOfflineTask("ftp://files.example/a.iso", "/docs");

        Intent intent = nextService("com.baidu.netdisA.ACTION_ADD_REST_TASK");
        RestTaskInfo task = intent.getParcelableExtra("com.baidu.netdisA.EXTRA_REST_TASK_INFO");
        // An ftp link is typed as task type 1.
        assertEquals(1, task.type);
        new AddRestTaskJob(context, intent, receiverOf(intent), UID, BDUSS).execute();
        // The job's result is posted to the main looper; idling it runs the presenter's handling
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        String request = server.requests().get(0);
        assertTrue(request, request.startsWith("POST /rest/2.0/services/cloud_dl"));
        assertTrue(request, request.contains("method=add_task"));
        // The folder "/docs" is sent with a trailing slash, as "/docs/".
        assertTrue(request, request.contains("save_path=/docs/"));
        assertTrue(request, request.contains("source_url=ftp://files.example/a.iso"));
        assertTrue(request, request.contains("type=1"));
        // The added task's state is asked for next, and the user is told the task was added.
        Intent query = nextService("com.baidu.netdisA.ACTION_QUERY_REST_TASKS");
        assertEquals("778", query.getStringArrayListExtra("com.baidu.netdisA.EXTRA_REST_TASK_IDS").get(0));
        assertEquals(context.getString(R.string.offline_add_task_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anHttpLinkIsAnHttpTaskAndARefusalReachesTheScreen() throws Exception {
        // 36018: the server refuses the link.
        server.reply = "{\"errno\":0,\"error_code\":36018,\"error_msg\":\"refused\"}";

        // The scheme is upper case, yet the link is still typed 0, so the scheme check ignores
        // case.
        new UrlLinkPresenter(view, view).addOfflineTask("HTTP://files.example/b.zip", "/");

        Intent intent = nextService("com.baidu.netdisA.ACTION_ADD_REST_TASK");
        RestTaskInfo task = intent.getParcelableExtra("com.baidu.netdisA.EXTRA_REST_TASK_INFO");
        assertEquals(0, task.type);
        // A root folder "/" is kept as it is in the task info.
        assertEquals("/", task.savePath);
        new AddRestTaskJob(context, intent, receiverOf(intent), UID, BDUSS).execute();
        shadowOf(Looper.getMainLooper()).idle();

        // errno is 0 but error_code is 36018, and the presenter passes that code itself to
        // showError(int).
        assertEquals(Integer.valueOf(36018), view.errorCodes.get(0));
    }

    @Test
    public void aMagnetLinkOpensItsFileListForChoosing() throws Exception {
        server.reply = "{\"errno\":0,\"total\":2,\"magnet_info\":[{\"file_name\":\"show/ep1.mkv\",\"size\":10},"
                + "{\"file_name\":\"show/ep2.mkv\",\"size\":20}]}";
        // queryMagnetFileInfo needs an Activity, so a real one is built and created.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        presenter = new UrlLinkPresenter(view, view);
        presenter.queryMagnetFileInfo(activity, "magnet:?xt=urn:btih:abc", "/docs");

        Intent intent = nextService("com.baidu.netdisA.ACTION_QUERY_MAGNET_INFO");
        new QueryMagnetInfoJob(context, intent, receiverOf(intent), UID, BDUSS).execute();
        shadowOf(Looper.getMainLooper()).idle();

        String request = server.requests().get(0);
        assertTrue(request, request.contains("method=query_magnetinfo"));
        assertTrue(request, request.contains("source_url=magnet:?xt=urn:btih:abc"));
        // The file list is opened as an activity start recorded on the application.
        Intent list = shadowOf(context).getNextStartedActivity();
        assertEquals(MagnetFileListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("magnet:?xt=urn:btih:abc", list.getStringExtra("EXTRA_MAGNET_SOURCE_URL"));
        // The suggested save path joins the folder with the last segment of the first file name:
        // "/docs" and "show/ep1.mkv" give "/docs/ep1.mkv".
        assertEquals("/docs/ep1.mkv", list.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<MagnetFileInfo> files = list.getParcelableArrayListExtra(Intent.EXTRA_RETURN_RESULT);
        assertEquals(2, files.size());
    }

    @Test
    public void aMagnetLinkWithoutFilesIsReportedAsInvalid() throws Exception {
        // Zero files in the magnet answer counts as an invalid link.
        server.reply = "{\"errno\":0,\"total\":0,\"magnet_info\":[]}";
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        presenter = new UrlLinkPresenter(view, view);
        presenter.queryMagnetFileInfo(activity, "magnet:?xt=urn:btih:abc", "/docs");

        Intent intent = nextService("com.baidu.netdisA.ACTION_QUERY_MAGNET_INFO");
        new QueryMagnetInfoJob(context, intent, receiverOf(intent), UID, BDUSS).execute();
        shadowOf(Looper.getMainLooper()).idle();

        // The invalid-link case goes through showError(String) with the offline_magic_url text.
        assertEquals(context.getString(R.string.offline_magic_url), view.errorTexts.get(0));
    }

    /** The screen and its folder part. */
    static class FakeView implements IUploadPathSelectView {
        /**
         * Receives showError(int) arguments, which in the refusal case is the server's error_code
         * and not a resource id.
         */
        final List<Integer> errorCodes = new ArrayList<Integer>();
        final List<String> errorTexts = new ArrayList<String>();

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void startProgress(int resId) {
        }

        @Override
        public void stopProgress(int resId) {
        }

        @Override
        public void showError(int resId) {
            errorCodes.add(resId);
        }

        @Override
        public void showError(String msg) {
            errorTexts.add(msg);
        }

        @Override
        public void showSuccess(int resId) {
        }

        @Override
        public void showSuccess(String msg) {
        }

        @Override
        public boolean isDestroying() {
            // Reports the screen as still alive throughout.
            return false;
        }
    }
}

/*
 * Checks that transfers another app asked for report back to it through OpenService. setUp signs
 * in under a fixed BDUSS, clears the personal configuration and the activity stack, and creates
 * OpenService. authorisedSession installs a fake caller, registers its callback so the answers
 * reach a queue, and stores the app and its session with OpenStorageHelper. Each test makes the
 * rows a transfer leaves, either through the real upload screen or by inserting into the content
 * provider. It then fires the matching status callback or opens the preview screen, and reads one
 * answer holding the session id, the action and a single FileInfo.
 */
package com.baidu.netdisA.ui.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.open.model.AppInfo;
import com.baidu.netdisA.open.service.CallbackParams;
import com.baidu.netdisA.open.service.OpenCaller;
import com.baidu.netdisA.open.service.OpenService;
import com.baidu.netdisA.open.storage.TaskContract;
import com.baidu.netdisA.transfer.storage.db.TransferContract;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;
import com.baidu.netdisA.transfer.transmitter.statuscallback.task.DownloadStatusCallback;
import com.baidu.netdisA.transfer.transmitter.statuscallback.task.PreviewStatusCallback;
import com.baidu.netdisA.transfer.transmitter.statuscallback.task.UploadStatusCallback;
import com.baidu.netdisA.ui.preview.OpenFileDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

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
 * Transfers asked for by another app report back to it: the transfer layer broadcasts the end of
 * an upload (102) or a download (103), and the preview screen a previewed file (106); OpenService
 * finds the app's waiting session in the open store and hands the file's state to the callback
 * the app registered.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenTransferCallbacksTest {

    /**
     * The package the fake caller is installed under and recorded with.
     */
    private static final String CALLER = "com.example.notes";

    /**
     * Every transfer table URI below is keyed by this BDUSS, so rows are written and found under
     * the same user.
     */
    private static final String BDUSS = "bduss-open-transfer";

    private Application app;

    private ContentResolver resolver;

    private ServiceController<OpenService> service;

    /**
     * Filled by the registered callback; each answer is an array of the session id, the action and
     * the list of files.
     */
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.settle();
        resolver = app.getContentResolver();
        RunningApplication.setServiceClass(Service.class);
        // Sets the creator of common request parameters before any request is built during a test.
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Cleared and committed, so no personal setting from an earlier test carries over.
        PersonalConfigStore.getInstance().clear();
        PersonalConfigStore.getInstance().commit();
        RunningApplication.signIn(BDUSS, "8181", "transfers");
        // Emptied so screens left over from another test do not count as open.
        BaseActivity.getActivityStack().clear();
        service = Robolectric.buildService(OpenService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        // Ends OpenService and empties the stack again for the next test.
        RunningApplication.end(service, "jobManager");
        BaseActivity.getActivityStack().clear();
    }

    /**
     * The calling app as the authorisation leaves it: installed and signed, its callback
     * registered with OpenService, and its session for this action recorded.
     */
    private CallbackParams authorisedSession(String sessionId, String action) throws Exception {
        // A four-byte signature, app id "app-31" and binder id "binder-7"; the params carry the
        // appId and signMD5 used just below.
        CallbackParams params = OpenCaller.install(app, CALLER, new byte[] {9, 8, 7, 6}, "app-31", "binder-7");
        OpenCaller.register(service, params, answers);

        OpenStorageHelper store = new OpenStorageHelper();
        // The app record pairs the app id, the package and the signature digest.
        store.insertAppInfo(resolver, new AppInfo(params.appId, CALLER, params.signMD5));
        // The session row ties sessionId and action to this app, and the test stops here if it
        // cannot be written.
        assertTrue(store.insertCallbackRecord(resolver, sessionId, action, params));
        return params;
    }

    @SuppressWarnings("unchecked")
    private static FileInfo onlyFile(Object[] answer) {
        // Every test here expects exactly one file in the answer's list at index 2.
        List<FileInfo> files = (List<FileInfo>) answer[2];
        assertEquals(1, files.size());
        return files.get(0);
    }

    @Test
    public void aFinishedUploadIsHandedBackToTheAppThatAskedForIt() throws Exception {
        authorisedSession("session-up", "com.baidu.netdisA.action.UPLOAD");
        // A real three-byte file, so the upload screen finds it on disk.
        File file = new File(app.getFilesDir(), "minutes.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {1, 2, 3});
        out.close();
        Intent pick = UploadOpenActivity.getIntent(app, "session-up",
                new CallbackParams("app-31", CALLER, "x", "binder-7"),
                new ArrayList<String>(Arrays.asList(file.getAbsolutePath())), 0)
                .setAction("com.baidu.netdisA.action.UPLOAD");
        // The upload screen is given the one local path, with the session and action of the
        // recorded callback.
        UploadOpenActivity screen = Robolectric.buildActivity(UploadOpenActivity.class, pick).setup().get();

        // The user uploads into the folder shown, the root.
        screen.findViewById(R.id.select).performClick();
        // The click finishes the screen, but the task row is written afterwards, hence the
        // polling.
        assertTrue(screen.isFinishing());
        int taskId = -1;
        // Up to 100 polls of 50 ms, about five seconds, for the upload task whose local_url is
        // this file.
        for (int i = 0; i < 100 && taskId < 0; i++) {
            Thread.sleep(50);
            Cursor cursor = resolver.query(TransferContract.UploadTasks.allUriWithBduss(BDUSS),
                    new String[] {"_id", "remote_url"}, "local_url=?", new String[] {file.getAbsolutePath()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The upload target is the root, so the remote path is "/" plus the file name.
                assertEquals("/minutes.txt", cursor.getString(1));
                taskId = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        assertTrue("no upload task", taskId >= 0);

        // The transmitter reports the upload done.
        new UploadStatusCallback(resolver, BDUSS, taskId).onComplete("1");

        // Completing task taskId must yield state 110 with both the task's server path and its
        // local path.
        Object[] answer = OpenCaller.answer(answers);
        assertEquals("session-up", answer[0]);
        assertEquals("com.baidu.netdisA.action.UPLOAD", answer[1]);
        FileInfo done = onlyFile(answer);
        assertEquals(110, done.state);
        assertEquals("/minutes.txt", done.serverPath);
        assertEquals(file.getAbsolutePath(), done.localPath);
    }

    @Test
    public void aFailedDownloadReachesTheAppWithTheOpenErrorCode() throws Exception {
        authorisedSession("session-down", "com.baidu.netdisA.action.DOWNLOAD");
        // No file is written here: the answer comes from the status callback alone.
        String local = new File(app.getFilesDir(), "report.pdf").getAbsolutePath();
        // The rows the picked download leaves: the app's session file and the transfer task.
        ContentValues session = new ContentValues();
        // The session row, under TaskContract.DOWNLOADS_URI, links session "session-down" to the
        // remote and local paths.
        session.put("remote_url", "/docs/report.pdf");
        session.put("local_url", local);
        session.put("session_id", "session-down");
        resolver.insert(TaskContract.DOWNLOADS_URI, session);
        ContentValues task = new ContentValues();
        task.put("type", 0);
        task.put("local_url", local);
        task.put("remote_url", "/docs/report.pdf");
        task.put("size", 10L);
        task.put("state", 104);
        // The returned URI's id is the task id the status callback is built with.
        Uri row = resolver.insert(TransferContract.DownloadTasks.processingUriWithNotify(BDUSS, false), task);

        // The server answers 31066: the file is gone.
        new DownloadStatusCallback(resolver, BDUSS, (int) ContentUris.parseId(row)).onStatusChanged(31066);

        // Status 31066 arrives at the app as state 106 with errorNo -257.
        Object[] answer = OpenCaller.answer(answers);
        assertEquals("session-down", answer[0]);
        assertEquals("com.baidu.netdisA.action.DOWNLOAD", answer[1]);
        FileInfo failed = onlyFile(answer);
        assertEquals(106, failed.state);
        assertEquals(-257, failed.errorNo);
        assertEquals("/docs/report.pdf", failed.serverPath);
    }

    @Test
    public void aFileThatIsNotThereIsReportedMissingAtOnce() throws Exception {
        authorisedSession("session-gone", "com.baidu.netdisA.action.UPLOAD");
        // This path is never created, so the upload screen has nothing to send.
        String missing = new File(app.getFilesDir(), "lost.txt").getAbsolutePath();
        Intent pick = UploadOpenActivity.getIntent(app, "session-gone",
                new CallbackParams("app-31", CALLER, "x", "binder-7"),
                new ArrayList<String>(Arrays.asList(missing)), 0)
                .setAction("com.baidu.netdisA.action.UPLOAD");
        UploadOpenActivity screen = Robolectric.buildActivity(UploadOpenActivity.class, pick).setup().get();

        // No status callback is fired here; the answer must come from the click alone.
        screen.findViewById(R.id.select).performClick();

        Object[] answer = OpenCaller.answer(answers);
        assertEquals("session-gone", answer[0]);
        FileInfo gone = onlyFile(answer);
        // A missing file gives errorNo -513 and state 106, while still naming "/lost.txt" under
        // the root and the local path.
        assertEquals(-513, gone.errorNo);
        assertEquals(106, gone.state);
        assertEquals("/lost.txt", gone.serverPath);
        assertEquals(missing, gone.localPath);
    }

    @Test
    public void aFilePreviewedBeforeIsHandedBackToTheAppThatAskedToSeeIt() throws Exception {
        // The session for the PREVIEW action; its params are reused for the preview screen's
        // intent.
        CallbackParams params = authorisedSession("session-view", "com.baidu.netdisA.action.PREVIEW");
        // An earlier preview of the file finished: its copy is in the preview folder.
        File copy = new File(StoragePaths.getPreviewDir() + "/docs/notes.txt");
        // mkdirs returns false when the folder already exists, so isDirectory is checked as well.
        assertTrue(copy.getParentFile().mkdirs() || copy.getParentFile().isDirectory());
        FileOutputStream out = new FileOutputStream(copy);
        out.write(new byte[] {4, 5, 6, 7, 8});
        out.close();
        // The preview task carries the same remote path, size and md5 as the extras the preview
        // screen gets below.
        ContentValues task = new ContentValues();
        task.put("type", "0");
        task.put("local_url", copy.getAbsolutePath());
        task.put("remote_url", "/docs/notes.txt");
        task.put("size", 5L);
        task.put("state", 104);
        task.put("transmitter_type", "1");
        task.put("file_md5", "md5-notes");
        Uri row = resolver.insert(PreviewTaskUris.tasksUriFor(BDUSS), task);
        // Completes the preview task, and the idle runs the work that posts.
        new PreviewStatusCallback(resolver, BDUSS, (int) ContentUris.parseId(row)).onComplete("1");
        // Lets the posted completion work finish before the preview screen opens.
        ShadowLooper.idleMainLooper();

        // The caller's pick of that file, as NetdiskOpenFragment hands it to the preview screen.
        Intent view = NetdiskOpenActivity.getIntent(app, null, "session-view", params)
                .setAction("com.baidu.netdisA.action.PREVIEW")
                .setClass(app, OpenFileDialog.class)
                .putExtra("remote_path", "/docs/notes.txt")
                .putExtra("parent_path", "/docs")
                .putExtra("size", 5L)
                .putExtra("fid", "11")
                .putExtra("server_md5", "md5-notes")
                .putExtra("file_name", "notes.txt");
        // Building the screen is enough: nothing is tapped before the answer is read.
        OpenFileDialog screen = Robolectric.buildActivity(OpenFileDialog.class, view).setup().get();

        Object[] answer = OpenCaller.answer(answers);
        assertEquals("session-view", answer[0]);
        assertEquals("com.baidu.netdisA.action.PREVIEW", answer[1]);
        FileInfo seen = onlyFile(answer);
        // The earlier copy is handed back with state 110 and its local path in the preview folder.
        assertEquals(110, seen.state);
        assertEquals("/docs/notes.txt", seen.serverPath);
        assertEquals(copy.getAbsolutePath(), seen.localPath);
        assertTrue(screen.isFinishing());
        // The preview screen ends with RESULT_OK after answering.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void anAppThatGivesNoAppIdCanRegisterItsCallback() throws Exception {
        // The service's checks ask for the package, signature and binder id, not for an app id.
        CallbackParams params = OpenCaller.install(app, CALLER, new byte[] {9, 8, 7, 6}, null, "binder-7");
        // The test has no assertions: it passes if neither registration throws.
        OpenCaller.register(service, params, answers);
        // again: the first callback is looked up and kept
        OpenCaller.register(service, params, answers);
    }
}

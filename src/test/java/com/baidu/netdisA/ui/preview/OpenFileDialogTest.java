/*
 * Runs the open-in-another-app path from start to finish under Robolectric. setUp mounts the card,
 * gives it free space, signs in, creates the service and installs one fake package whose activity
 * views pdf files by file scheme. The test seeds a preview task in state 110 and a matching file
 * record, so OpenFileDialog finds a local copy, then polls until the dialog hands that copy to
 * AppRecommendDialog. That dialog's list is polled until its row appears, the started services are
 * scanned for the recommend-list refresh, and confirming the first row must start an ACTION_VIEW
 * intent aimed at the reader.
 */
package com.baidu.netdisA.ui.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.SignedInServerTest.shownRow;
import static com.baidu.netdisA.SignedInServerTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewContract;
import com.baidu.netdisA.transfer.storage.db.preview.PreviewTaskUris;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.preview.apprecommend.ui.AppRecommendDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Opening a cloud file in another app: a file kept by an earlier preview is opened at once; with no
 * app set for its kind, the app-recommend dialog lists the apps that open it (and asks the
 * recommend host, a local server, for recommendations); the chosen app gets the file.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenFileDialogTest {

    private Application app;

    /**
     * Answers requests sent to the app recommend host; the test sets its reply before any dialog
     * runs, and tearDown stops it.
     */
    private LocalJsonServer server;

    /**
     * Created in setUp so intents started by the app have a service to run on; tearDown passes it
     * to RunningApplication.end.
     */
    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // The mounted state and the registered sizes give both the preview folder and the card
        // 100000 total, free and available blocks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // room on the card for the preview copy
        ShadowStatFs.registerStats(StoragePaths.getPreviewDir(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        server = new LocalJsonServer("app_recommend_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        service = Robolectric.buildService(NetdiskService.class).create();

        // a reader of pdf files on the phone
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        reader.applicationInfo = new android.content.pm.ApplicationInfo();
        reader.applicationInfo.packageName = "com.example.reader";
        // Installing the package makes the package manager know it; the activity and filter below
        // make it resolve ACTION_VIEW for application/pdf file URIs.
        shadowOf(app.getPackageManager()).installPackage(reader);
        ComponentName view = new ComponentName("com.example.reader", "com.example.reader.View");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(view);
        info.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("application/pdf");
        filter.addDataScheme("file");
        // Default-only activity queries skip filters that lack CATEGORY_DEFAULT, so without it the
        // reader would not be listed.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(view, filter);
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    /**
     * The sleep lets background threads progress, and idling the main looper then runs what they
     * posted back; loops of 200 rounds therefore wait about five seconds.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes started activities in order until one has a component of the given class; any skipped
     * intent is consumed, and null comes back once the queue is empty, so callers poll again.
     */
    private Intent nextActivity(Class<?> type) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                return null;
            }
        } while (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    @Test
    public void aCloudFileWithoutAnAppOfItsKindIsOfferedToTheAppsThatOpenIt() throws Exception {
        // The recommend host suggests no apps, so the one row checked later has to come from the
        // reader installed in setUp.
        server.reply = "{\"errno\":0,\"list\":[]}";
        // the file was fetched by an earlier preview into the preview folder and recorded there
        File local = new File(StoragePaths.getPreviewDir() + "/docs/report.pdf");
        // FileOutputStream fails with FileNotFoundException when the parent folder is missing, so
        // the folders are made first.
        local.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(local);
        // Four bytes, matching the size 4 stored in the task record and passed as EXTRA_KEY_SIZE.
        out.write("%PDF".getBytes("UTF-8"));
        out.close();
        ContentValues kept = new ContentValues();
        kept.put("remote_url", "/docs/report.pdf");
        kept.put("local_url", local.getPath());
        // State 110 is the state that PreviewTaskManagerTest shows being opened from its local
        // copy at once.
        kept.put("state", 110);
        kept.put("size", 4L);
        kept.put("type", 0);
        kept.put("transmitter_type", 1);
        kept.put("file_md5", "0cc175b9c0f1b6a831c399e269772661");
        // insert returns null when the provider rejects the row, so the assertion stops the test
        // before the dialog runs on a missing record.
        assertNotNull(app.getContentResolver().insert(PreviewTaskUris.tasksUriFor("TESTBDUSS"), kept));
        ContentValues file = new ContentValues();
        file.put("server_path", "/docs/report.pdf");
        file.put("local_path", local.getPath());
        file.put("file_true_md5", "0cc175b9c0f1b6a831c399e269772661");
        // Taken from the file just written, so the record matches the modify time the file
        // reports.
        file.put("local_last_modify_time", local.lastModified());
        assertNotNull(app.getContentResolver().insert(PreviewContract.TaskFiles.filesUriFor("TESTBDUSS"), file));
        Intent open = new Intent(app, OpenFileDialog.class)
                .putExtra(OpenFileDialog.EXTRA_KEY_REMOTE_PATH, "/docs/report.pdf")
                .putExtra(OpenFileDialog.EXTRA_KEY_FILE_NAME, "report.pdf")
                .putExtra(OpenFileDialog.EXTRA_KEY_SIZE, 4L)
                .putExtra(OpenFileDialog.EXTRA_KEY_SERVER_MD5, "0cc175b9c0f1b6a831c399e269772661");

        // setup drives the dialog through create, start and resume; its work then finishes
        // asynchronously, hence the polling loop.
        OpenFileDialog dialog = Robolectric.buildActivity(OpenFileDialog.class, open).setup().get();
        Intent recommend = null;
        for (int i = 0; i < 200 && recommend == null; i++) {
            idle();
            recommend = nextActivity(AppRecommendDialog.class);
        }

        // no app is set for pdf files, so the apps that open them are offered
        assertNotNull(recommend);
        // Handing the file over ends the opening dialog.
        assertTrue(dialog.isFinishing());
        // The handoff carries the local copy's absolute path, not the remote path.
        assertEquals(local.getAbsolutePath(), recommend.getStringExtra(AppRecommendDialog.EXTRA_KEY_FILE_PATH));
        Robolectric.buildActivity(AppRecommendDialog.class, recommend).setup();
        // The recommend activity shows its list inside a Dialog, reached through the latest one
        // ShadowDialog recorded.
        ListView apps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.app_recommend_list);
        for (int i = 0; i < 200 && (apps.getAdapter() == null || apps.getAdapter().getCount() == 0); i++) {
            idle();
        }
        // Exactly one app is offered, the reader installed in setUp.
        assertEquals(1, apps.getAdapter().getCount());
        Intent refresh;
        // The empty body just drains other started services; if the refresh action never appears,
        // refresh ends null and the next assertion fails.
        while ((refresh = shadowOf(app).getNextStartedService()) != null
                && !"com.baidu.netdisA.app_recommend.action.ACTION_GET_RECOMMEND_APP_LIST".equals(refresh.getAction())) {
            // passes over what the application started by itself
        }
        assertNotNull(refresh);

        // Tapping the first row picks the reader, and confirm then launches it.
        tap(shownRow(apps, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer intent may name the reader by component or only by package, so either is
        // accepted.
        assertEquals("com.example.reader", viewer.getComponent() != null
                ? viewer.getComponent().getPackageName() : viewer.getPackage());
        // The data ends with the file name, showing the reader gets the file itself.
        assertTrue(viewer.getDataString(), viewer.getDataString().endsWith("report.pdf"));
    }
}

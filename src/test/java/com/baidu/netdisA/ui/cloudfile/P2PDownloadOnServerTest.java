package com.baidu.netdisA.ui.cloudfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.config.service.ConfigServiceHelper;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.ConfigArea;
import com.baidu.netdisA.stubs.server.FileStore;
import com.baidu.netdisA.transfer.P2PManager;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * P2P acceleration on the replacement server: with p2p_enabled in the account's config, read at
 * the app's next start, files downloaded from the file tab ask the server for their group id and
 * go through the P2P kernel; a file the kernel cannot take comes by the plain download.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PDownloadOnServerTest extends SignedInServerTest {

    private ServiceController<NetdiskService> service;

    /** The file tab a case opens, ended in tearDown as MyNetdiskActivityTest ends its own. */
    private ActivityController<MyNetdiskActivity> opened;

    /** What any thread threw and did not catch. */
    private final List<String> uncaught = new CopyOnWriteArrayList<String>();

    private Thread.UncaughtExceptionHandler before;

    @Before
    public void setUp() throws Exception {
        readyApp();
        forgetListing();
        signInOnPage("sharer");
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(thread.getName() + ": " + e));

        // the account's config is fetched; the app reads it at its next start
        ConfigArea.set(server, "private_system_limit", "{\"p2p_enabled\":true}");
        service = Robolectric.buildService(NetdiskService.class).create();
        ConfigServiceHelper.startPrivateConfig(app, null);
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_PRIVATE_CONFIG"));
        RunningApplication.end(service);
        ReflectionHelpers.setStaticField(SystemLimitConfig.class, "instance", null);
        service = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        RunningApplication.end(service);
        Thread.setDefaultUncaughtExceptionHandler(before);
        // the next test starts as a new process would: P2P off
        ((AtomicBoolean) ReflectionHelpers.getStaticField(P2PManager.class, "checkedOnce")).set(false);
        ConfigStore.getInstance().remove("private_system_limit");
        ConfigStore.getInstance().remove("private_system_limit_version");
        ConfigStore.getInstance().commit();
        ReflectionHelpers.setStaticField(SystemLimitConfig.class, "instance", null);
    }

    /** Downloads the tab's first rows (this many) with its download button. */
    private void downloadOnTab(int rows, String... paths) throws Exception {
        handOnServiceStarts();
        opened = Robolectric.buildActivity(MyNetdiskActivity.class).setup();
        MyNetdiskActivity tab = opened.get();
        FileTabOnServerTest.shownWith(service, tab, paths);
        ListView list = tab.getFragment().mListView;
        longPress(shownRow(list, list.getHeaderViewsCount()));
        for (int row = 1; row < rows; row++) {
            tap(shownRow(list, list.getHeaderViewsCount() + row));
        }
        tab.findViewById(R.id.id_7f0d025e).performClick();
        handOnServiceStarts();
    }

    private void handOnServiceStarts() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (NetdiskService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, 1);
            }
        }
    }

    /** The task's local file, P2P group id, P2P mark and P2P failure mark. */
    private Object[] task(String remote) {
        try (Cursor task = app.getContentResolver().query(DownloadTasks.allUriWithBduss(bduss),
                new String[] {"local_url", "p2p_fgid", "is_p2p_task", "is_p2p_failed"}, "remote_url=?",
                new String[] {remote}, null)) {
            task.moveToFirst();
            return new Object[] {new File(task.getString(0)), task.getString(1), task.getInt(2), task.getInt(3)};
        }
    }

    /** Waits until the kernel's events of the stopped P2P tasks have been handled (their callbacks let go). */
    private void awaitKernelEventsHandled() throws InterruptedException {
        Map<?, ?> callbacks = ReflectionHelpers.getField(new P2PManager().getP2SPCallbackImpl(), "callbacks");
        for (int i = 0; i < 200 && !callbacks.isEmpty(); i++) {
            Thread.sleep(25);
        }
    }

    @Test
    public void twoFilesFromTheTabComeThroughTheP2PKernelAndNoThreadFails() throws Exception {
        FileStore.CloudFile a = server.files().put(uid, "/a.bin", "the first file's bytes".getBytes("UTF-8"));
        FileStore.CloudFile b = server.files().put(uid, "/b.bin", "the second file, other bytes".getBytes("UTF-8"));

        downloadOnTab(2, "/a.bin", "/b.bin");

        for (FileStore.CloudFile file : new FileStore.CloudFile[] {a, b}) {
            assertEquals(file.path, 110, waitForTask(DownloadTasks.allUriWithBduss(bduss), "remote_url", file.path));
            Object[] task = task(file.path);
            assertEquals(String.valueOf(file.fsId), task[1]);
            assertEquals(1, task[2]);
            assertArrayEquals(server.files().content(file), Files.readAllBytes(((File) task[0]).toPath()));
        }
        awaitKernelEventsHandled();
        assertEquals("[]", uncaught.toString());
    }

    @Test
    public void aFileTheP2PKernelRefusesComesByThePlainDownload() throws Exception {
        // the kernel takes no task for an empty file: P2P is unavailable for it
        FileStore.CloudFile empty = server.files().put(uid, "/empty.bin", new byte[0]);

        downloadOnTab(1, "/empty.bin");

        assertEquals(110, waitForTask(DownloadTasks.allUriWithBduss(bduss), "remote_url", empty.path));
        Object[] task = task(empty.path);
        assertEquals(0, task[2]);
        assertEquals(1, task[3]);
        assertEquals(0L, ((File) task[0]).length());
        assertEquals(true, ((File) task[0]).isFile());
        awaitKernelEventsHandled();
        assertEquals("[]", uncaught.toString());
    }
}

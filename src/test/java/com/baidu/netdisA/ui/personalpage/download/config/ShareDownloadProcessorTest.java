/*
 * Builds DownloadProcessorFactory from a DownloadFileInfoGenerator and a CloudFileTaskGenerator,
 * both given the values 123 and 456. The tests check which Processor the factory picks for one
 * shared file, depending on what the download table already holds. With no row it picks
 * NewTaskProcessor, and with the row left by a first run it picks SchedulerProcessor. A row whose
 * state was set to 106 gets RemoveLastTaskProcessor, and a file with no dlink gets null. A
 * listener records created and started task ids so each test can check what the processor
 * reported; the last test calls CloudFileTaskGenerator directly to match a stored address that was
 * signed differently.
 */
package com.baidu.netdisA.ui.personalpage.download.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.app.Service;
import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.transfer.base.OnProcessListener;
import com.baidu.netdisA.transfer.base.Processor;
import com.baidu.netdisA.transfer.base.TransferItem;
import com.baidu.netdisA.transfer.file.CmsParams;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.task.DownloadTask;
import com.baidu.netdisA.ui.personalpage.download.CloudFileTaskGenerator;
import com.baidu.netdisA.ui.personalpage.download.DownloadFileInfoGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Downloading files of someone else's share: the generators turn the share item into a transfer
 * item and look up the task already stored for it, and the factory picks what to do.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDownloadProcessorTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private static final String DLINK = "http://127.0.0.1:1/file/0cc175b9c0f1b6a831c399e269772661?fid=1000&sign=x";

    private Context context;

    /**
     * Ids passed to onTaskCreated, in call order. Tests clear this list after a first run so only
     * the second run's reports remain.
     */
    private final List<Integer> createdTasks = new ArrayList<Integer>();

    /**
     * Ids passed to onTaskStarted; only the scheduling test checks it.
     */
    private final List<Integer> startedTasks = new ArrayList<Integer>();

    private final OnProcessListener listener = new OnProcessListener() {
        @Override
        public void onTaskStarted(int taskId) {
            startedTasks.add(taskId);
        }

        @Override
        public void onTaskCreated(int taskId, TransferItem item) {
            createdTasks.add(taskId);
        }
    };

    private final Processor.OnAddTaskListener addTaskListener = new Processor.OnAddTaskListener() {
        @Override
        public boolean onAddTask() {
            return false;
        }
    };

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // the content authorities are made from the package name the application sets at start
        AppBuildInfo.packageName = context.getPackageName();
        // Signing in starts the app service, whose class the application sets at start.
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        RunningApplication.signIn(BDUSS, UID, "tester");
        Robolectric.setupContentProvider(FileSystemProvider.class, context.getPackageName());
    }

    /**
     * Every file made here has id 1000, size 5 and path /share/ plus its name. Two calls with the
     * same name therefore describe the same file, which lets a second run find the task stored by
     * the first.
     */
    private static CloudFile sharedFile(String name, String dlink) {
        CloudFile file = new CloudFile("/share/" + name);
        file.filename = name;
        file.size = 5L;
        file.dlink = dlink;
        file.id = 1000L;
        return file;
    }

    /**
     * A fresh factory and fresh generators on each call, so a second createProcessor sees only
     * what the first one stored in the table.
     */
    private DownloadProcessorFactory factory(CloudFile file) {
        return new DownloadProcessorFactory(
                new DownloadFileInfoGenerator(context, "123", "456", "", 0L, 1, 1),
                new CloudFileTaskGenerator(Collections.singletonList(file), "123", "456", "", 1),
                listener, addTaskListener);
    }

    /**
     * The cursor's columns 0, 1 and 2 are _id, remote_url and local_url, and the tests read them
     * by index. Callers close the cursor.
     */
    private Cursor storedTasks() {
        return context.getContentResolver().query(DownloadTasks.allUriWithBduss(BDUSS),
                new String[]{"_id", "remote_url", "local_url"}, null, null, null);
    }

    @Test
    public void aSharedFileBecomesANewDownloadOfItsLink() {
        CloudFile file = sharedFile("a.txt", DLINK);

        // With an empty table the factory picks NewTaskProcessor. process stores one row whose
        // remote_url is the dlink and whose local_url is the file name under the default download
        // directory. It reports that row's _id once to onTaskCreated.
        Processor processor = factory(file).createProcessor(file, true, BDUSS, UID, 0);
        assertTrue(processor instanceof NewTaskProcessor);
        processor.process();

        Cursor cursor = storedTasks();
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(DLINK, cursor.getString(1));
            assertEquals(StoragePaths.getDefaultDirectory(context) + "/a.txt", cursor.getString(2));
            assertEquals(Collections.singletonList(cursor.getInt(0)), createdTasks);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aFileWhoseDownloadWaitsIsOnlyScheduledAgain() {
        CloudFile file = sharedFile("a.txt", DLINK);
        // The first run stores the task, and its created report is cleared so the second run's
        // reports can be checked on their own.
        factory(file).createProcessor(file, true, BDUSS, UID, 0).process();
        createdTasks.clear();

        // With the row left as the first run stored it, the factory picks SchedulerProcessor. It
        // adds no row and no created report, and it gives one started report.
        Processor again = factory(file).createProcessor(file, true, BDUSS, UID, 0);
        assertTrue(again instanceof SchedulerProcessor);
        again.process();

        Cursor cursor = storedTasks();
        try {
            assertEquals(1, cursor.getCount());
        } finally {
            cursor.close();
        }
        assertTrue(createdTasks.isEmpty());
        assertEquals(1, startedTasks.size());
    }

    @Test
    public void aFailedDownloadIsReplacedAndTheNewTaskIsReported() {
        CloudFile file = sharedFile("a.txt", DLINK);
        factory(file).createProcessor(file, true, BDUSS, UID, 0).process();
        createdTasks.clear();
        ContentValues failed = new ContentValues();
        // With no selection, this sets the state of every task row of this user to 106; the table
        // holds only the one row from the first run.
        failed.put("state", 106);
        context.getContentResolver().update(DownloadTasks.allUriWithBduss(BDUSS), failed, null, null);

        Processor again = factory(file).createProcessor(file, true, BDUSS, UID, 0);
        // For a row in state 106 the factory picks RemoveLastTaskProcessor. Afterwards a single
        // row remains, and the created report names that row's id.
        assertTrue(again instanceof RemoveLastTaskProcessor);
        again.process();

        Cursor cursor = storedTasks();
        try {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(Collections.singletonList(cursor.getInt(0)), createdTasks);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void anItemWithoutLinkIsNotDownloaded() {
        // A null dlink makes createProcessor return null instead of a processor, so callers must
        // check for null before calling process.
        CloudFile file = sharedFile("a.txt", null);

        assertNull(factory(file).createProcessor(file, true, BDUSS, UID, 0));
    }

    @Test
    public void aSmoothDownloadOfASharedVideoFindsItsStoredTaskThoughTheAddressIsSignedAnew() {
        // stored earlier with another timestamp and signature
        ContentValues values = new ContentValues();
        // The stored remote_url is the CmsParams extra for /share/v.mp4 with a timestamp parameter
        // appended. An exact string compare with a newly built address would therefore not match
        // it.
        values.put("local_url", "/sdcard/netdisk/v");
        values.put("remote_url", CmsParams.buildExtra("/share/v.mp4", "123", "456", "", "", "1000",
                CmsParams.getHlsType(false)) + "&timestamp=1");
        values.put("state", 105);
        values.put("size", 5L);
        values.put("type", 0);
        values.put("transmitter_type", 3);
        assertNotNull(context.getContentResolver().insert(DownloadTasks.allUriWithBduss(BDUSS), values));
        // Built without a file list and called directly, bypassing the factory.
        CloudFileTaskGenerator generator = new CloudFileTaskGenerator("123", "456", "", 2);

        // For v.mp4 createTask returns the stored task with local_url /sdcard/netdisk/v, even
        // though the stored address differs in its timestamp. For w.mp4, which has no stored row,
        // it returns null.
        DownloadTask task = (DownloadTask) generator.createTask(sharedFile("v.mp4", DLINK), BDUSS, UID);
        assertNotNull(task);
        assertEquals("/sdcard/netdisk/v", task.getLocalUrl());

        assertNull(generator.createTask(sharedFile("w.mp4", DLINK), BDUSS, UID));
    }
}

/*
 * Checks that UploadManager.addUploads, given one phone file sent in a chat, writes a row into the
 * chat provider's local share table. That row holds the file's local path, the netdisk path it
 * will be uploaded to, its size and its state. The test blocks on a latch that the add-task
 * listener counts down, and reads the provider only after that.
 */
package com.baidu.netdisA.cloudp2p.uploads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.database.Cursor;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.backup.BaseBackupDirs;
import com.baidu.netdisA.cloudp2p.network.model.ShareFile;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProvider;
import com.baidu.netdisA.cloudp2p.provider.LocalShareUris;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.transfer.base.Processor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sending a file from the phone in a chat: the upload manager records it in the chat store with
 * the netdisk path it will be uploaded to.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatPhoneFileUploadTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set from the running application.
        AppBuildInfo.packageName = app.getPackageName();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // Registers the chat provider under its contract authority, so that the upload manager's
        // insert into the local share URI reaches it.
        Robolectric.buildContentProvider(CloudP2PProvider.class).create(CloudP2PContract.authority);
    }

    @Test
    public void aDocumentFromThePhoneIsRecordedForTheFriendsShareFolder() throws Exception {
        // Writes five bytes so that the file exists on disk and its size can be checked as 5.
        File doc = new File(app.getFilesDir(), "report.txt");
        FileOutputStream out = new FileOutputStream(doc);
        out.write("12345".getBytes("UTF-8"));
        out.close();
        ArrayList<ShareFile> files = new ArrayList<ShareFile>();
        files.add(new ShareFile("report.txt", 0, 5, doc.getAbsolutePath(), null, 4, 0, 0, 0));
        final CountDownLatch added = new CountDownLatch(1);

        // The listener returns true and releases the latch once the upload task has been added.
        UploadManager.getInstance().addUploads(files, false, 0, 77L, 9L, new Processor.OnAddTaskListener() {
            @Override
            public boolean onAddTask() {
                added.countDown();
                return true;
            }
        });

        // Waits at most five seconds; if the task is never added, await returns false and the test
        // fails before the provider is read.
        assertTrue(added.await(5, TimeUnit.SECONDS));
        Cursor cursor = app.getContentResolver().query(LocalShareUris.buildLocalShareUri("TESTBDUSS"),
                new String[] {"local_url", "remote_url", "size", "state"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(doc.getAbsolutePath(), cursor.getString(0));
        // The remote path is DEFAULT_REMOTE_DIR, then the escaped folder name, then the file's own
        // name "report.txt".
        assertEquals(BaseBackupDirs.DEFAULT_REMOTE_DIR + "/\u597d\u53cb\u5206\u4eab/report.txt", cursor.getString(1));
        // The size is the five bytes written to the file.
        assertEquals(5L, cursor.getLong(2));
        // 100: waiting to be uploaded.
        assertEquals(100, cursor.getInt(3));
        cursor.close();
    }
}

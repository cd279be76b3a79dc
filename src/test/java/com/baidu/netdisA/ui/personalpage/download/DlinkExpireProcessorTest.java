/*
 * Sets up a signed-in app with the file system and offline resources content providers and a local
 * server for pan_domain. It stages a download whose link is OLD_DLINK in three parts: a row in the
 * download table, a DownloadTask made from that link by TransferFileChecker, and the share record
 * stored against the task id through OfflineResourceDao. DlinkExpireProcessor.fetchDlink is then
 * expected to send a single share list request built from that record and return the new dlink
 * from the reply. The new link must also be written to both the task object and the stored row.
 */
package com.baidu.netdisA.ui.personalpage.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.share.storage.db.OfflineResourcesProvider;
import com.baidu.netdisA.transfer.file.TransferFileChecker;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.task.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * A download of a shared file whose link expired: the share recorded for the task is listed again
 * on the pan host (ConfigStore pan_domain) and the task continues with the new link.
 */
@RunWith(RobolectricTestRunner.class)
public class DlinkExpireProcessorTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    /**
     * The two links differ only in their sign value, so a check against NEW_DLINK shows the value
     * really came from the reply.
     */
    private static final String OLD_DLINK = "http://127.0.0.1:1/file/0cc175b9c0f1b6a831c399e269772661?fid=1000&sign=old";

    private static final String NEW_DLINK = "http://127.0.0.1:1/file/0cc175b9c0f1b6a831c399e269772661?fid=1000&sign=new";

    private Context context;

    private LocalJsonServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        AppBuildInfo.packageName = context.getPackageName();
        // Set before signIn, which starts the app service through this class.
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        RunningApplication.signIn(BDUSS, UID, "tester");
        // Registers the two providers the test writes through, one under the package name and one
        // under it with .resource appended. These authorities follow from the
        // AppBuildInfo.packageName set above.
        Robolectric.setupContentProvider(FileSystemProvider.class, context.getPackageName());
        Robolectric.setupContentProvider(OfflineResourcesProvider.class, context.getPackageName() + ".resource");
        server = new LocalJsonServer("pan_domain");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anExpiredLinkOfASharedFileIsFetchedAgainFromTheShare() throws Exception {
        ContentValues values = new ContentValues();
        values.put("local_url", "/sdcard/netdisk/a.txt");
        values.put("remote_url", OLD_DLINK);
        // The state, size, type and transmitter_type values are stored as given; only remote_url
        // is read back afterwards.
        values.put("state", 104);
        values.put("size", 5L);
        values.put("type", 0);
        values.put("transmitter_type", 2);
        Uri taskUri = context.getContentResolver().insert(DownloadTasks.allUriWithBduss(BDUSS), values);
        assertNotNull(taskUri);
        // createTask is expected to find the row just inserted by its link, giving a task whose
        // taskId is that row's _id. The record insert and the final query by _id both rely on
        // this.
        DownloadTask task = TransferFileChecker.createTask(OLD_DLINK, BDUSS, UID);
        assertNotNull(task);
        // what the share download screens record for the task once it is made (onTaskCreated)
        assertTrue(new OfflineResourceDao(BDUSS).insertTransferFile(context, task.taskId, "/share/a.txt",
                "123", "456", "1000", 1));
        // The reply lists fs_id 1000 at /share/a.txt with NEW_DLINK, matching the fid and path in
        // the stored record.
        server.reply = "{\"errno\":0,\"list\":[{\"fs_id\":1000,\"path\":\"/share/a.txt\","
                + "\"server_filename\":\"a.txt\",\"size\":5,\"isdir\":0,\"dlink\":\"" + NEW_DLINK + "\"}]}";

        // fetchDlink runs synchronously here. Its return value, the task's remoteUrl and the
        // stored row are all checked afterwards.
        String dlink = new DlinkExpireProcessor(task, BDUSS, UID).fetchDlink();

        assertEquals(NEW_DLINK, dlink);
        // Exactly one request: the share list call, whose shareid=456, uk=123, fid=1000 and path
        // all come from the record inserted above.
        assertEquals(1, server.requests().size());
        String request = server.requests().get(0);
        assertTrue(request, request.contains("/share/list?shareid=456&uk=123&fid=1000&path=/share/a.txt"));
        assertEquals(NEW_DLINK, task.remoteUrl);
        // Reads the stored row back by the task's id to show the new link was persisted, not only
        // set on the object.
        Cursor cursor = context.getContentResolver().query(DownloadTasks.allUriWithBduss(BDUSS),
                new String[]{"remote_url"}, "_id=?", new String[]{String.valueOf(task.taskId)}, null);
        try {
            assertTrue(cursor.moveToFirst());
            assertEquals(NEW_DLINK, cursor.getString(0));
        } finally {
            cursor.close();
        }
    }
}

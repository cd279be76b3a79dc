/*
 * Checks UploadTaskManager.updateNeedOverride against FileSystemProvider, registered under the
 * app's package name, for a signed-in test account. storeUpload inserts upload rows with state 105
 * and returns their ids. Each test passes a list of ids to be deleted and then counts rows in the
 * upload table and in DeletedUploadTasks. That table's is_delete_file column is 0 when the boolean
 * argument is false and 1 when it is true.
 */
package com.baidu.netdisA.transfer.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.transfer.storage.db.DeletedUploadTasks;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Deleting selected uploads from the upload list (operation 105) removes their rows; the record
 * the provider keeps of them says whether their local files go too.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskDeleteTest {

    private static final String BDUSS = "TESTBDUSS";

    private Context context;

    @Before
    public void setUp() throws Exception {
        AppBuildInfo.packageName = "com.baidu.netdisA";
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn(BDUSS, "4242", "tester");
        // Registered under the package name so the UploadTasks and DeletedUploadTasks URIs for
        // BDUSS reach this provider in these tests.
        Robolectric.setupContentProvider(FileSystemProvider.class, context.getPackageName());
    }

    private int storeUpload(String localUrl) {
        ContentValues values = new ContentValues();
        values.put("type", 0);
        values.put("local_url", localUrl);
        // Keeps only the file name: "/sdcard/DCIM/a.jpg" becomes "/apps/a.jpg".
        values.put("remote_url", "/apps/" + localUrl.substring(localUrl.lastIndexOf('/') + 1));
        values.put("size", 10L);
        values.put("state", 105);
        // Inserts through the processing URI with notify set to false; the id parsed from the
        // returned URI is what the deletion is given.
        Uri uri = context.getContentResolver().insert(UploadTasks.processingUriWithNotify(BDUSS, false), values);
        assertNotNull(uri);
        // Narrowed to int so the id boxes into the Integer list that updateNeedOverride is passed.
        return (int) ContentUris.parseId(uri);
    }

    /**
     * Counts the matching rows and closes the cursor even if getCount throws.
     */
    private int count(Uri uri, String selection) {
        Cursor cursor = context.getContentResolver().query(uri, new String[] {"_id"}, selection, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void deletingSelectedUploadsRemovesOnlyThoseRows() {
        int first = storeUpload("/sdcard/DCIM/a.jpg");
        int second = storeUpload("/sdcard/DCIM/b.jpg");

        // Only the first id is passed; false leaves is_delete_file at 0 in the record.
        new UploadTaskManager(BDUSS, "4242").updateNeedOverride(Collections.singletonList(first), false);

        assertEquals(0, count(UploadTasks.allUriWithBduss(BDUSS), "_id=" + first));
        assertEquals(1, count(UploadTasks.allUriWithBduss(BDUSS), "_id=" + second));
        // The deleted row leaves a record with the same _id in DeletedUploadTasks.
        assertEquals(1, count(DeletedUploadTasks.uriWithBduss(BDUSS), "_id=" + first + " AND is_delete_file=0"));
    }

    @Test
    public void deletingWithTheirFilesMarksTheRecordForFileRemoval() {
        int id = storeUpload("/sdcard/DCIM/c.jpg");

        new UploadTaskManager(BDUSS, "4242").updateNeedOverride(Collections.singletonList(id), true);

        // A null selection counts every upload row for BDUSS, so the single row is gone.
        assertEquals(0, count(UploadTasks.allUriWithBduss(BDUSS), null));
        assertTrue(count(DeletedUploadTasks.uriWithBduss(BDUSS), "_id=" + id + " AND is_delete_file=1") == 1);
    }
}

/*
 * Runs a scan of mounted external storage and checks what it writes to the local file provider.
 * The test makes a folder holding a .torrent file and a text file, plus a hidden folder with
 * another .torrent file. It then refreshes the device storage cache, starts the scan with a result
 * receiver and waits for the result code. Finally it queries the category Uri for the EBT filter
 * type and expects only the visible .torrent file's path.
 */
package com.baidu.netdisA.localfile.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.baidu.netdisA.kernel.device.storage.DeviceFileCache;
import com.baidu.netdisA.localfile.scanner.db.LocalFileAuthority;
import com.baidu.netdisA.localfile.scanner.db.LocalFileContentProvider;
import com.baidu.netdisA.localfile.scanner.db.LocalFileContract;
import com.baidu.netdisA.localfile.utility.FilterType;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BtFileScanTest {

    @Test
    public void scanRecordsSeedFilesOfTheStorageUnderTheBtCategory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The real provider is registered under its own authority, so the scan's writes and the
        // later query meet in one database.
        Robolectric.setupContentProvider(LocalFileContentProvider.class, LocalFileAuthority.authority);
        File root = Environment.getExternalStorageDirectory();
        // Both the per-directory and the default storage state are set to mounted, so either kind
        // of check finds the storage available.
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(root, "Download/seeds");
        // mkdirs returns false if the folder already exists, so isDirectory keeps the check
        // passing in that case.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        File seed = new File(dir, "movie.torrent");
        seed.createNewFile();
        new File(dir, "notes.txt").createNewFile();
        File hidden = new File(root, ".cache");
        hidden.mkdirs();
        new File(hidden, "old.torrent").createNewFile();
        // Comes after the storage is marked mounted and the files exist, so the cache is built
        // from that state.
        DeviceFileCache.refresh(context);

        // The latch and the one-element array let the receiver hand its code back to the test
        // thread; -1 means no result came.
        final CountDownLatch done = new CountDownLatch(1);
        final int[] code = {-1};
        // With a null handler, ResultReceiver calls onReceiveResult on whatever thread sends the
        // result.
        ForgetPwdBackCallback.startScan(context, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                done.countDown();
            }
        });
        // await returns false after ten seconds without a result, which fails the test instead of
        // hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals(1, code[0]);
        Cursor cursor = context.getContentResolver().query(
                LocalFileContract.buildCategoryUri(FilterType.EBT.ordinal()), null, null, null, null);
        // One row only: notes.txt is not a seed file, and old.torrent lies in a hidden folder.
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(seed.getAbsolutePath(), cursor.getString(cursor.getColumnIndex("local_path")));
        cursor.close();
    }
}

package com.baidu.netdisA.ui.cloudfile.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.transfer.file.CmsParams;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.transfer.task.DownloadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Downloading a cloud file first looks for the task already stored for it in the account's
 * download table (FileSystemProvider), as the download processors need it.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the content authorities are copied from AppBuildInfo.packageName once, when
// BaseContract loads, and setUp sets it first.
@Config(instrumentedPackages = "com.baidu.netdisA.provider")
public class DownloadTaskGeneratorTest {

    private static final String BDUSS = "TESTBDUSS";

    private static final String UID = "4242";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // The content authorities are taken from the package name the application sets at start.
        AppBuildInfo.packageName = context.getPackageName();
        // Logging in asks the app service for the membership level; it needs the service class.
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn(BDUSS, UID, "tester");
        Robolectric.setupContentProvider(FileSystemProvider.class, context.getPackageName());
    }

    private void storeTask(String localUrl, String remoteUrl, int state, int transmitterType) {
        ContentValues values = new ContentValues();
        values.put("local_url", localUrl);
        values.put("remote_url", remoteUrl);
        values.put("state", state);
        values.put("size", 5L);
        values.put("type", 0);
        values.put("transmitter_type", transmitterType);
        values.put("file_md5", "0cc175b9c0f1b6a831c399e269772661");
        assertNotNull(context.getContentResolver().insert(DownloadTasks.allUriWithBduss(BDUSS), values));
    }

    private static FileWrapper file(String name, String path) {
        return new FileWrapper(name, 0, 5L, path, "0cc175b9c0f1b6a831c399e269772661", "11");
    }

    @Test
    public void aStoredTaskOfTheSameFileIsFound() {
        storeTask("/sdcard/netdisk/docs/a.txt", "/docs/a.txt", 106, 1);
        FileWrapper target = file("a.txt", "/docs/a.txt");

        DownloadTask task = (DownloadTask) new DownloadTaskGenerator(Collections.singletonList(target), 1)
                .createTask(target, BDUSS, UID);

        assertNotNull(task);
        assertEquals("/sdcard/netdisk/docs/a.txt", task.getLocalUrl());
        assertEquals(106, task.state);
    }

    @Test
    public void aFileWithoutStoredTaskGivesNone() {
        storeTask("/sdcard/netdisk/docs/b.txt", "/docs/b.txt", 110, 1);
        FileWrapper target = file("a.txt", "/docs/a.txt");

        assertNull(new DownloadTaskGenerator(Collections.singletonList(target), 1).createTask(target, BDUSS, UID));
    }

    @Test
    public void aSmoothVideoMatchesOnlyTheSmoothTaskOfItsOwnPath() {
        String suffix = CmsParams.getSmoothSuffix(false);
        // The stored smooth task of /x/movies/v.mp4 also contains the encoded /movies/v.mp4.
        storeTask("/sdcard/netdisk/x/v", CmsParams.buildSmoothPath("/x/movies/v.mp4", suffix), 106, 3);
        FileWrapper target = file("v.mp4", "/movies/v.mp4");
        DownloadTaskGenerator generator = new DownloadTaskGenerator(Collections.singletonList(target), 2);

        assertNull(generator.createTask(target, BDUSS, UID));
        assertEquals(11, target.getDownloadType());

        storeTask("/sdcard/netdisk/movies/v", CmsParams.buildSmoothPath("/movies/v.mp4", suffix), 104, 3);
        DownloadTask task = (DownloadTask) generator.createTask(target, BDUSS, UID);
        assertNotNull(task);
        assertEquals("/sdcard/netdisk/movies/v", task.getLocalUrl());
    }
}

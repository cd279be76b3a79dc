package com.baidu.netdisA.ui.cloudfile.presenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Service;
import android.database.Cursor;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.storage.AccountContract;
import com.baidu.netdisA.account.storage.AccountProvider;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.config.service.ConfigServiceHelper;
import com.baidu.netdisA.kernel.AppInfo2;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.ConfigArea;
import com.baidu.netdisA.stubs.server.FileStore;
import com.baidu.netdisA.transfer.P2PManager;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * P2P acceleration on the replacement server: with p2p_enabled in the account's config, read at
 * the app's next start, a download of two cloud files from the file list asks the server for each
 * file's group id and goes through the P2P kernel, which gives the files' bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PDownloadOnServerTest extends SignedInServerTest {

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        AppInfo2.packageName = "com.baidu.netdisA";
        RunningApplication.settle();
        RunningApplication.setServiceClass(Service.class);
        Robolectric.buildContentProvider(AccountProvider.class).create(AccountContract.CONTENT_AUTHORITY);
        readyTransfers();
        SapiAccountManager.getInstance().init(new SapiConfiguration.Builder(app).build());
        signInOnPage("sharer");
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        // the next test starts as a new process would: P2P off
        ((AtomicBoolean) ReflectionHelpers.getStaticField(P2PManager.class, "checkedOnce")).set(false);
        ConfigStore.getInstance().remove("private_system_limit");
        ConfigStore.getInstance().commit();
        ReflectionHelpers.setStaticField(SystemLimitConfig.class, "instance", null);
    }

    @Test
    public void twoFilesDownloadThroughTheP2PKernelOnceTheConfigSaysSo() throws Exception {
        String uid = AccountUtils.getInstance().getUid();
        byte[] first = "the first file's bytes".getBytes(StandardCharsets.UTF_8);
        byte[] second = "the second file, other bytes".getBytes(StandardCharsets.UTF_8);
        FileStore.CloudFile a = server.files().put(uid, "/docs/a.bin", first);
        FileStore.CloudFile b = server.files().put(uid, "/docs/b.bin", second);
        ConfigArea.set(server, "private_system_limit", "{\"p2p_enabled\":true}");

        // the account's config is fetched; the app reads it at its next start
        service = Robolectric.buildService(NetdiskService.class).create();
        ConfigServiceHelper.startPrivateConfig(app, null);
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_PRIVATE_CONFIG"));
        RunningApplication.end(service);
        ReflectionHelpers.setStaticField(SystemLimitConfig.class, "instance", null);
        service = RunningApplication.bindScheduler();

        FileListScreen screen = new FileListScreen();
        screen.activity = Robolectric.buildActivity(Activity.class).create().get();
        screen.items.add(new FileWrapper("a.bin", 0, a.size, a.path, a.md5, String.valueOf(a.fsId)));
        screen.items.add(new FileWrapper("b.bin", 0, b.size, b.path, b.md5, String.valueOf(b.fsId)));
        new NetdiskFilePresenter(screen).downloadSelected(false);

        for (FileStore.CloudFile file : new FileStore.CloudFile[] {a, b}) {
            assertEquals(file.path, 110, waitForTask(DownloadTasks.allUriWithBduss(bduss), "remote_url", file.path));
            try (Cursor task = app.getContentResolver().query(DownloadTasks.allUriWithBduss(bduss),
                    new String[] {"local_url", "p2p_fgid", "is_p2p_task"}, "remote_url=?", new String[] {file.path},
                    null)) {
                task.moveToFirst();
                assertEquals(String.valueOf(file.fsId), task.getString(1));
                assertEquals(1, task.getInt(2));
                assertArrayEquals(server.files().content(file), Files.readAllBytes(new File(task.getString(0)).toPath()));
            }
        }
    }
}

package com.baidu.netdisA.dynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisA.ReplacementServerTest;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;
import com.baidu.netdisA.security.ShadowURLHandler;
import com.baidu.netdisA.stubs.server.PluginArea;
import com.baidu.netdisA.stubs.server.ReplacementServer;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The plug-ins a run placed on the replacement server: the app's plug-in sync lists them into its
 * plug-in table and downloads their files; a plug-in the server withdraws is marked dropped at
 * the next sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowURLHandler.class, instrumentedPackages = "com.baidu.netdisA.security")
public class PluginServerTest {

    private final BlockingQueue<Integer> syncs = new LinkedBlockingQueue<Integer>();

    @Before
    public void setUp() throws Exception {
        RunningApplication.signIn(ReplacementServerTest.signIn("fred"), SapiAccountManager.getInstance().getSession("uid"),
                "fred");
        RunningApplication.settle();
    }

    /** Syncs the plug-ins as the file screen does (downloading them all); gives the sync's result type. */
    private int sync() throws InterruptedException {
        new DynamicPluginManager().syncPlugins(new SyncPluginListener() {
            @Override
            public void onSyncFinish(int type, int code) {
                syncs.add(type);
            }
        }, false);
        Integer type = null;
        for (int i = 0; i < 400 && type == null; i++) {
            ShadowLooper.idleMainLooper();
            type = syncs.poll(25, TimeUnit.MILLISECONDS);
        }
        return type;
    }

    @Test
    public void aPlacedPluginIsListedAndDownloadedAndADroppedOneMarked() throws Exception {
        byte[] file = "a reader plug-in".getBytes("UTF-8");
        PluginArea.placePlugin(ReplacementServer.current(), "reader", 3, 3, file,
                "{\"package_name\":\"com.example.reader\",\"version_code\":3}");

        assertEquals(0, sync());

        DynamicPluginDao plugins = new DynamicPluginDao();
        assertEquals(3, plugins.queryPlugin("reader").version);
        assertEquals("com.example.reader", plugins.queryPlugin("reader").config.packageName);
        // 110: downloaded
        for (int i = 0; i < 400 && plugins.queryState("reader") != 110; i++) {
            Thread.sleep(25);
        }
        assertArrayEquals(file, Files.readAllBytes(new File(plugins.queryLocalUrl("reader")).toPath()));

        PluginArea.dropPlugin(ReplacementServer.current(), "reader");
        assertEquals(0, sync());
        assertTrue(plugins.queryPlugin("reader") == null || plugins.queryPlugin("reader").mode == 5);
    }
}

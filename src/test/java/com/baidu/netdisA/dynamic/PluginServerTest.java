/*
 * Places packages on the server inherited from `SignedInServerTest` through `PluginArea`, then
 * runs the app's own sync or service actions. It checks what they stored in the plug-in table, the
 * recommendation table and the toolbox provider. Plug-in sync results come back through a listener
 * into a queue that `sync()` polls while driving the main looper. App lists are fetched by running
 * the queued service actions through `ServiceAnswers`, and a toolbox screen then shows what was
 * stored.
 */
package com.baidu.netdisA.dynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.dynamic.base.storage.db.DynamicPluginDao;
import com.baidu.netdisA.module.toolbox.StrengthenAppList;
import com.baidu.netdisA.preview.apprecommend.network.model.AppRecommendItem;
import com.baidu.netdisA.preview.apprecommend.service.AppRecommendServiceLauncher;
import com.baidu.netdisA.preview.apprecommend.storage.db.AppRecommendDao;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.strengthenapp.service.StrengthenAppStarter;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract;
import com.baidu.netdisA.stubs.server.PluginArea;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The packages a run placed on the replacement server: the app's plug-in sync lists the plug-ins
 * into its plug-in table and downloads their files (one the server withdraws is marked dropped at
 * the next sync); an app is recommended for the file types it opens and listed in the toolbox
 * under the type placed.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginServerTest extends SignedInServerTest {

    /**
     * Takes the sync listener's result types so `sync()` can wait on them with a timeout.
     */
    private final BlockingQueue<Integer> syncs = new LinkedBlockingQueue<Integer>();

    @Before
    public void setUp() throws Exception {
        signIn("fred");
        // Lets the work started by signing in finish before a test places anything.
        RunningApplication.settle();
    }

    /**
     * Syncs the plug-ins as the file screen does, downloading all of them (not on Wi-Fi only);
     * gives the sync's result type.
     */
    private int sync() throws InterruptedException {
        new DynamicPluginManager().syncPlugins(new SyncPluginListener() {
            @Override
            public void onSyncFinish(int type, int code) {
                // Only the type is kept, and the code is dropped.
                syncs.add(type);
            }
        }, false);
        Integer type = null;
        // Tries up to 400 times at 25 ms each, about 10 seconds. It idles the main looper on each
        // pass so a callback posted there can run. If nothing arrives, `type` stays null and
        // unboxing it in the `return` throws `NullPointerException`.
        for (int i = 0; i < 400 && type == null; i++) {
            ShadowLooper.idleMainLooper();
            type = syncs.poll(25, TimeUnit.MILLISECONDS);
        }
        return type;
    }

    @Test
    public void aPlacedPluginIsListedAndDownloadedAndADroppedOneMarked() throws Exception {
        byte[] file = "a reader plug-in".getBytes("UTF-8");
        PluginArea.placePlugin(server, "reader", 3, 3, file,
                "{\"package_name\":\"com.example.reader\",\"version_code\":3}");

        // 0 is the result type a sync of the placed plug-in gives.
        assertEquals(0, sync());

        DynamicPluginDao plugins = new DynamicPluginDao();
        // The stored version is the 3 given when the plug-in was placed.
        assertEquals(3, plugins.queryPlugin("reader").version);
        assertEquals("com.example.reader", plugins.queryPlugin("reader").config.packageName);
        // 110: downloaded
        for (int i = 0; i < 400 && plugins.queryState("reader") != 110; i++) {
            Thread.sleep(25);
        }
        // The file at the stored local path must hold exactly the placed bytes.
        assertArrayEquals(file, Files.readAllBytes(new File(plugins.queryLocalUrl("reader")).toPath()));

        PluginArea.dropPlugin(server, "reader");
        assertEquals(0, sync());
        // The test accepts either result of the withdrawal: the row removed, or the row kept with
        // mode 5.
        assertTrue(plugins.queryPlugin("reader") == null || plugins.queryPlugin("reader").mode == 5);
    }

    @Test
    public void aPlacedAppIsRecommendedForItsFileTypesAndListedInTheToolbox() throws Exception {
        PluginArea.placeApp(server, "com.example.pdf", "PDF Reader", 5, "5.0", "pdf,epub", 2,
                new byte[] {1, 2, 3});
        // The service is created but not started, and each action is delivered to it by
        // `ServiceAnswers.run`.
        ServiceController<NetdiskService> service = Robolectric.buildService(NetdiskService.class).create();

        AppRecommendServiceLauncher.startGetRecommendAppList(app, true, null);
        // Runs the action the launcher queued, and 1 is the code the run returns.
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.app_recommend.action.ACTION_GET_RECOMMEND_APP_LIST"));
        StrengthenAppStarter.requestAppList(app, null);
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_STRENGTHEN_APP_LIST"));

        // Queries recommendations for the "pdf" type, one of the two types placed.
        AppRecommendItem recommended = new AppRecommendDao().queryRecommends(0, "pdf").get(0);
        assertEquals("com.example.pdf", recommended.packageName);
        // The stored version code is the 5 given when the app was placed.
        assertEquals(5, new AppRecommendDao().getVersionCode("com.example.pdf", 0));
        Cursor toolbox = app.getContentResolver().query(StrengthenAppContract.CONTENT_URI,
                StrengthenAppContract.StrengthenAppQuery.PROJECTION, null, null, null);
        assertTrue(toolbox.moveToNext());
        // Columns 2 and 10 of the contract's projection hold the name and the package.
        assertEquals("PDF Reader", toolbox.getString(2));
        assertEquals("com.example.pdf", toolbox.getString(10));
        toolbox.close();
        // Ends the service before the screen is opened.
        RunningApplication.end(service);

        // the document readers' list (type 2) a preview offers shows it
        StrengthenAppList readers = Robolectric.buildActivity(StrengthenAppList.class, new Intent(app,
                StrengthenAppList.class).putExtra(StrengthenAppList.EXTRA_STRENGTHEN_APP_TYPE, 2)).setup().get();
        ListView list = (ListView) readers.findViewById(R.id.strengthen_app_list);
        // The list fills asynchronously, so this retries up to 50 times, sleeping 20 ms and idling
        // the main looper 600 ms each time.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("PDF Reader", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.strengthen_app_item_title)).getText().toString());
    }
}

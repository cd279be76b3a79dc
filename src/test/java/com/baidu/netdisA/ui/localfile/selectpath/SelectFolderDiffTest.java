/*
 * Tests the cloud folder picker against a local JSON server. setUp signs in, clears the stored
 * diff state and creates the service without letting it run any command. The test opens the picker
 * on /docs, collects the services it started and runs only the diff intent through the service. It
 * then waits for the stored diff cursor, nudges the folder's loader and waits for its list.
 * Finally it checks the request sent, the cursor kept, the listed folder and the path the picker
 * returns after the folder is picked.
 */
package com.baidu.netdisA.ui.localfile.selectpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.cloudfile.storage.state.DiffState;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.service.NetdiskService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The cloud folder picker (used to choose where files are moved or uploaded to) asks the server
 * for the changes since the last diff; the folders the diff brings are listed, and the one picked
 * is handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFolderDiffTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.settle();
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Server for the pan_domain requests; each test sets its reply body and later reads the
        // requests it got.
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // no diff has been fetched yet on this device
        DiffState.clearDiff();
        // Create only, with no start command; the started services recorded so far are then
        // cleared, so the list drained in the test holds just the picker's.
        service = Robolectric.buildService(NetdiskService.class).create();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    /**
     * Returns the first intent with the given action, or null, which the test asserts against.
     */
    private Intent startedService(String action, java.util.List<Intent> started) {
        for (Intent intent : started) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void theDiffBringsTheFoldersWhichCanThenBePicked() throws Exception {
        // The reply carries cursor c9, has_more false and one directory entry, /docs/sub, with
        // isdir 1; the loops below wait on that cursor and on that single row.
        server.reply = "{\"errno\":0,\"cursor\":\"c9\",\"has_more\":false,\"reset\":false,\"entries\":{"
                + "\"21\":{\"fs_id\":21,\"path\":\"/docs/sub\",\"server_filename\":\"sub\",\"isdir\":1,"
                + "\"category\":6,\"server_ctime\":100,\"server_mtime\":200,\"local_ctime\":100,"
                + "\"local_mtime\":200,\"isdelete\":0}}}";
        Intent open = new Intent(app, SelectFolderActivity.class)
                .putExtra(SelectFolderActivity.SELECT_PATH, "/docs")
                .putExtra(SelectFolderActivity.STYLE_TYPE, SelectFolderActivity.FILE_MOVE_STYLE);
        SelectFolderActivity picker = Robolectric.buildActivity(SelectFolderActivity.class, open).setup().get();
        java.util.List<Intent> started = new java.util.ArrayList<Intent>();
        Intent next;
        // Started services are drained into a list so both actions can be looked up in any order.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            started.add(next);
        }
        // the folder is listed and the changes asked for at once
        assertNotNull(startedService("com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST", started));
        Intent diff = startedService("com.baidu.netdisA.ACTION_DIFF", started);
        assertNotNull(diff);

        // The diff intent is run by hand with flags 0 and start id 1, since Robolectric records
        // started services without running them.
        service.withIntent(diff).startCommand(0, 1);
        ListView list = (ListView) picker.findViewById(android.R.id.list);
        // the diff's answer ends the wait for the server
        for (int i = 0; i < 300 && !"c9".equals(PersonalConfigStore.getInstance().getString("diff_cursor")); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The diff stored its files under cloudfiles/files; on a device that change reaches the
        // folder's loader, which observes a uri below it. Robolectric passes changes only upwards.
        app.getContentResolver().notifyChange(CloudFiles.buildDirectoryUri("/docs/", "TESTBDUSS"), null);
        // Up to 100 rounds, each advancing the main looper by 100 ms, until the list has a row.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            // past the loader's 500 ms update throttle
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        String request = server.requestStartingWith("GET /api/filediff?");
        assertNotNull(server.requests().toString(), request);
        // The diff state was cleared in setUp, so the first request carries cursor=null; the
        // answer's cursor then replaces it.
        assertTrue(request, request.contains("cursor=null"));
        assertEquals("c9", PersonalConfigStore.getInstance().getString("diff_cursor"));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(picker.findViewById(R.id.btn_select_this_folder).isEnabled());

        // Tapping the only row selects /docs/sub; the returned path is checked only by its prefix.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        ShadowLooper.idleMainLooper();
        picker.findViewById(R.id.btn_select_this_folder).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String picked = shadowOf(picker).getResultIntent().getStringExtra(SelectFolderActivity.SELECT_PATH);
        assertTrue(picked, picked.startsWith("/docs/sub"));
    }
}

/*
 * Tests the tool box details screen end to end. It asks for app 11, the detail request runs
 * through NetdiskService against a local server, the answer is stored in StrengthenAppProvider,
 * and the screen shows the stored text. setUp registers the provider under its authority and
 * initialises the image loader before the screen is built. The test then polls, first for the
 * provider row and then for the title view, because both fill in asynchronously. Last, the
 * download button must start a view intent on the url from the reply.
 */
package com.baidu.netdisA.module.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.netdisA.RunningApplication.nextService;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppProvider;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppUris;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * A tool box app's details: the details screen asks the pan host (here a local server) for the
 * app's details, shows what it stored, and its download button opens the app's download address.
 */
@RunWith(RobolectricTestRunner.class)
public class StrengthenAppDetailsTest {

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        ImageLoaderManager.getInstance().init(app);
        // Registers the provider under the contract's authority, so both the count queries and the
        // screen's own queries reach it.
        Robolectric.buildContentProvider(StrengthenAppProvider.class).create(StrengthenAppContract.authority);
        server = new LocalJsonServer("pan_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    /**
     * Counts the rows at uri. A null cursor counts as 0, and the finally block closes the cursor
     * even if getCount throws.
     */
    private int count(Uri uri) {
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void theDetailsAreAskedShownAndTheDownloadOpensTheAppsAddress() throws Exception {
        server.reply = "{\"errno\":0,\"id\":11,\"title\":\"Doc reader\",\"desc\":\"reads documents\","
                + "\"content\":\"Reads every document\",\"url\":\"http://dl.example/doc.apk\","
                + "\"package_name\":\"com.example.doc\",\"type\":2,\"size\":1.5}";
        // Clears the recorded services so nextService below finds the request this screen starts,
        // not one from setUp.
        shadowOf(app).clearStartedServices();
        // App id 11 matches the id in the canned reply and the row uri polled below.
        Intent intent = new Intent(app, StrengthenAppDetails.class)
                .putExtra(StrengthenAppDetails.EXTRA_STRENGTHEN_APP_ID, 11);

        StrengthenAppDetails details = Robolectric.buildActivity(StrengthenAppDetails.class, intent).setup().get();
        // Started services are only recorded in the test environment, so the detail request is
        // taken here and delivered by hand.
        Intent request = nextService("com.baidu.netdisA.ACTION_GET_STRENGTHEN_APP_DETAIL");
        assertNotNull(request);
        // Delivers the request with flags 0 and start id 1.
        service.withIntent(request).startCommand(0, 1);
        Uri row = StrengthenAppUris.buildAppIdUri(11);
        // Polls up to 200 times 25 ms, about 5 s, until the row for app 11 is stored; it falls
        // through silently if it never appears, and the assertions below then fail.
        for (int i = 0; i < 200 && count(row) == 0; i++) {
            Thread.sleep(25);
        }
        // Android hands a change of the whole list to the observers of its rows too; Robolectric's
        // resolver does not, so the row's change is told as the device would.
        app.getContentResolver().notifyChange(row, null);
        TextView title = (TextView) details.findViewById(R.id.strengthen_app_title);
        // Up to 200 rounds, each sleeping 25 ms and running main looper tasks due within 600 ms,
        // until the title reads Doc reader.
        for (int i = 0; i < 200 && !"Doc reader".equals(title.getText().toString()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }

        String asked = server.lastRequest("/api/resource/appdetail");
        assertNotNull(server.requests().toString(), asked);
        // The request names the app by id=11, the id given in the intent.
        assertTrue(asked, asked.contains("id=11"));
        assertEquals("Doc reader", title.getText().toString());
        // content, not desc, is what the content view shows: Reads every document.
        assertEquals("Reads every document",
                ((TextView) details.findViewById(R.id.strengthen_app_content)).getText().toString());

        details.findViewById(R.id.strengthen_app_download).performClick();

        Intent opened = shadowOf(details).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://dl.example/doc.apk", opened.getDataString());
    }
}

/*
 * Signs in, binds the scheduler service and starts a local server that answers every request with
 * fixed text. It then drives the Me tab's offline-download entry to the link screen and submits an
 * address on that local server. It passes when the add-task action runs once through the bound
 * service and the replacement server's file store holds those same bytes at the expected path.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.FileStore;
import com.baidu.netdisA.ui.widget.OfflineDownloadItemView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Offline download from the Me tab: its offline-download entry offers a plain download, whose
 * link screen hands a link of this machine to the replacement server, which fetches it into the
 * user's resources folder.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadFromMeTabTest extends SignedInServerTest {

    /**
     * Bound inside the test, not in a setup method, and ended in tearDown.
     */
    private ServiceController<NetdiskService> service;

    private LocalJsonServer web;

    @After
    public void tearDown() throws Exception {
        // Ends the service and the local server the test started, then empties the static activity
        // stack, which is also cleared before the Me tab opens.
        RunningApplication.end(service);
        web.stop();
        BaseActivity.getActivityStack().clear();
    }

    /**
     * Depth-first search in child order: returns the view itself when it is of the type, otherwise
     * the first match among its descendants, or null. For a view that is not a ViewGroup the loop
     * never runs.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aLinkOfThisMachineTypedFromTheMeTabIsFetchedIntoTheCloud() throws Exception {
        signIn("olga");
        service = RunningApplication.bindScheduler();
        web = new LocalJsonServer();
        web.reply = "fetched offline";
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        BaseActivity.getActivityStack().clear();
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // Drains the activities started while the screen was set up, so the next read returns the
        // one that the click starts.
        while (shadowOf(me).getNextStartedActivity() != null) {
        }

        find(me.getWindow().getDecorView(), OfflineDownloadItemView.class).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView);
        // Position 0 is the plain download that the chooser dialog offers.
        choices.performItemClick(null, 0, 0);
        Intent started = shadowOf(me).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(UrlLinkActivity.class.getName(), started.getComponent().getClassName());

        UrlLinkActivity link = Robolectric.buildActivity(UrlLinkActivity.class, started).setup().get();
        ((EditText) link.findViewById(R.id.et_url_content)).setText("http://" + web.host() + "/files/notes.txt");
        link.findViewById(R.id.copy_btn).performClick();
        // The tap must produce exactly one add-task action through the bound service. The file
        // appears on the server only later, hence the polling below.
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_ADD_REST_TASK"));

        FileStore files = server.files();
        String path = "/\u6211\u7684\u8d44\u6e90/notes.txt";
        // Waits at most 200 rounds of 25 ms, about 5 seconds, idling the main looper each round so
        // that work posted to it runs.
        for (int i = 0; i < 200 && files.get(uid, path) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(files.get(uid, path));
        assertArrayEquals("fetched offline".getBytes(StandardCharsets.UTF_8), files.content(files.get(uid, path)));
    }
}

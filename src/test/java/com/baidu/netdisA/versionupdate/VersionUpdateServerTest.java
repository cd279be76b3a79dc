/*
 * Runs the version-update flow for a signed-in account against the server that SignedInServerTest
 * holds. setUp signs in, settles the app and creates a NetdiskService, and tearDown ends it. The
 * test first idles the main looper so the delayed start work runs, then hands the queued config
 * request to the service. Next it places a version on the server, clicks the settings version row
 * and hands over the update check. Finally it accepts the offer dialog and polls until the
 * installer intent appears.
 */
package com.baidu.netdisA.versionupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.VersionArea;
import com.baidu.netdisA.ui.SettingsActivity;
import com.baidu.netdisA.ui.newsfeed.NewsFeedChannelProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The app started against the replacement server: signed in, its delayed start fetches the
 * account's config, and the settings screen's version row checks for a new version, which the
 * server offers once a run placed one; the offered package is downloaded and handed to the
 * installer.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateServerTest extends SignedInServerTest {

    /**
     * Created in each setUp; the app's queued service intents are handed to it with
     * ServiceAnswers.run rather than run on their own.
     */
    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        signIn("erin");
        RunningApplication.settle();
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
    }

    @Test
    public void theStartedAppGetsItsConfigAndIsOfferedThePlacedVersion() throws Exception {
        // Advances main looper time by 4 seconds so start-up work posted with a delay runs before
        // the config request is looked for.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_PRIVATE_CONFIG"));
        // the news feed's channels are the server's pages
        assertEquals("http://" + server.host() + "/newsfeed/channel?id=news",
                new NewsFeedChannelProvider().getChannels().get(0).getLink());

        // The package bytes are read once and used twice: placed on the server, then compared with
        // the downloaded file.
        byte[] apk = Files.readAllBytes(new File("target/resources.ap_").toPath());
        // Version code 2 is above the installed code 1, so the comparator treats the placed
        // version as newer.
        VersionArea.place(server, "2.0", 2, "New version", "Faster uploads", 0, apk);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.netdisk_version).performClick();
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_CHECK_VERSION_UPDATE"));

        // The latest dialog is taken as the offer; its message must carry the placed description.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.dialog_message)).getText().toString().contains("Faster uploads"));
        offer.findViewById(R.id.dialog_first_btn).performClick();
        Intent install = null;
        // The download finishes asynchronously, so this polls up to 400 times 25 ms, about 10
        // seconds, idling the main looper each round.
        for (int i = 0; i < 400 && install == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file at the intent's data path must equal the placed package byte for byte.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}

/*
 * Drives the Me tab's banner path under Robolectric. A scheduled advertise is handed to
 * AboutMeActivity.onShow, which queues an ACTION_GET_ADVERTISE service intent. The test runs
 * NetdiskService on that intent by hand and polls until the activity's mBannerAdvertise holds the
 * id that the local server replied with. The second case first stores a cloud banner through the
 * advertise tab request and then makes the server answer the DSP query with an error, so the
 * stored banner is the one expected. Before each case setUp signs in and creates the service, and
 * tearDown ends the service and stops the server.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.netdisA.RunningApplication.nextService;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.advertise.service.AdvertiseServiceLauncher;
import com.baidu.netdisA.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.advertise.loader.ScheduleAdvertiseLoader;
import com.baidu.netdisA.ui.personalpage.HotUserActivityTest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The DSP banner of the Me tab: a scheduled discovery banner whose source is a DSP is not shown as
 * it is; the tab asks the adx address (here a local server named by the advertise_domain key) for
 * the DSP's ad in the banner's size and shows the ad it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class DspBannerTest {

    private Application app;

    private LocalJsonServer server;

    /**
     * Robolectric only records the services an activity starts, so each queued intent is fed to
     * this controller through withIntent(...).startCommand.
     */
    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        server = new LocalJsonServer("advertise_domain", "pan_domain");
        // The loader is a process-wide singleton, so an earlier test in the same run may already
        // have initialised it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void aDspBannerIsAskedFromTheDspAndShown() throws Exception {
        // The adx query gets one advertise, r1, whose content key 640*100 matches the empty-listed
        // key of the scheduled banner below; the request is then expected to carry w=640 and
        // h=100.
        server.reply = "{\"error_code\":0,\"list\":[{\"id\":\"r1\",\"source\":\"dsp\",\"type\":\"image\",\"start\":1,"
                + "\"end\":0,\"dsp_name\":\"acme\",\"content\":{\"640*100\":[\"http://" + server.host() + "/b.png\"]}}]}";
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // Drops the services queued while the activity was set up, so the next matching intent is
        // the one that onShow queues.
        shadowOf(app).clearStartedServices();
        Advertise scheduled = new Advertise("android-discovery-banner");
        scheduled.id = "s1";
        scheduled.source = "dsp";
        scheduled.type = "image";
        scheduled.dspName = "acme";
        scheduled.content = new HashMap<String, ArrayList<String>>();
        // An empty url list, so the scheduled banner gives only its size and no picture of its
        // own.
        scheduled.content.put("640*100", new ArrayList<String>());

        // What the advertise show manager hands its listeners for the banner position.
        me.onShow(new ScheduleAdvertiseLoader(scheduled));

        Intent ask = nextService("com.baidu.netdisA.ACTION_GET_ADVERTISE");
        assertNotNull(ask);
        service.withIntent(ask).startCommand(0, 1);
        // Polls up to 400 times at 25 ms (about 10 s). Idling the main looper runs the callbacks
        // posted back to the activity, and the loop stops as soon as the banner holds r1.
        for (int i = 0; i < 400 && (me.mBannerAdvertise == null || !"r1".equals(me.mBannerAdvertise.advertise.id)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String request = server.lastRequest("/rest/2.0/pcs/adx");
        // Passing the whole request list as the message shows what was sent when the adx query is
        // missing.
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.contains("m=pos"));
        assertTrue(request, request.contains("p=android-discovery-banner"));
        assertTrue(request, request.contains("w=640"));
        assertTrue(request, request.contains("h=100"));
        assertTrue(request, request.contains("multi=1"));
        assertNotNull(me.mBannerAdvertise);
        assertEquals("r1", me.mBannerAdvertise.advertise.id);
        assertEquals("android-discovery-banner", me.mBannerAdvertise.advertise.posId);
        // One url, the single b.png entry in the reply's 640*100 list.
        assertEquals(1, me.mBannerAdvertise.urls.size());
    }

    @Test
    public void whenTheDspHasNoAdTheStoredCloudBannerIsShown() throws Exception {
        // The reply to the tab request is a v2 map whose android-discovery-banner list holds the
        // cloud banner c1 with flowrate 100.
        server.reply = "{\"error_code\":0,\"list\":{\"version\":\"v2\",\"tab\":{\"android-discovery-banner\":[{"
                + "\"id\":\"c1\",\"source\":\"cloud\",\"type\":\"image\",\"start\":1,\"end\":0,\"flowrate\":100,"
                + "\"content\":{\"640*100\":[\"http://" + server.host() + "/c.png\"]}}]}}}";
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
        // Asks for the advertise tab and runs it through the service, so that c1 is written to the
        // store before the DSP query.
        AdvertiseServiceLauncher.requestAdvertisesTab(app, null);
        service.withIntent(nextService("com.baidu.netdisA.ACTION_GET_ADVERTISES_TAB")).startCommand(0, 1);
        // Waits up to about 10 s until AdvertiseDao finds the cloud banner; only the database is
        // checked here, so the looper is not idled.
        for (int i = 0; i < 400 && new AdvertiseDao().queryAdvertise("android-discovery-banner", "cloud") == null; i++) {
            Thread.sleep(25);
        }
        // From here every request gets error 31045, so the DSP query for the scheduled banner
        // comes back empty.
        server.reply = "{\"error_code\":31045,\"error_msg\":\"no ad\"}";
        Advertise scheduled = new Advertise("android-discovery-banner");
        scheduled.id = "s1";
        scheduled.source = "dsp";
        scheduled.type = "image";

        me.onShow(new ScheduleAdvertiseLoader(scheduled));

        service.withIntent(nextService("com.baidu.netdisA.ACTION_GET_ADVERTISE")).startCommand(0, 1);
        for (int i = 0; i < 400 && (me.mBannerAdvertise == null || !"c1".equals(me.mBannerAdvertise.advertise.id)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        boolean asked = false;
        // The adx query may be any of the recorded requests, so every one is checked and a single
        // match is enough.
        for (String sent : server.requests()) {
            asked |= sent.contains(" /rest/2.0/pcs/adx?") && sent.contains("m=pos");
        }
        assertTrue(server.requests().toString(), asked);
        assertNotNull(me.mBannerAdvertise);
        assertEquals("c1", me.mBannerAdvertise.advertise.id);
        assertEquals("cloud", me.mBannerAdvertise.advertise.source);
    }
}

/*
 * Builds a plain screen, pauses it and lets 600 ms pass on the main looper so the app is seen as
 * in the background. It then resumes the screen and expects the flash advertise screen to be
 * started. That screen is handed a built splash Advertise through onShow, the callback intent this
 * starts is run on NetdiskService, and the local server is polled for the show request at the ad's
 * channelShow address. Finally a click on the splash image must start the ad content screen and
 * finish the flash screen. setUp stores a splash picture with show period 0; tearDown removes both
 * keys and ends the service and server.
 */
package com.baidu.netdisA.ui.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.netdisA.RunningApplication.nextService;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.advertise.io.model.ActionParam;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.advertise.action.WebAction;
import com.baidu.netdisA.ui.advertise.loader.SplashAdvertiseLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The splash advertisement when the user comes back: a screen resumed after the app was in the
 * background for the splash period opens the splash screen; the splash it is handed is shown and
 * its show is counted at the ad channel's show address (here a local server), and tapping it opens
 * the ad's landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashOnReturnTest {

    /**
     * Bare BaseActivity subclass for any screen of the app the user returns to.
     */
    public static class AnyScreen extends BaseActivity {
    }

    private Application app;

    private LocalJsonServer server;

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        // Created for the advertise domain key; the ad's show and landing addresses below are
        // built on its host.
        server = new LocalJsonServer("advertise_domain");
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // A splash picture that expires in 2100, shown again after any time away.
        File picture = new File(app.getFilesDir(), "splash_4102444800");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[] {1, 2, 3});
        out.close();
        PersonalConfigStore.getInstance().putString("KEY_ADVERTISES_SPLASH_IMAGE_PATH", picture.getAbsolutePath());
        PersonalConfigStore.getInstance().putLong("KEY_ADVERTISES_SPLASH_SHOW_PERIOD", 0L);
        PersonalConfigStore.getInstance().commit();
        // Only created: the callback command runs only when the test hands its intent to
        // startCommand.
        service = Robolectric.buildService(NetdiskService.class).create();
    }

    @After
    public void tearDown() throws Exception {
        PersonalConfigStore.getInstance().remove("KEY_ADVERTISES_SPLASH_IMAGE_PATH");
        PersonalConfigStore.getInstance().remove("KEY_ADVERTISES_SPLASH_SHOW_PERIOD");
        PersonalConfigStore.getInstance().commit();
        RunningApplication.end(service);
        server.stop();
    }

    @Test
    public void comingBackShowsTheSplashCountsItAndItsTapOpensTheLandingPage() throws Exception {
        ActivityController<AnyScreen> screen = Robolectric.buildActivity(AnyScreen.class).setup();
        // Drains the starts made during setup so the next started activity can only come from the
        // resume.
        while (shadowOf(screen.get()).getNextStartedActivity() != null) {
            // what the screen opened on its own
        }

        screen.pause();
        // The check after leaving finds the app in the background.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Resuming after the background check is what must open the splash screen on this screen.
        screen.resume();

        Intent opened = shadowOf(screen.get()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(FlashAdvertiseActivity.class.getName(), opened.getComponent().getClassName());
        FlashAdvertiseActivity flash = Robolectric.buildActivity(FlashAdvertiseActivity.class, opened).setup().get();
        Advertise splash = new Advertise("android-splash");
        splash.id = "sp1";
        splash.source = "cloud";
        splash.type = "image";
        // The channel id and channelShow target the show count; the test expects the request at
        // /show?ad=sp1 on the local server.
        splash.channelId = "SSG-MDSP";
        splash.channelShow = "http://" + server.host() + "/show?ad=sp1";
        // The web action gives the tap a landing URL and title; the click below must open
        // AdvertiseContentActivity.
        WebAction action = new WebAction();
        action.action = "http://" + server.host() + "/landing";
        action.param = new ActionParam();
        action.param.title = "Autumn sale";
        splash.action = action;
        // Cleared so nextService below finds the callback started by onShow, not earlier starts
        // such as those during setup.
        shadowOf(app).clearStartedServices();

        // What the advertise show manager hands its listeners for the splash position.
        flash.onShow(new SplashAdvertiseLoader(splash));

        Intent count = nextService("com.baidu.netdisA.SEND_ADVERTISE_CALLBACK");
        assertNotNull(count);
        // Runs the callback command; the HTTP request to the show address leaves on another
        // thread.
        service.withIntent(count).startCommand(0, 1);
        String shown = null;
        // Up to 200 rounds of 25 ms, about 5 s, idling the main looper each time until the server
        // has seen /show.
        for (int i = 0; i < 200 && shown == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            shown = server.request("/show");
        }
        assertNotNull(server.requests().toString(), shown);
        // Must be a GET carrying the ad id from channelShow.
        assertTrue(shown, shown.startsWith("GET /show?ad=sp1"));

        flash.findViewById(R.id.flash_image).performClick();

        Intent landing = shadowOf(flash).getNextStartedActivity();
        assertNotNull(landing);
        assertEquals(AdvertiseContentActivity.class.getName(), landing.getComponent().getClassName());
        // The flash screen finishes itself once it has opened the landing page.
        assertTrue(flash.isFinishing());
    }
}

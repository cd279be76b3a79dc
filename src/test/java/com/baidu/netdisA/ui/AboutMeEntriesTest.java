/*
 * Drives the Me tab screen under Robolectric and checks where its entries lead: each tapped entry
 * must start its expected activity, the phone-clean entry must show a dialog, and a hide flag set
 * on the server config must remove that entry. Before each test, setUp puts the process in a
 * signed-in state through shared statics: the application context, the service class, the image
 * loader and the activity stack. tearDown clears the stack and ends plugins so that one test's
 * state does not reach the next.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.ui.cloudfile.RecycleBinActivity;
import com.baidu.netdisA.ui.personalpage.SharedResourcesActivity;
import com.baidu.netdisA.ui.preview.video.InstallVideoPlayerPluginActivity;
import com.baidu.netdisA.ui.vip.VipActivity;
import com.baidu.wallet.paysdk.ui.LightappBrowseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/**
 * Each entry of the Me tab opens its screen when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutMeEntriesTest {

    /**
     * The Robolectric application, kept so the loop can read activities started through it when
     * the screen itself started nothing.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app reads its context from this static, so it must be set before any activity is
        // built.
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        // The image loader is a process-wide singleton kept across tests, so it is only
        // initialised when no earlier test has done so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        RunningApplication.signIn("bduss-entries", "4951", "entries");
        // Activities left by an earlier test may remain on the shared stack; clearing it leaves
        // only this test's screens.
        BaseActivity.getActivityStack().clear();
    }

    @After
    public void tearDown() throws InterruptedException {
        BaseActivity.getActivityStack().clear();
        // the clean plug-in's launch ends on its thread, and tells its end to the main thread
        RunningApplication.endPlugins();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // entries and screens are parallel arrays: entry i must open screens[i], so their order
        // and their lengths must match.
        int[] entries = {R.id.about_me_backup_entrance, R.id.about_me_my_vip_entrance,
                R.id.about_me_my_wallet_entrance, R.id.about_me_shared_resource_entrance,
                R.id.about_me_recycle_bin_entrance, R.id.about_me_my_forget_phone_entrance,
                R.id.about_me_player_plugin_entrance};
        Class<?>[] screens = {BackUpCenterActivity.class, VipActivity.class, LightappBrowseActivity.class,
                SharedResourcesActivity.class, RecycleBinActivity.class, PhoneForgetSettings.class,
                InstallVideoPlayerPluginActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The empty loop drains every intent already queued on both the activity and the
            // application shadows, so the read after the click sees only what that click started.
            while (shadowOf(me).getNextStartedActivity() != null || shadowOf(app).getNextStartedActivity() != null) {
            }
            me.findViewById(entries[i]).performClick();
            // An entry may start its screen from the activity or from the application context, so
            // the activity's queue is read first and the application's is the fallback.
            Intent started = shadowOf(me).getNextStartedActivity();
            if (started == null) {
                started = shadowOf(app).getNextStartedActivity();
            }
            // The simple class name is the failure message, naming the entry that started nothing.
            assertNotNull(screens[i].getSimpleName(), started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void thePhoneCleanEntryLaunchesTheCleanPlugin() {
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // Forgets dialogs shown while the screen was set up, so the assertion counts only those
        // shown after the tap.
        ShadowDialog.reset();

        me.findViewById(R.id.about_me_phone_clean_entrance).performClick();
        // Runs the queued main-thread work so a dialog posted after the click is shown before the
        // check.
        ShadowLooper.idleMainLooper();

        // no phone assistant app is installed, so the clean plug-in is launched and its wait shows
        assertFalse(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void aServerThatHidesPhoneCleanTakesItsEntryOffTheGrid() {
        // The flag lives on a process-wide singleton; the finally block puts it back so other
        // tests still see the entry.
        SystemLimitConfig.getInstance().hidePhoneCleanInDiscovery = true;
        try {
            AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
            // A null lookup means the view is absent from the layout altogether, not merely
            // hidden.
            assertNull(me.findViewById(R.id.about_me_phone_clean_entrance));
        } finally {
            SystemLimitConfig.getInstance().hidePhoneCleanInDiscovery = false;
        }
    }
}

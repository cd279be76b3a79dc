/*
 * Checks that the find-phone entry on the Me tab starts the search settings activity. setUp signs
 * in and sets up the same shared statics as the other Me tab tests and clears the activity stack;
 * tearDown clears the stack again so no screen carries over into the next test.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The lost-phone search is reached from the Me tab: its find-phone entry opens the search
 * settings, where the user turns it on.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutMeFindPhoneTest {

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        // Signs in before the activity is built so the screen starts with an account.
        RunningApplication.signIn("bduss-finder", "4950", "finder");
        BaseActivity.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        BaseActivity.getActivityStack().clear();
    }

    @Test
    public void theFindPhoneEntryOpensTheSearchSettings() {
        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        // The empty loop drains anything the screen started while being set up, so the next read
        // returns the activity opened by the click.
        while (shadowOf(me).getNextStartedActivity() != null) {
        }

        me.findViewById(R.id.about_me_my_find_phone_entrance).performClick();

        // Only the activity's queue is read here, so the entry must start its screen from the
        // activity itself.
        Intent started = shadowOf(me).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MobileSearchSettings.class.getName(), started.getComponent().getClassName());
    }
}

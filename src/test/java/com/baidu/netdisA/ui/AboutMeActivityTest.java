package com.baidu.netdisA.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The Me tab opens for a signed-in account and fills its capacity bar from the quota request.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        // The avatar is shown through the image loader the application sets up at start.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    @Test
    public void openingTheTabAsksForTheQuota() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();

        Intent quota = null;
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if ("com.baidu.netdisA.ACTION_GET_QUOTA".equals(started.getAction())) {
                quota = started;
            }
        }
        assertNotNull(activity.findViewById(com.baidu.netdisA.R.id.about_me_grid_layout));
        assertNotNull(quota);
        assertNotNull(quota.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER"));
    }
}

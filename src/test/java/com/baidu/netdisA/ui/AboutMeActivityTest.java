package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


/**
 * The Me tab opens for a signed-in account and fills its capacity bar and storage line from the
 * quota request; its entries stand in three columns, each icon above its own word.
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
    public void openingTheTabAsksForTheQuotaAndShowsIt() {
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
        Quota answer = new Quota();
        answer.total = 6L << 30;
        answer.used = 3L << 29;
        Bundle result = new Bundle();
        result.putParcelable("com.baidu.netdisA.RESULT", answer);
        ((ResultReceiver) quota.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER")).send(1, result);
        // the bar fills with an animation of 3 ms per per-mille
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Storage: 1GB/6GB 25.00%",
                ((TextView) activity.findViewById(R.id.storage_text)).getText().toString());
    }

    @Test
    public void theEntriesStandInThreeColumnsEachWordUnderItsIcon() {
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);

        GridLayout grid = (GridLayout) activity.findViewById(R.id.about_me_grid_layout);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup entry = (ViewGroup) grid.getChildAt(i);
            // the entries fill the rows left to right, three to a row, within the screen
            assertEquals(i % 3 * 160, entry.getLeft());
            assertEquals(grid.getChildAt(i / 3 * 3).getTop(), entry.getTop());
            int[] at = new int[2];
            entry.getLocationOnScreen(at);
            int[] icon = box(entry.findViewById(R.id.iv_mainpage_icon));
            int[] word = box(entry.findViewById(R.id.tv_mainpage_title));
            assertTrue(((TextView) entry.findViewById(R.id.tv_mainpage_title)).getText().length() > 0);
            assertTrue(word[1] >= icon[3]);
            assertTrue(word[0] >= at[0] && word[2] <= at[0] + entry.getWidth());
            // a tag (backup's new tag) marks the icon, it is no square of its own under it
            View tag = entry.findViewById(R.id.iv_mainpage_tag_new);
            assertTrue(tag.getVisibility() != View.VISIBLE || box(tag)[3] <= icon[3]);
        }
    }

    @Test
    public void theVipEntryGoesBackIntoTheGridWhenTheServerDropsItsTip() {
        ConfigStore.getInstance().putString("private_vip_tip", "{\"tip\":\"Sale\"}");
        ConfigStore.getInstance().commit();
        ActivityController<AboutMeActivity> me = Robolectric.buildActivity(AboutMeActivity.class).setup();
        View grid = me.get().findViewById(R.id.about_me_grid_layout);
        View vip = me.get().findViewById(R.id.about_me_my_vip_entrance);
        // the tip is a ribbon on a frame around the entry
        assertNotSame(grid, vip.getParent());

        ConfigStore.getInstance().remove("private_vip_tip");
        ConfigStore.getInstance().commit();
        me.pause().resume();

        assertSame(grid, vip.getParent());
    }

    /** Left, top, right and bottom of the view on the screen. */
    private static int[] box(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[] {at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
    }
}

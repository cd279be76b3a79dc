package com.baidu.netdisA.ui.cloudp2p.pickfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineAdapterHelper;
import com.baidu.netdisA.service.NetdiskService;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The chat's cloud photo picker opened for the first time: the user's photos on the replacement server,
 * fetched by the screen's own diff, are drawn as timeline rows, a date header above a row of their thumbnails.
 */
@RunWith(RobolectricTestRunner.class)
public class PickCloudImageActivityTest extends SignedInServerTest {

    private ServiceController<NetdiskService> scheduler;

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(scheduler);
    }

    @Test
    public void thePhotosOfTheCloudAreDrawnUnderTheirDate() throws Exception {
        signIn("fay");
        scheduler = RunningApplication.bindScheduler();
        server.files().put(uid, "/photos/a.jpg", new byte[] {1});
        server.files().put(uid, "/photos/b.jpg", new byte[] {2});

        // the first opening: the screen's own diff fetches the album, and (as over a phone's network) the server
        // answers it only after the screen's loaders have read the still empty store
        PickCloudImageActivity activity;
        synchronized (server) {
            activity = Robolectric.buildActivity(PickCloudImageActivity.class).setup().get();
            // the stored photos' loader (2) hands over to the timeline's (1) and is gone once that one has read
            for (int i = 0; i < 400 && activity.mTimelineFragment.getLoaderManager().getLoader(2) != null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        ViewGroup list = null;
        ViewGroup thumbs = null;
        View row = null;
        // the loaders reload at most every 100 ms of the main looper's clock
        for (int i = 0; i < 300 && thumbs == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            list = (ViewGroup) activity.findViewById(R.id.grid_list_view);
            for (int c = 0; c < list.getChildCount() && thumbs == null; c++) {
                row = list.getChildAt(c);
                thumbs = (ViewGroup) row.findViewById(R.id.ll_timeline_imgs);
            }
        }
        assertNotNull(thumbs);
        assertEquals(View.VISIBLE, list.getVisibility());
        // the row's header names the photos' day (their files' time), and both photos stand in the row
        View header = row.findViewById(R.id.ll_timeline_cluster);
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_timeline_selected_total).getVisibility());
        Calendar today = Calendar.getInstance();
        assertEquals(TimelineAdapterHelper.formatDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)), ((TextView) header.findViewById(R.id.tv_timeline_title2)).getText().toString());
        int shown = 0;
        for (int i = 0; i < thumbs.getChildCount(); i++) {
            shown += thumbs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(2, shown);
    }
}

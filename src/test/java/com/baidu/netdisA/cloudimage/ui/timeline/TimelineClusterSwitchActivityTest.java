package com.baidu.netdisA.cloudimage.ui.timeline;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisA.SignedInPanTest;
import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudimage.ui.AlbumDiff;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The album's cluster switch screen: the photos the album diff (a local server stands in for the
 * pan host) brought are grouped by day, and each day's row hands the thumbnail of its photo to the
 * image loader.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineClusterSwitchActivityTest extends SignedInPanTest {

    /** 25 ms and the main looper; the waits below allow 20 s of them, for a busy machine. */
    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDayRowHandsTheThumbnailOfItsPhotoToTheImageLoader() throws Exception {
        server.reply = "{\"errno\":0,\"cursor\":\"c1\",\"has_more\":false,\"list\":[{\"fs_id\":\"7\",\"category\":3,"
                + "\"year\":2016,\"month\":5,\"day\":3,\"md5\":\"m7\",\"server_filename\":\"p7.jpg\","
                + "\"path\":\"/photos/p7.jpg\",\"size\":9,\"dateTaken\":1462233600}]}";
        AlbumDiff.run(app);

        TimelineClusterSwitchActivity activity = Robolectric.buildActivity(TimelineClusterSwitchActivity.class)
                .setup().get();
        TimelineClusterFragment byDay = null;
        View row = null;
        for (int i = 0; i < 800 && row == null; i++) {
            idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof TimelineClusterFragment
                        && ((TimelineClusterFragment) fragment).mClusterType == 2) {
                    byDay = (TimelineClusterFragment) fragment;
                }
            }
            if (byDay != null && byDay.mListView != null) {
                row = byDay.mListView.getChildAt(0);
            }
        }
        assertNotNull(row);
        ImageView thumbnail = (ImageView) row.findViewById(R.id.iv_thumbnail);
        String loading = null;
        for (int i = 0; i < 800 && loading == null; i++) {
            idle();
            loading = ImageLoader.getInstance().getLoadingUriForView(thumbnail);
        }
        // the row's thumbnail task resolved the photo's server path and the loader took it up
        assertNotNull(loading);
        assertTrue(loading, loading.contains(Uri.encode("/photos/p7.jpg")));
    }
}

package com.baidu.netdisA.ui.cloudp2p.pickfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.cloudimage.ui.timeline.TimelineAdapterHelper;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.Reply;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat's cloud photo picker opened for the first time: the user's photos on the replacement server,
 * fetched by the screen's own diff, are drawn as timeline rows, a date header above a row of their thumbnails;
 * the photos-not-ready block (Retry, Photo backup settings) goes once the photos are ready.
 */
@RunWith(RobolectricTestRunner.class)
public class PickCloudImageActivityTest extends SignedInServerTest {

    private ServiceController<NetdiskService> scheduler;

    /** The photo store's readiness the app keeps in its settings (they outlive a test). */
    private static final String[] PREPARED = {"cloud_image_prepare_status", "has_diffed_cloud_image_success",
        "is_diff_cloud_image_success", "cloud_image_diff_cursor", "cloud_image_diff_old_cursor"};

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(scheduler);
        forgetListing(PREPARED);
    }

    /** Signs in with two photos in the cloud, the app's jobs running. */
    private void signInWithPhotos(String name) {
        forgetListing(PREPARED);
        signIn(name);
        scheduler = RunningApplication.bindScheduler();
        server.files().put(uid, "/photos/a.jpg", new byte[] {1});
        server.files().put(uid, "/photos/b.jpg", new byte[] {2});
    }

    /** Waits up to 15 s, letting the main looper's clock move with it (the loaders reload at most every 100 ms of it). */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** The photo thumbnails the picker shows. */
    private static int photosShown(PickCloudImageActivity activity) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.grid_list_view);
        int shown = 0;
        for (int c = 0; list.isShown() && c < list.getChildCount(); c++) {
            ViewGroup thumbs = (ViewGroup) list.getChildAt(c).findViewById(R.id.ll_timeline_imgs);
            for (int i = 0; thumbs != null && i < thumbs.getChildCount(); i++) {
                shown += thumbs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
            }
        }
        return shown;
    }

    @Test
    public void atEachFirstOpeningTheNotReadyBlockGoesOnceThePhotosAreReady() throws Exception {
        signInWithPhotos("gil");
        for (int opening = 0; opening < 4; opening++) {
            ActivityController<PickCloudImageActivity> picker;
            // as at a first opening the photos' readiness is not known yet; the server answers once the screen is up
            // (the last opening's readiness request may still store "ready" as it ends, before the screen has built the
            // block or before its resume reads the readiness and hides it: then the screen is opened again)
            synchronized (server) {
                for (int tries = 0; ; tries++) {
                    forgetListing(PREPARED[0]);
                    picker = Robolectric.buildActivity(PickCloudImageActivity.class).setup();
                    View built = picker.get().findViewById(R.id.iv_wait_to_try);
                    if (built != null && built.isShown() || tries == 20) {
                        break;
                    }
                    picker.pause().stop().destroy();
                    Thread.sleep(100);
                }
                assertTrue(picker.get().findViewById(R.id.iv_wait_to_try).isShown());
            }
            PickCloudImageActivity opened = picker.get();
            View block = opened.findViewById(R.id.iv_wait_to_try);
            waitUntil(() -> photosShown(opened) == 2 && !block.isShown());
            assertEquals(2, photosShown(opened));
            assertFalse("opening " + opening, block.isShown());
            picker.pause().stop().destroy();
        }
    }

    @Test
    public void theBlockGoesOnceTheDiffHasMadeThePhotosReadyAndRetryEnds() throws Exception {
        signInWithPhotos("hal");
        PickCloudImageActivity activity;
        View retry;
        Dialog signingIn;
        // the server's answer on the photos' readiness fails; Retry is tapped before the diff has the photos
        synchronized (server) {
            server.on("/api/image/getuinfo?clienttype=1", r -> Reply.errno(2));
            activity = Robolectric.buildActivity(PickCloudImageActivity.class).setup().get();
            retry = activity.findViewById(R.id.iv_wait_to_try);
            assertTrue(retry.isShown());
            retry.performClick();
            signingIn = ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.login_loading_tip),
                    ((TextView) signingIn.findViewById(R.id.dialog_loading_message)).getText().toString());
        }
        PickCloudImageActivity picker = activity;
        waitUntil(() -> photosShown(picker) == 2 && !retry.isShown() && !signingIn.isShowing());
        assertFalse(signingIn.isShowing());
        assertEquals(2, PersonalConfigStore.getInstance().getInt(PREPARED[0]));
        assertFalse(retry.isShown());
        assertEquals(2, photosShown(activity));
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

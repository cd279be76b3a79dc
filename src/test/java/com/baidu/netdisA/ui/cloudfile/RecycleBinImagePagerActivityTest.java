/*
 * Checks that a picture deleted on the stub server can be opened from the recycle bin and that
 * taps toggle the viewer's bars. The single test stores a 64×48 PNG, deletes it so it sits only in
 * the bin, and drives the bin list request through the bound scheduler. It then waits for the
 * list's row, taps it, and builds the viewer from the intent that tap started. Finally it waits
 * for the decoded bitmap and taps the picture twice. The scheduler controller and the config flag
 * the test sets are both undone in tearDown.
 */
package com.baidu.netdisA.ui.cloudfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.ImagePagerActivityTest;
import com.baidu.netdisA.widget.ZoomImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * A picture in the recycle bin, tapped in the bin's list, shows in the bin's viewer; a tap on it hides the
 * title with Back and the Restore / Delete bar, another brings them back.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinImagePagerActivityTest extends SignedInServerTest {

    /**
     * Scheduler bound by the test; tearDown ends it, and it stays null if the test fails before
     * binding.
     */
    private ServiceController<NetdiskService> service;

    @After
    public void tearDown() throws Exception {
        // The store is reached through getInstance, so the flag the test put is removed here
        // rather than left for later tests.
        PersonalConfigStore.getInstance().remove("FIRST_OPEN_IMAGE_VIEW");
        // Null when the test failed before bindScheduler ran.
        if (service != null) {
            RunningApplication.end(service);
        }
    }

    @Test
    public void aDeletedPictureShowsInTheBinsViewerAndATapHidesItsBars() throws Exception {
        RunningApplication.setServiceClass(Service.class);
        readyTransfers();
        // Set up before any screen is built, since the viewer's picture is decoded into its view.
        ImageLoaderManager.getInstance().init(app);
        // a returning user: the first opening ever shows the bars by itself (onLoadFinish)
        PersonalConfigStore.getInstance().putBoolean("FIRST_OPEN_IMAGE_VIEW", false);
        signIn("binviewer");
        service = RunningApplication.bindScheduler();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The 64×48 size is what the bitmap checks below compare against, to tell the real picture
        // from any other drawable.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        server.files().put(uid, "/pics/sea.png", png.toByteArray());
        // Deleting after the upload leaves the file only in the bin, which is what the bin list
        // request then reports.
        new CloudFileApi(bduss, uid).deleteFiles(Collections.singletonList("/pics/sea.png"), 0, null);

        RecycleBinActivity screen = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        // Runs the bin list action against the scheduler by hand; exactly one answer is expected.
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_RECYCLE_BIN_FILE_LIST"));
        RecycleBinFragment bin = (RecycleBinFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("RecycleBinFragment");
        // the list's loader reloads at most every 400 ms of the main looper's clock: the row is awaited
        for (int i = 0; i < 200 && (bin.mCursorAdapter == null || bin.mCursorAdapter.getCount() < 1); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ListView list = (ListView) screen.findViewById(R.id.cloud_file_list_view);
        View window = screen.getWindow().getDecorView();
        // A ListView creates row views only once it has a size, so the window is given a fixed
        // 480×800 layout before a row is looked up.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        // The header count is the position of the first data row, which is the deleted picture.
        tap(shownRow(list, list.getHeaderViewsCount()));
        // Robolectric records the started viewer rather than launching it, so the intent is taken
        // and the viewer built from it below.
        Intent start = shadowOf(screen).getNextStartedActivity();
        assertNotNull(start);

        RecycleBinImagePagerActivity viewer = Robolectric.buildActivity(RecycleBinImagePagerActivity.class, start)
                .setup().get();
        View title = viewer.findViewById(R.id.page_title);
        View back = viewer.findViewById(R.id.back_btn);
        View restore = viewer.findViewById(R.id.id_7f0d00d9);
        // the picture is fetched from the bin's thumbnail link and decoded into the page's view
        ZoomImageView picture = null;
        Drawable shown = null;
        // Up to 400 rounds of 25 ms; the view is looked up again each round because it may not
        // exist until the page is made.
        for (int i = 0; i < 400 && !(shown instanceof BitmapDrawable); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            picture = (ZoomImageView) viewer.findViewById(R.id.zoomimageview);
            shown = picture == null ? null : picture.getDrawable();
        }
        assertTrue(String.valueOf(shown), shown instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        assertEquals(64, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());

        // isShown also requires every parent to be visible, so hiding the bar's container counts
        // as hidden.
        assertTrue(title.isShown() && back.isShown() && restore.isShown());
        ImagePagerActivityTest.tapOnce(picture);
        assertFalse(title.isShown() || back.isShown() || restore.isShown());
        ImagePagerActivityTest.tapOnce(picture);
        assertTrue(title.isShown() && back.isShown() && restore.isShown());
    }
}

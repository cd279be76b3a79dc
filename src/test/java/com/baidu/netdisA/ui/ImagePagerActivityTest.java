package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;
import com.baidu.netdisA.widget.ZoomImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Viewing the pictures of a cloud folder full screen: the folder's images (not its other files)
 * become the pages, the tapped one shows first, and its picture is asked of the thumbnail host (a
 * local server) at the size of the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    private Application app;

    private LocalJsonServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RequestCommonParams.setCreator(new RequestParamsProvider());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // room on the card for the preview
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        ImageLoaderManager.getInstance().init(app);
        server = new LocalJsonServer();
        SystemLimitConfig.getInstance().pcsdataDomain = server.host();
        // a returning user: the first opening ever shows the bars by itself (onLoadFinish)
        PersonalConfigStore.getInstance().putBoolean("FIRST_OPEN_IMAGE_VIEW", false);
    }

    @After
    public void tearDown() {
        server.stop();
        PersonalConfigStore.getInstance().remove("FIRST_OPEN_IMAGE_VIEW");
    }

    private String thumbnailOf(String name) {
        for (String request : server.requests()) {
            if (request.contains("/rest/2.0/pcs/thumbnail?") && request.contains("path=/pics/" + name + "&")) {
                return request;
            }
        }
        return null;
    }

    private static CloudFile file(long id, String name) {
        CloudFile file = new CloudFile();
        file.id = id;
        file.path = "/pics/" + name;
        file.filename = name;
        file.size = 100L;
        file.serverMTime = 1000L - id;
        return file;
    }

    /** Opens the pictures of /pics/ holding these files as the file list does for its first picture; waits for the pages. */
    private ImagePagerActivity open(CloudFile... files) throws Exception {
        new CloudFileDbHelper("TESTBDUSS").saveCloudFilesWithConflict(app, new ArrayList<CloudFile>(Arrays.asList(files)), false);
        android.database.Cursor stored = app.getContentResolver().query(CloudFiles.buildDirectoryFilesUri("/pics/", "TESTBDUSS"),
                CloudFileContract.Query.PROJECTION, null, null, null);
        assertEquals(files.length, stored.getCount());
        stored.close();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();

        // as the file list does for a tapped picture (its folder uri ends with a separator)
        new ImagePreviewLauncher().openImagePreview(list, new PreviewBeanLoaderParams(
                CloudFiles.buildDirectoryFilesUri("/pics/", "TESTBDUSS"), CloudFileContract.Query.PROJECTION,
                "file_name ASC", 0, ImagePagerActivity.FILE_IMAGE));

        Intent start = shadowOf(list).getNextStartedActivity();
        assertNotNull(start);
        assertEquals(ImagePagerActivity.class.getName(), start.getComponent().getClassName());
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, start).setup().get();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
        for (int i = 0; i < 200 && (pages.getAdapter() == null || thumbnailOf("a.jpg") == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("finishing " + pager.isFinishing(), pages.getAdapter());
        return pager;
    }

    @Test
    public void theImagesOfTheFolderArePagedFromTheTappedOne() throws Exception {
        ImagePagerActivity pager = open(file(1, "a.jpg"), file(2, "notes.txt"), file(3, "b.png"));
        ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);

        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("a.jpg", ((TextView) pager.findViewById(R.id.page_title)).getText().toString());
        // on a phone's window the bars below the picture wrap their content, so the picture takes the rest
        View window = pager.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        View bar = pager.findViewById(R.id.chat_footer_fragment);
        assertTrue(bar.getTop() >= pages.getBottom() && pages.getHeight() > bar.getHeight());
        // the title and bottom bars show on opening, the bottom bar's buttons in a row below the picture
        View footer = pager.findViewById(R.id.bottom_bar_container);
        assertTrue(pager.mTitleLayout.isShown() && footer.isShown());
        assertTrue(footer.getTop() >= pages.getBottom() && pages.getHeight() > footer.getHeight());
        assertEquals(pager.findViewById(R.id.share_pic).getTop(), pager.findViewById(R.id.btn_pic_tools_call).getTop());
        // the shown picture is asked of the thumbnail host (its neighbour may be asked first)
        String request = thumbnailOf("a.jpg");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.startsWith("GET /rest/2.0/pcs/thumbnail?method=generate&path=/pics/a.jpg"));
        assertTrue(request, request.contains("&size=c"));
    }

    @Test
    public void aPictureWiderThanHighIsFittedToTheWidthOfItsPage() throws Exception {
        ImagePagerActivity pager = open(file(1, "a.jpg"));
        View window = pager.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        ZoomImageView picture = (ZoomImageView) pager.findViewById(R.id.zoomimageview);

        picture.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));

        assertEquals(picture.getWidth(), picture.getMapRect().width(), 0.5f);
        assertEquals(picture.getWidth() / 2f, picture.getMapRect().height(), 0.5f);
    }

    /** A finger's tap on the view, and the double-tap time after it, when a single tap is certain. */
    public static void tapOnce(View view) {
        SignedInServerTest.tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    @Test
    public void aTapOnThePictureHidesTheBarsAnotherBringsThemBackAndAZoomedPictureSwipedAwayIsBackToFit() throws Exception {
        ImagePagerActivity pager = open(file(1, "a.jpg"), file(3, "b.png"));
        ViewPager pages = (ViewPager) pager.findViewById(R.id.pager);
        View window = pager.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        // the pages lie side by side: the first from the left edge
        View firstPage = pages.getChildAt(0).getLeft() == 0 ? pages.getChildAt(0) : pages.getChildAt(1);
        ZoomImageView first = (ZoomImageView) firstPage.findViewById(R.id.zoomimageview);
        // the title with Back above the picture and the bottom bar's buttons below it go and come back
        View title = pager.findViewById(R.id.page_title);
        View back = pager.findViewById(R.id.back_btn);
        View footer = pager.findViewById(R.id.share_pic);
        assertTrue(title.isShown() && back.isShown() && footer.isShown());
        tapOnce(first);
        assertFalse(title.isShown() || back.isShown() || footer.isShown());
        tapOnce(first);
        assertTrue(title.isShown() && back.isShown() && footer.isShown());

        first.zoomTo(2f);
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("b.png", ((TextView) pager.findViewById(R.id.page_title)).getText().toString());
        assertEquals(1f, first.getScale(), 0.001f);
    }
}

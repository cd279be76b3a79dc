package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;
import com.baidu.netdisA.base.storage.config.SystemLimitConfig;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudFileDbHelper;
import com.baidu.netdisA.cloudfile.storage.db.CloudFiles;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.preview.image.PreviewBeanLoaderParams;
import com.baidu.netdisA.ui.preview.ImagePreviewLauncher;

import java.util.ArrayList;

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
    }

    @After
    public void tearDown() {
        server.stop();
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

    @Test
    public void theImagesOfTheFolderArePagedFromTheTappedOne() throws Exception {
        ArrayList<CloudFile> files = new ArrayList<CloudFile>();
        files.add(file(1, "a.jpg"));
        files.add(file(2, "notes.txt"));
        files.add(file(3, "b.png"));
        new CloudFileDbHelper("TESTBDUSS").saveCloudFilesWithConflict(app, files, false);
        android.database.Cursor stored = app.getContentResolver().query(CloudFiles.buildDirectoryFilesUri("/pics/", "TESTBDUSS"),
                CloudFileContract.Query.PROJECTION, null, null, null);
        assertEquals(3, stored.getCount());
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
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("a.jpg", ((TextView) pager.findViewById(R.id.page_title)).getText().toString());
        // the shown picture is asked of the thumbnail host (its neighbour may be asked first)
        String request = thumbnailOf("a.jpg");
        assertNotNull(server.requests().toString(), request);
        assertTrue(request, request.startsWith("GET /rest/2.0/pcs/thumbnail?method=generate&path=/pics/a.jpg"));
        assertTrue(request, request.contains("&size=c"));
    }
}

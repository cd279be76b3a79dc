package com.baidu.netdisA.ui.preview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.FileStore;
import com.baidu.netdisA.ui.preview.apprecommend.ui.AppRecommendDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A cloud file of a kind no app on the phone opens, tapped by a user signed in on the sign-in page
 * (replacement server, the app service running the transfers): the file is fetched for the preview
 * and the app-recommend screen follows, which says no app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenUnknownFileOnServerTest extends SignedInServerTest {

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        readyApp();
        ShadowStatFs.registerStats(StoragePaths.getPreviewDir(), 100000, 50000, 50000);
        signInOnPage("opener");
        service = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app starts of this kind, waited for. */
    private Intent nextStarted(Class<?> kind) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && kind.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void aFileNoAppOpensEndsInTheRecommendScreensWord() throws Exception {
        FileStore.CloudFile tables = server.files().put(uid, "/docs/tables.xyz",
                "a;b\n1;2\n".getBytes(StandardCharsets.UTF_8));

        // the file tab's tap on a file of no special kind
        new FileOpenHelper().openFileWithSubPaths(new FileWrapper("tables.xyz", 0, tables.size, tables.path,
                tables.md5, String.valueOf(tables.fsId)), app, new ArrayList<String>());
        Intent open = nextStarted(OpenFileDialog.class);
        assertNotNull(open);
        OpenFileDialog opening = Robolectric.buildActivity(OpenFileDialog.class, open).setup().get();
        Intent recommend = nextStarted(AppRecommendDialog.class);

        assertNotNull(recommend);
        assertTrue(opening.isFinishing());
        AppRecommendDialog apps = Robolectric.buildActivity(AppRecommendDialog.class, recommend).setup().get();
        for (int i = 0; i < 200 && !apps.isFinishing(); i++) {
            idle();
        }
        assertTrue(apps.isFinishing());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                app.getString(2131165339).equals(ShadowToast.getTextOfLatestToast()));
    }
}

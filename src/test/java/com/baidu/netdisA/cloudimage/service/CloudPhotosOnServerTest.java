package com.baidu.netdisA.cloudimage.service;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.cloudimage.storage.db.CloudImageUris;
import com.baidu.netdisA.cloudimage.ui.AlbumDiff;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.FileStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud photo album against the replacement server: its diff brings the user's images (and no
 * other files) into the album's table, and a later diff follows an image that moved and drops one
 * that was deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPhotosOnServerTest extends SignedInServerTest {

    private ServiceController<NetdiskService> scheduler;

    @Before
    public void setUp() {
        signIn("erin");
        scheduler = RunningApplication.bindScheduler();
        FileStore files = server.files();
        files.put(uid, "/photos/a.jpg", new byte[] {1});
        files.put(uid, "/photos/b.png", new byte[] {2});
        files.put(uid, "/docs/c.txt", new byte[] {3});
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(scheduler);
    }

    /** The server paths of the album's table, in path order. */
    private List<String> album() {
        List<String> paths = new ArrayList<String>();
        try (Cursor cursor = app.getContentResolver().query(CloudImageUris.buildCloudImageFilesUri(bduss),
                new String[] {"server_path"}, null, null, "server_path")) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    @Test
    public void theDiffListsTheUsersImages() throws Exception {
        AlbumDiff.run(app);

        assertEquals(List.of("/photos/a.jpg", "/photos/b.png"), album());
    }

    @Test
    public void aLaterDiffFollowsAMovedImageAndDropsADeletedOne() throws Exception {
        AlbumDiff.run(app);
        server.files().move(uid, "/photos/a.jpg", "/trip/a.jpg");
        server.files().delete(uid, "/photos/b.png");

        AlbumDiff.run(app);

        assertEquals(List.of("/trip/a.jpg"), album());
    }
}

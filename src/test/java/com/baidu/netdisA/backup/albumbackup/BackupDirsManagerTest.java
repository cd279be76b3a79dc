/*
 * Checks how BackupDirsManager turns a local photo path into a remote path under
 * BaseBackupDirs.DEFAULT_REMOTE_DIR and how BaseBackupDirs reads the same folder mapping. setUp
 * registers the photo album backup provider and logs an account in before any manager is built,
 * because the folder list is kept there rather than in a manager. Folders are set on one manager
 * and read through another, so a passing test shows the mapping was stored.
 */
package com.baidu.netdisA.backup.albumbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.AuthBean;
import com.baidu.netdisA.backup.BaseBackupDirs;
import com.baidu.netdisA.backup.photo.provider.PhotoAlbumBackupContract;
import com.baidu.netdisA.backup.photo.provider.PhotoAlbumBackupProvider;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Album backup folders map to remote folders under the device folder; the chat upload reads the
 * same mapping through BaseBackupDirs.getRemoteDir.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupDirsManagerTest {

    private File root;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        Robolectric.buildContentProvider(PhotoAlbumBackupProvider.class).create(PhotoAlbumBackupContract.AUTHORITY);
        AuthBean bean = new AuthBean();
        bean.bduss = "TESTBDUSS";
        bean.bduid = "4242";
        bean.stoken = "TESTSTOKEN";
        bean.passportUname = "tester";
        AccountUtils.getInstance().login(bean, false);
        // Paths only need to be absolute strings under the cache directory; nothing is created on
        // disk.
        root = new File(context.getCacheDir(), "sd");
    }

    @Test
    public void photoInMappedDirGoesUnderItsRemoteFolder() {
        String camera = new File(root, "DCIM/Camera").getAbsolutePath();
        // This manager is thrown away at once; the next one must find the mapping in storage.
        new BackupDirsManager(false).setBackupDirs(Arrays.asList(camera));

        BackupDirsManager manager = new BackupDirsManager(false);
        // The part below the mapped folder is kept: camera/x/a.jpg becomes
        // DEFAULT_REMOTE_DIR/Camera/x/a.jpg.
        assertEquals(BaseBackupDirs.DEFAULT_REMOTE_DIR + "/Camera/x/a.jpg",
                manager.getRemotePath(camera + "/x/a.jpg"));
        assertEquals(BaseBackupDirs.DEFAULT_REMOTE_DIR + "/Camera", new BaseBackupDirs().getRemoteDir(camera));
    }

    @Test
    public void unmappedPhotoGoesToDeviceFolderAndSameNamesGetNumbered() {
        String first = new File(root, "a/Pics").getAbsolutePath();
        String second = new File(root, "b/Pics").getAbsolutePath();
        BackupDirsManager manager = new BackupDirsManager(false);
        manager.setBackupDirs(Arrays.asList(first, second));

        // Both folders end in Pics, so the second one gets the suffix (1) and second/c.jpg maps to
        // DEFAULT_REMOTE_DIR/Pics(1)/c.jpg.
        assertEquals(BaseBackupDirs.DEFAULT_REMOTE_DIR + "/Pics(1)/c.jpg", manager.getRemotePath(second + "/c.jpg"));
        // A file in no set folder lands directly under DEFAULT_REMOTE_DIR, while getRemoteDir
        // gives null for its folder.
        assertEquals(BaseBackupDirs.DEFAULT_REMOTE_DIR + "/c.jpg",
                manager.getRemotePath(new File(root, "other/c.jpg").getAbsolutePath()));
        assertNull(new BaseBackupDirs().getRemoteDir(new File(root, "other").getAbsolutePath()));
    }
}

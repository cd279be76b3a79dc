/*
 * Drives AlbumBackupHelper.fetchBackupConf against a local pan host and checks which userconf
 * items it requests. It also checks which local paths land in the photo and video success records
 * and when GET_BACKUP_CONF_OK is set. setUp clears that flag and commits it before signing in, so
 * every test starts from a first fetch. Once the flag is set, a later call returns true without
 * any request. The last test covers the writing side: both config bean kinds split a photo list
 * into numbered items that must hold every path between them.
 */
package com.baidu.netdisA.backup.albumbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.backup.network.model.AlbumBackupConfBean;
import com.baidu.netdisA.backup.network.model.OldAlbumBackupConfBean;
import com.baidu.netdisA.backup.photo.provider.PhotoAlbumBackupContract;
import com.baidu.netdisA.backup.photo.provider.PhotoAlbumBackupProvider;
import com.baidu.netdisA.backup.photo.provider.PhotoBackupResultUris;
import com.baidu.netdisA.backup.video.provider.BackupResultUris;
import com.baidu.netdisA.backup.video.provider.VideoAlbumBackupContract;
import com.baidu.netdisA.backup.video.provider.VideoAlbumBackupProvider;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The album backup settings of older versions are read from the user config items on the pan
 * host (a local server here) into the photo and video backup records, once per install.
 */
@RunWith(RobolectricTestRunner.class)
public class OldBackupConfTest {

    /** Replies per item_key; items not listed answer errno 2 (no such item). */
    private LocalJsonServer server;

    /**
     * Request lines in arrival order; the tests check both their count and their position.
     */
    private List<String> requests;

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        RunningApplication.setServiceClass(Service.class);
        RequestCommonParams.setCreator(new RequestParamsProvider());
        Robolectric.buildContentProvider(PhotoAlbumBackupProvider.class).create(PhotoAlbumBackupContract.AUTHORITY);
        Robolectric.buildContentProvider(VideoAlbumBackupProvider.class).create(VideoAlbumBackupContract.AUTHORITY);
        server = new LocalJsonServer("pan_domain");
        server.reply = "{\"errno\":2}";
        requests = server.requests;
        // the settings store outlives a test
        PersonalConfigStore.getInstance().putBoolean(AlbumBackupConfigKey.GET_BACKUP_CONF_OK, false);
        PersonalConfigStore.getInstance().commit();
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Collects every local_path under the URI in cursor order; with no cursor the list stays empty
     * and prints as [].
     */
    private List<String> paths(Uri uri) {
        List<String> paths = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"local_path"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    @Test
    public void oldSettingsAreReadIntoTheBackupRecordsOnce() throws Exception {
        // Only photos_1 and videos_1 are answered; photos_2 gets the fallback errno 2, so the
        // fetch sends exactly three requests, photos_1, photos_2, then videos_1.
        server.reply("item_key=albumbackup_photos_1", "{\"errno\":0,\"item_value\":\"[\\\"/sd/DCIM/a.jpg\\\"]\"}");
        server.reply("item_key=albumbackup_videos_1", "{\"errno\":0,\"item_value\":\"[\\\"/sd/DCIM/v.mp4\\\"]\"}");

        assertTrue(AlbumBackupHelper.fetchBackupConf("4242", "TESTBDUSS"));

        assertEquals(requests.toString(), 3, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /api/userconf/get"));
        assertTrue(requests.get(0), requests.get(0).contains("item_key=albumbackup_photos_1"));
        assertTrue(requests.get(1), requests.get(1).contains("item_key=albumbackup_photos_2"));
        assertTrue(requests.get(2), requests.get(2).contains("item_key=albumbackup_videos_1"));
        assertEquals("[/sd/DCIM/a.jpg]", paths(PhotoBackupResultUris.getSuccessUri("TESTBDUSS")).toString());
        assertEquals("[/sd/DCIM/v.mp4]", paths(BackupResultUris.forSuccess("TESTBDUSS")).toString());
        assertTrue(PersonalConfigStore.getInstance().getBoolean(AlbumBackupConfigKey.GET_BACKUP_CONF_OK, false));

        // The flag is now set, so this second call returns true and the request count stays at 3.
        assertTrue(AlbumBackupHelper.fetchBackupConf("4242", "TESTBDUSS"));
        assertEquals(3, requests.size());
    }

    @Test
    public void withoutThePhotoItemTheOldestFolderListIsRead() throws Exception {
        // The value holds entries split by ;; with fields split by ,,; the last field is 0 for
        // a.jpg and 1 for b.jpg.
        server.reply("item_key=albumbackup(&|$)", "{\"errno\":0,\"item_value\":\"/sd/DCIM/a.jpg,,x,,0;;/sd/DCIM/b.jpg,,x,,1\"}");

        assertTrue(AlbumBackupHelper.fetchBackupConf("4242", "TESTBDUSS"));

        // Request 0 is photos_1, which got errno 2; the bare key then shows up either before
        // another parameter or at the end of the path, where the request line goes on with a
        // space.
        assertTrue(requests.get(1), requests.get(1).contains("item_key=albumbackup&")
                || requests.get(1).endsWith("item_key=albumbackup "));
        // entries flagged 1 were not backed up by the old version
        assertEquals("[/sd/DCIM/a.jpg]", paths(PhotoBackupResultUris.getSuccessUri("TESTBDUSS")).toString());
    }

    @Test
    public void aServerErrorLeavesTheSettingsToBeFetchedAgain() throws Exception {
        // An error on the very first item ends the fetch after one request with false and leaves
        // the flag clear.
        server.reply("item_key=albumbackup_photos_1", "{\"errno\":-6}");

        assertFalse(AlbumBackupHelper.fetchBackupConf("4242", "TESTBDUSS"));

        assertEquals(1, requests.size());
        assertFalse(PersonalConfigStore.getInstance().getBoolean(AlbumBackupConfigKey.GET_BACKUP_CONF_OK, false));
    }

    @Test
    public void photosPastTwoChunksAreAllKeptInTheTwoItemsThatAreReadBack() throws Exception {
        ArrayList<String> photos = new ArrayList<String>();
        // i runs from 0 to 2*MAX_LIMIT inclusive, giving 2*MAX_LIMIT+1 paths, one more than two
        // full chunks.
        for (int i = 0; i <= 2 * OldAlbumBackupConfBean.MAX_LIMIT; i++) {
            photos.add("/sd/DCIM/" + i + ".jpg");
        }
        // The old and new beans use different prefixes, albumbackup_photos_ and
        // album_backup_photos_, so merging the maps overwrites nothing.
        HashMap<String, String> items = new OldAlbumBackupConfBean().buildPhotos(photos).serverMap;
        items.putAll(new AlbumBackupConfBean().buildPhotos(photos).serverMap);

        for (String prefix : new String[] {"albumbackup_photos_", "album_backup_photos_"}) {
            JSONArray first = new JSONArray(items.get(prefix + "1"));
            JSONArray second = new JSONArray(items.get(prefix + "2"));
            // For each prefix, items 1 and 2 together must hold every path, and item 2 must end
            // with the last path, so the extra path is not left in a third item.
            assertEquals(prefix, photos.size(), first.length() + second.length());
            assertEquals(prefix, photos.get(photos.size() - 1), second.getString(second.length() - 1));
        }
    }
}

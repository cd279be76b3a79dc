/*
 * Tests the local side of the chat's file picker, with an in-memory image table registered under
 * the media authority in place of the phone's media store. The first test writes two small files
 * to the camera folder and records them in that table. It then opens the Photos category and
 * checks the grid's row and the screen's layout, and checks that ticking the second picture
 * returns exactly that one file. The second test opens the chat picker's Music screen and the
 * files tab's upload picker's Documents screen. It checks that the back arrow and the Back key
 * each finish the screen with RESULT_CANCELED and no result intent.
 */
package com.baidu.netdisA.ui.cloudp2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.CloudUserInfoBean;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PContract;
import com.baidu.netdisA.cloudp2p.provider.CloudP2PProvider;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.localfile.model.FileItem;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisA.ui.cloudp2p.pickfile.FileCategoryActivity;
import com.baidu.netdisA.ui.cloudp2p.pickfile.LocalFileActivity;
import com.baidu.netdisA.ui.cloudp2p.pickfile.LocalFileCategoryFragment;
import com.baidu.netdisA.ui.localfile.upload.UploadFileSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A chat's "Send files" picker, local tab: Photos lists the phone's pictures (a media store standing
 * in for the phone's) and a tap on a picture's check mark picks it for sending. Back, the arrow or the
 * key, closes a category's screen, as it does the files tab's upload picker's, handing on no files.
 */
@RunWith(RobolectricTestRunner.class)
public class SendLocalPhotoFromChatTest extends SignedInServerTest {

    /** The phone's media store: its images in a table that the store's queries run on. */
    public static class PhoneImages extends ContentProvider {
        /**
         * Set in onCreate to an in-memory database, since create is given a null path, so each
         * provider set up for a test starts with an empty table.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Holds the columns the test fills, plus bucket_display_name, which the test leaves
            // null.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER,"
                    + " bucket_id TEXT, bucket_display_name TEXT, width INTEGER, height INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each uri, whatever its path, reads the one images table; the caller's projection,
            // selection, arguments and order pass through unchanged, with no grouping.
            SQLiteQueryBuilder images = new SQLiteQueryBuilder();
            images.setTables("images");
            return images.query(db, projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // db.insert returns the new row id, or -1 when the insert fails, and that id is
            // appended to the caller's uri.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        readyApp();
        Robolectric.setupContentProvider(CloudP2PProvider.class, CloudP2PContract.authority);
        // MediaStore.Images.Media.EXTERNAL_CONTENT_URI has the authority media, so the test's
        // image inserts, and the screen's queries on that uri, reach PhoneImages.
        Robolectric.setupContentProvider(PhoneImages.class, "media");
        service = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
    }

    /** Alice, signed in, opens her chat with Bob. */
    private ConversationActivity aliceChatsWithBob() throws Exception {
        // Bob signs in first and Alice last, so bduss is Alice's when Bob's person uri is built.
        long bob = signIn("bob");
        CloudUserInfoBean me = new CloudUserInfoBean();
        me.mUK = signIn("alice");
        me.mUName = "alice";
        AccountUtils.getInstance().updateCloudUserInfo(app, me);
        return Robolectric.buildActivity(ConversationActivity.class, new Intent(app,
                ConversationActivity.class).setData(PeopleUris.buildPersonUri(bob, bduss)).putExtra("extra_title", "bob"))
                .setup().get();
    }

    @Test
    public void thePhonesPhotosAreListedAndATapPicksOne() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs returns false when the folder already exists, which is why isDirectory is also
        // accepted.
        assertTrue(camera.mkdirs() || camera.isDirectory());
        for (int i = 1; i <= 2; i++) {
            File photo = new File(camera, "p" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
            }
            ContentValues image = new ContentValues();
            image.put("_data", photo.getPath());
            // For p1 this is 1456539465000 + 1 and for p2 it is 1456539465000 + 2, so p2 is the
            // newer picture; with newest first, p2 fills the first cell and p1 the second.
            image.put("datetaken", 1456539465000L + i);
            image.put("bucket_id", "cam");
            image.put("width", 640);
            image.put("height", 480);
            // The insert reaches PhoneImages through the media authority registered in setUp.
            app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        ConversationActivity chat = aliceChatsWithBob();

        chat.findViewById(R.id.btn_send_file).performClick();
        FileCategoryActivity picker = Robolectric.buildActivity(FileCategoryActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        LocalFileCategoryFragment local = null;
        // If several fragments match, the last local category fragment found is kept.
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LocalFileCategoryFragment) {
                local = (LocalFileCategoryFragment) fragment;
            }
        }
        assertNotNull(local);
        ListView categories = (ListView) local.getView().findViewById(R.id.local_file_category_list);
        // Position 0 is taken as the Photos category; the click passes a null view and id 0.
        categories.performItemClick(null, 0, 0L);
        ShadowActivity.IntentForResult photos = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(LocalFileActivity.class.getName(), photos.intent.getComponent().getClassName());
        // The Photos screen is built from the intent the category click started for a result.
        LocalFileActivity screen = Robolectric.buildActivity(LocalFileActivity.class, photos.intent).setup().get();

        final ListView grid = (ListView) screen.findViewById(R.id.gv_image);
        // The rows are filled after setup, so the test waits until a timeline row is attached.
        ChatRequests.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.findViewById(R.id.timeline_linear_layout) != null;
            }
        });
        ViewGroup row = (ViewGroup) grid.findViewById(R.id.timeline_linear_layout);
        // Both pictures share the first row.
        assertEquals(2, row.getChildCount());
        // the quota bar wraps below the photos, which take the rest
        View files = screen.findViewById(R.id.local_file_category_activity_file_list);
        View quota = screen.findViewById(R.id.local_file_category_activity_quota);
        // The quota bar must start at or below the photo list's bottom edge, and the list must be
        // taller than the bar.
        assertTrue(quota.getTop() >= files.getBottom() && files.getHeight() > quota.getHeight());
        View second = row.getChildAt(1);
        Button send = (Button) screen.findViewById(R.id.btn_share);
        // Share stays disabled while nothing is ticked.
        assertFalse(send.isEnabled());

        // Ticks the second cell, which is p1 under the newest-first order.
        second.findViewById(R.id.timeline_select_icon).performClick();

        assertTrue(send.isEnabled());
        // The button's label carries the count of ticked pictures.
        assertEquals("Share (1)", send.getText().toString());
        send.performClick();
        // newest first: the second picture is the older one
        ArrayList<FileItem> picked = shadowOf(screen).getResultIntent()
                .getParcelableArrayListExtra("com.baidu.netdisA.ui.cloudp2p.ui.FileCategoryActivity.EXTRA_LOCAL_FILES");
        assertEquals(1, picked.size());
        // p1, not p2, is the one handed back, which confirms the order worked out above.
        assertEquals(new File(camera, "p1.jpg").getPath(), picked.get(0).getFilePath());
    }

    @Test
    public void backClosesTheLocalPickersCategoryScreensWithoutFiles() throws Exception {
        ConversationActivity chat = aliceChatsWithBob();
        tap(chat.findViewById(R.id.btn_send_file));
        FileCategoryActivity picker = Robolectric.buildActivity(FileCategoryActivity.class,
                shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
        // the Local tab: its page slides in as the screen's frames are drawn, which Robolectric does not draw, so
        // the slide's end is taken here
        tap(((ViewGroup) picker.findViewById(R.id.indicator)).getChildAt(1));
        // Runs the main looper's queued work over one second of its clock, so the tab change has
        // been posted before the pager's scroll is finished.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((ViewPager) picker.findViewById(R.id.pager)).computeScroll();
        ListView categories = (ListView) picker.findViewById(R.id.local_file_category_list);

        // the chat picker's Music: the title bar's arrow
        tap(shownRow(categories, 3));
        // The tap on row 3, scrolled into view by shownRow, started the Music screen for a result;
        // that intent builds it.
        LocalFileActivity music = Robolectric.buildActivity(LocalFileActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        tap(music.findViewById(R.id.back_button));
        assertTrue(music.isFinishing());
        // A cancelled result with no intent means the picker is given no files.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(music).getResultCode());
        assertNull(shadowOf(music).getResultIntent());

        // the upload picker's Documents, from the files tab: the Back key
        MyNetdiskActivity files = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        tap(files.findViewById(R.id.upload));
        // The upload button opens a dialog; child 1 of its category grid starts the Documents
        // screen.
        tap(((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.upload_dlg_category)).getChildAt(1));
        UploadFileSelectActivity docs = Robolectric.buildActivity(UploadFileSelectActivity.class,
                shadowOf(files).getNextStartedActivityForResult().intent).setup().get();
        // An activity acts on Back when the key is released after a press it has tracked, so both
        // the down and the up event are sent.
        docs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        docs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(docs.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(docs).getResultCode());
        // Like the arrow on the Music screen, the key hands back no files.
        assertNull(shadowOf(docs).getResultIntent());
    }
}

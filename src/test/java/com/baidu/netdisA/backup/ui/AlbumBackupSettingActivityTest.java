package com.baidu.netdisA.backup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.LocalJsonServer;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.backup.BackupConditions;
import com.baidu.netdisA.backup.BackupService;
import com.baidu.netdisA.backup.albumbackup.AlbumBackupConfigKey;
import com.baidu.netdisA.backup.photo.provider.PhotoAlbumBackupContract;
import com.baidu.netdisA.backup.photo.provider.PhotoAlbumBackupProvider;
import com.baidu.netdisA.base.RequestParamsProvider;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.storage.config.ConfigStore2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;


/**
 * The photo backup settings: turning the switch on stores the choice and asks the backup service
 * for a full photo backup; turning it off again stores that and cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumBackupSettingActivityTest {

    /** The phone's media store: five photos in DCIM/Camera, whatever the query. */
    public static class FivePhotos extends ContentProvider {
        static volatile String folder;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.getPath().contains("/images/") || projection == null) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int n = 1; n <= 5; n++) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = "_data".equals(projection[i]) ? folder + "/IMG_" + n + ".jpg"
                            : "_id".equals(projection[i]) ? (long) n : 1456539465L;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        ConfigStore2.getInstance().putBoolean("photo_auto_backup", false);
        ConfigStore2.getInstance().commit();
    }

    private Intent nextBackupServiceIntent() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && BackupService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void theSwitchStartsAndCancelsTheFullPhotoBackup() throws Exception {
        AlbumBackupSettingActivity activity = Robolectric.buildActivity(AlbumBackupSettingActivity.class).setup().get();
        shadowOf(app).clearStartedServices();

        activity.findViewById(R.id.image_backup_layout).performClick();

        assertTrue(ConfigStore2.getInstance().getBoolean("photo_auto_backup", false));
        Intent start = nextBackupServiceIntent();
        assertNotNull(start);
        assertEquals("start_backup", start.getAction());
        assertTrue(start.getBooleanExtra("extra_full", false));
        assertEquals(1, start.getIntExtra("extra_backup_type", -1));

        // the row is not throttled after this pause
        Thread.sleep(1100);
        activity.findViewById(R.id.image_backup_layout).performClick();

        assertFalse(ConfigStore2.getInstance().getBoolean("photo_auto_backup", true));
        Intent cancel = nextBackupServiceIntent();
        assertNotNull(cancel);
        assertEquals("cancel_backup", cancel.getAction());
    }

    @Test
    public void theScreenCountsThePhotosItStartsBackingUp() throws Exception {
        Robolectric.buildContentProvider(PhotoAlbumBackupProvider.class).create(PhotoAlbumBackupContract.AUTHORITY);
        Robolectric.buildContentProvider(FivePhotos.class).create("media");
        RequestCommonParams.setCreator(new RequestParamsProvider());
        LocalJsonServer server = new LocalJsonServer("pan_domain", "pcs_domain");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        for (int n = 1; n <= 5; n++) {
            java.nio.file.Files.write(new File(folder, "IMG_" + n + ".jpg").toPath(), new byte[32]);
        }
        FivePhotos.folder = folder.getAbsolutePath();
        ConfigStore2.getInstance().putString("photo_backup_dirs_key", folder.getAbsolutePath() + "@#");
        ConfigStore2.getInstance().putBoolean(AlbumBackupConfigKey.GET_BACKUP_CONF_OK, true);
        ConfigStore2.getInstance().commit();
        BackupConditions.onWifiWithFullBattery(app);
        ServiceController<BackupService> backup = Robolectric.buildService(BackupService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackupService.class),
                backup.get().onBind(null));
        try {
            AlbumBackupSettingActivity activity = Robolectric.buildActivity(AlbumBackupSettingActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            final List<String> shown = new ArrayList<String>();
            ((TextView) activity.findViewById(R.id.tv_album_backup_info)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    shown.add(s.toString());
                }

                public void afterTextChanged(Editable s) {
                }
            });
            shadowOf(app).clearStartedServices();

            SignedInServerTest.tap(activity.findViewById(R.id.image_backup_layout));
            backup.get().onStartCommand(nextBackupServiceIntent(), 0, 1);
            String started = null;
            long end = System.currentTimeMillis() + 10000;
            while ((started == null || backup.get().getPhotoBackupTask().getBackupState() != 3)
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                for (String text : shown) {
                    if (started == null && text.startsWith("Backing up")) {
                        started = text;
                    }
                }
                Thread.sleep(20);
            }
            assertEquals(shown.toString(), "Backing up 5 photos", started);
        } finally {
            RunningApplication.end(backup, "photoBackupTask.transferQueue.worker.transferThread", "photoExecutor");
            server.stop();
        }
    }
}

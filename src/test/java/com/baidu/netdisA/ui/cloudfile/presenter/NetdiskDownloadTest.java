package com.baidu.netdisA.ui.cloudfile.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.cloudfile.io.model.FileWrapper;
import com.baidu.netdisA.kernel.AppInfo2;
import com.baidu.netdisA.provider.FileSystemProvider;
import com.baidu.netdisA.transfer.storage.db.TransferContract.DownloadTasks;
import com.baidu.netdisA.ui.cloudfile.view.INetdiskFileView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Downloading the selected cloud files: the file presenter hands the selected files (not the
 * folders) to the download task manager, whose processors store a waiting download task for each.
 */
@RunWith(RobolectricTestRunner.class)
public class NetdiskDownloadTest {

    private static final String BDUSS = "TESTBDUSS";

    private Application app;

    private Activity activity;

    private final List<FileWrapper> items = new ArrayList<FileWrapper>();

    private int editModeCancelled;

    private final INetdiskFileView view = new INetdiskFileView() {
        @Override
        public int getCurrentCategory() {
            return 0;
        }

        @Override
        public String getCurrentPath() {
            return "/docs";
        }

        @Override
        public void handleCannotMoveFiles(HashSet<Integer> cannotMoveIds) {
        }

        @Override
        public void onMoveFinished(int errorno) {
        }

        @Override
        public FileWrapper getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getAdapterCount() {
            return items.size();
        }

        @Override
        public Handler getHandler() {
            return new Handler(Looper.getMainLooper());
        }

        @Override
        public ArrayList<Integer> getSelectedItemsPosition() {
            return new ArrayList<Integer>(Arrays.asList(0, 1));
        }

        @Override
        public void cancelEditMode() {
            editModeCancelled++;
        }

        @Override
        public boolean isViewMode() {
            return false;
        }

        @Override
        public void onGetDirectoryFinished() {
        }

        @Override
        public void onRenameSuccess(int position) {
        }

        @Override
        public void setRefreshComplete(boolean complete) {
        }

        @Override
        public void onDeleteSuccess(int position) {
        }

        @Override
        public void onDeleteFailed(int position) {
        }

        @Override
        public void onDiffFinished(int position, Bundle data) {
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    };

    @Before
    public void setUp() throws Exception {
        AppInfo2.packageName = "com.baidu.netdisA";
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        Method setServiceClass = BaseApplication.class.getDeclaredMethod("setServiceClass", Class.class);
        setServiceClass.setAccessible(true);
        setServiceClass.invoke(null, Service.class);
        RunningApplication.signIn(BDUSS, "4242", "tester");
        Robolectric.setupContentProvider(FileSystemProvider.class, app.getPackageName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void theSelectedFilesAreQueuedAsDownloadsAndFoldersLeftOut() throws Exception {
        items.add(new FileWrapper("a.txt", 0, 5L, "/docs/a.txt", "0cc175b9c0f1b6a831c399e269772661", "11"));
        items.add(new FileWrapper("sub", 1, 0L, "/docs/sub", null, "12"));

        new NetdiskFilePresenter(view).downloadSelected(false);

        String local = null;
        int state = -1;
        long end = System.currentTimeMillis() + 10000;
        while (local == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Cursor cursor = app.getContentResolver().query(DownloadTasks.allUriWithBduss(BDUSS),
                    new String[] {"local_url", "state"}, "remote_url=?", new String[] {"/docs/a.txt"}, null);
            assertNotNull(cursor);
            if (cursor.moveToFirst()) {
                local = cursor.getString(0);
                state = cursor.getInt(1);
            }
            cursor.close();
            Thread.sleep(50);
        }
        assertNotNull(local);
        assertTrue(local, local.endsWith("/a.txt"));
        // 100 waits, 104 runs
        assertTrue(String.valueOf(state), state == 100 || state == 104);
        Cursor folders = app.getContentResolver().query(DownloadTasks.allUriWithBduss(BDUSS),
                new String[] {"_id"}, "remote_url=?", new String[] {"/docs/sub"}, null);
        assertEquals(0, folders.getCount());
        folders.close();
        assertTrue(editModeCancelled > 0);
    }
}

package com.baidu.netdisA.ui.cloudfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigRecycleBin;
import com.baidu.netdisA.account.storage.AccountContract;
import com.baidu.netdisA.account.storage.AccountProvider;
import com.baidu.netdisA.cloudfile.job.CloudFileOperator;
import com.baidu.netdisA.kernel.AppInfo2;
import com.baidu.netdisA.kernel.storage.config.ConfigStore2;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The file tab of a user of the replacement server, used from its screen: the Upload dialog's
 * entries upload a picked file, and a delete from the list asks and moves the file to the recycle
 * bin.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTabOnServerTest extends SignedInServerTest {

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        AppInfo2.packageName = "com.baidu.netdisA";
        RunningApplication.settle();
        RunningApplication.setServiceClass(Service.class);
        Robolectric.buildContentProvider(AccountProvider.class).create(AccountContract.CONTENT_AUTHORITY);
        readyTransfers();
        // the app's settings outlive a test: the listing throttles and the delete guide seen before go
        for (String key : new String[] {"diff_result", "diff_cursor", "last_list_path", "shown_delete_file_vip_guide"}) {
            ConfigStore2.getInstance().remove(key);
        }
        ConfigStore2.getInstance().commit();
        signIn("filer");
        service = RunningApplication.bindScheduler();
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void theUploadDialogsDocumentEntryUploadsThePickedFile() throws Exception {
        byte[] content = "notes for the cloud".getBytes(StandardCharsets.UTF_8);
        File local = new File(app.getFilesDir(), "notes.txt");
        Files.write(local.toPath(), content);
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();

        tab.findViewById(R.id.upload).performClick();
        GridView types = (GridView) tab.mUploadDialog.findViewById(R.id.upload_dlg_category);
        layOut(types);
        int documents = -1;
        for (int i = 0; i < types.getChildCount(); i++) {
            if (app.getString(R.string.upload_document).equals(
                    ((TextView) types.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                documents = i;
            }
        }
        assertTrue(documents >= 0);
        types.performItemClick(types.getChildAt(documents), documents, documents);
        Intent picker = shadowOf(tab).getNextStartedActivityForResult().intent;
        ArrayList<Uri> picked = new ArrayList<Uri>();
        picked.add(Uri.fromFile(local));
        shadowOf(tab).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, picked)
                .putExtra("com.baidu.netdisA.TO_UPLOAD_PATH", "/"));

        assertEquals(110, waitForTask(UploadTasks.allUriWithBduss(bduss), "local_url", local.getAbsolutePath()));
        assertArrayEquals(content, server.files().content(server.files().get(uid, "/notes.txt")));
    }

    @Test
    public void aDeleteFromTheListAsksAndMovesTheFileToTheRecycleBin() throws Exception {
        server.files().put(uid, "/a.txt", new byte[] {1});
        server.files().put(uid, "/b.txt", new byte[] {2});
        // the folder listed as the tab lists it, then the tab opened on it
        CloudFileOperator.getDirectoryFileList(app, null, "/", false);
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST"));
        MyNetdiskActivity tab = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        MyNetdiskFragment files = tab.getFragment();
        for (int i = 0; i < 200 && files.getAdapterCount() < 2; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, files.getAdapterCount());
        String kept = app.getString(R.string.recycle_bin_keep_time, String.valueOf(
                ((ConfigRecycleBin) AccountUtils.getInstance().getPrivilege("recycle_bin")).keepPeriod));

        // the first delete shows the recycle bin guide, a later one the plain question
        for (String name : new String[] {"a.txt", "b.txt"}) {
            int row = 0;
            while (!name.equals(files.getItem(row).getFileName())) {
                row++;
            }
            files.onItemLongClick(files.mListView, null, row + files.mListView.getHeaderViewsCount(), row);
            tab.findViewById(R.id.id_7f0d0580).performClick();

            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            TextView keepTime = (TextView) ask.findViewById(R.id.tv_content);
            assertEquals(View.VISIBLE, keepTime.getVisibility());
            assertEquals(kept, keepTime.getText().toString());
            assertNotNull(server.files().get(uid, "/" + name));
            ask.findViewById(R.id.dialog_first_btn).performClick();
            for (int i = 0; i < 400 && server.files().get(uid, "/" + name) != null; i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            assertNull(name, server.files().get(uid, "/" + name));
        }
    }
}

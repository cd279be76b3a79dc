package com.baidu.netdisA.ui.cloudfile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.storage.AccountContract;
import com.baidu.netdisA.account.storage.AccountProvider;
import com.baidu.netdisA.kernel.AppInfo2;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.stubs.server.FileStore.CloudFile;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisA.ui.account.LoginRegisterActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.SapiWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The cloud files tab of a user signed in on the sign-in page, against the replacement server,
 * with the app service running the transfers.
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
        SapiAccountManager.getInstance().init(new SapiConfiguration.Builder(app).build());
        signInOnPage("newcomer");
        service = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private void signInOnPage(String name) {
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
        ((SapiWebView) login.findViewById(R.id.webview)).submit(name, "pw");
        ShadowLooper.idleMainLooper();
        bduss = AccountUtils.getInstance().getBduss();
        uid = AccountUtils.getInstance().getUid();
    }

    /** Hands the starts the app made of its service itself (scheduler set-ups) to the service, as Android does. */
    private void handOnServiceStarts() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (NetdiskService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, 1);
            }
        }
    }

    /** The paths of the user's files on the server. */
    private TreeSet<String> onServer() {
        TreeSet<String> paths = new TreeSet<String>();
        for (CloudFile file : server.files().all(uid)) {
            paths.add(file.path);
        }
        return paths;
    }

    /** Picks local files of these names for upload on the tab, into its folder. */
    private void pickForUpload(MyNetdiskActivity activity, String... names) throws Exception {
        ArrayList<Uri> picked = new ArrayList<Uri>();
        for (String name : names) {
            File local = new File(app.getFilesDir(), name);
            Files.write(local.toPath(), name.getBytes("UTF-8"));
            picked.add(Uri.fromFile(local));
        }
        activity.findViewById(R.id.upload).performClick();
        ((GridView) activity.mUploadDialog.findViewById(R.id.upload_dlg_category)).performItemClick(null, 1, 1L);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, picked)
                .putExtra("com.baidu.netdisA.TO_UPLOAD_PATH", "/"));
    }

    @Test
    public void eachPickedFileReachesTheServerOnce() throws Exception {
        MyNetdiskActivity activity = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        pickForUpload(activity, "a.txt", "b.txt");
        for (String remote : new String[] {"/a.txt", "/b.txt"}) {
            handOnServiceStarts();
            assertEquals(110, waitForTask(UploadTasks.allUriWithBduss(bduss), "remote_url", remote));
        }

        assertEquals("[/a.txt, /b.txt]", onServer().toString());
    }
}

package com.baidu.netdisA.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.net.Uri;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.utils.DownloadWifiSettings;
import com.baidu.netdisA.cloudp2p.provider.LocalShareUris;
import com.baidu.netdisA.cloudp2p.uploads.UploadManager;
import com.baidu.netdisA.kernel.AppBuildInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The answers to the "not on Wi-Fi" alert: accepting turns the Wi-Fi-only setting off and wakes
 * the waiting transfers, chat uploads included (their local share rows are announced as changed);
 * rejecting leaves everything as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class NotWifiAnswerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        AppBuildInfo.packageName = app.getPackageName();
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        DownloadWifiSettings.setDownloadOnWifiOnly(true);
    }

    @After
    public void tearDown() {
        // The chat upload manager keeps the account it was made for; later tests make their own.
        UploadManager.getInstance().shutdown();
    }

    private boolean localSharesNotified() {
        String path = LocalShareUris.buildLocalShareUri("TESTBDUSS").getPath();
        List<Uri> notified = shadowOf(app.getContentResolver()).getNotifiedUris().stream()
                .map(n -> n.uri).collect(java.util.stream.Collectors.toList());
        for (Uri uri : notified) {
            if (path.equals(uri.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void acceptingTurnsWifiOnlyOffAndWakesTheChatUploads() {
        // Signed out, only the chat uploads are woken; the account's paused tasks need a login.
        AccountUtils.getInstance().logout(app);
        DownloadWifiSettings.setDownloadOnWifiOnly(true);

        new NotWifiAcceptListener(FlowAlertDialogManager.getInstance()).onOkBtnClick();

        assertFalse(DownloadWifiSettings.isDownloadOnWifiOnly());
        assertTrue(localSharesNotified());
    }

    @Test
    public void rejectingChangesNothing() {
        new NotWifiRejectListener(FlowAlertDialogManager.getInstance()).onCancelBtnClick();

        assertTrue(DownloadWifiSettings.isDownloadOnWifiOnly());
        assertEquals(false, localSharesNotified());
    }
}

/*
 * Three tests open TransferListTabActivity as the download notification would, with the security
 * scan extra, and check how the scan request ends. setUp signs in, points the "default_directory"
 * setting at a Downloads folder under the app's files directory, and places the scanner component
 * with AntivirusAPI.placeComponent. What follows depends on whether the folder exists and on the
 * network. On Wi-Fi the screen shows the new-task toast and finishes at once. Off Wi-Fi it waits
 * behind a confirm dialog. Without the folder it shows a missing-file toast and stays open.
 */
package com.baidu.netdisA.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.transfer.TransferListTabActivity;
import com.baidu.sjws.antivirus.AntivirusAPI;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The security scan offered by the download-finished notification: the transfer list hands the
 * download folder to the antivirus engine; when the engine has fetched its scanner component, the
 * app downloads and installs it (at once on WiFi, after a confirm otherwise). The engine is the
 * SDK stand-in, which reports the component this test places as a device's engine would.
 */
@RunWith(RobolectricTestRunner.class)
public class AntivirusScanTest {

    /**
     * The tests check only that a download task is started and the screen finishes, not that this
     * address answers.
     */
    private static final String COMPONENT = "http://127.0.0.1:1/sandbox/scanner.apk";

    private Application app;

    /**
     * Only tests that create this folder get past the missing-file check.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.settle();
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("bduss-scan", "9393", "scanner");
        folder = new File(app.getFilesDir(), "Downloads");
        // Committed synchronously so the setting is in place before the screen opens.
        app.getSharedPreferences("Setting", Context.MODE_PRIVATE).edit()
                .putString("default_directory", folder.getAbsolutePath()).commit();
        // Placed before any screen opens, and cleared in tearDown so the next test starts without
        // it.
        AntivirusAPI.placeComponent(COMPONENT);
        BaseActivity.getActivityStack().clear();
        forgetNetworkReadings();
    }

    @After
    public void tearDown() throws Exception {
        // Removes the placed component so it does not carry into the next test.
        AntivirusAPI.placeComponent(null);
        BaseActivity.getActivityStack().clear();
        forgetNetworkReadings();
        // the app copies the download folder into the account's store, which outlives the test
        PersonalConfigStore.getInstance().remove("default_directory");
        PersonalConfigStore.getInstance().commit();
    }

    /** The app keeps its last network readings for a while; each test reads its own network. */
    private static void forgetNetworkReadings() throws Exception {
        for (String name : new String[] {"wifiCheckTime", "connectedCheckTime"}) {
            Field field = NetWorkUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, 0L);
        }
    }

    private TransferListTabActivity openFromNotification() {
        Intent intent = new Intent(app, TransferListTabActivity.class)
                .putExtra("extra_is_from_notification", true)
                .putExtra(TransferListTabActivity.EXTRA_SECURITY_SCAN_FILE, true);
        TransferListTabActivity screen = Robolectric.buildActivity(TransferListTabActivity.class, intent).setup().get();
        // Runs work posted during setup, so the toast, dialog and finish happen before the
        // assertions.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void onWifiTheScannerComponentIsDownloadedAtOnce() throws Exception {
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(folder.mkdirs() || folder.isDirectory());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The id 7 only has to be unique within this connectivity manager; making the network
        // active is what makes the app see Wi-Fi.
        Shadows.shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), wifi);
        Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
        TransferListTabActivity screen = openFromNotification();

        // The new-task toast shows that the component download started without a dialog.
        assertEquals(app.getString(R.string.new_task), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offWifiTheDownloadWaitsForTheUsersConfirm() throws Exception {
        assertTrue(folder.mkdirs() || folder.isDirectory());
        // Reset so getLatestDialog can only return a dialog from this test.
        ShadowDialog.reset();
        // No network was made active, so the app does not see Wi-Fi.
        TransferListTabActivity screen = openFromNotification();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("You are not on Wi-Fi. Download the security scanner's component anyway?",
                ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        // The screen stays open while the dialog waits for an answer.
        assertFalse(screen.isFinishing());

        // Confirming starts the same download as on Wi-Fi, and the screen then finishes.
        confirm.findViewById(R.id.dialog_first_btn).performClick();
        assertEquals(app.getString(R.string.new_task), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMissingDownloadFolderIsNotHandedToTheEngine() {
        // This test never creates the folder, so the scan stops before the engine or the network
        // is involved.
        ShadowDialog.reset();
        TransferListTabActivity screen = openFromNotification();

        assertEquals(app.getString(R.string.antivirus_file_missing), ShadowToast.getTextOfLatestToast());
        // Null shows that no confirm dialog was opened for a folder that is missing.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
    }
}

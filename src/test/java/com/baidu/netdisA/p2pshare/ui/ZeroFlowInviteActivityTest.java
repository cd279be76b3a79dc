package com.baidu.netdisA.p2pshare.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.p2pshare.P2PShareController;
import com.baidu.netdisA.p2pshare.transmit.httpserver.HttpServerHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Inviting a friend who has no app: the screen opens a hotspot, copies the app's own package to
 * the card and hands it out through the phone's file server behind a QR code. The hotspot is
 * hardware: the SDK here has no way to open one, so the test reports "hotspot up" to the screen
 * as the hotspot watcher would, and the friend's download runs over loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ZeroFlowInviteActivityTest {

    private static final byte[] APK = "PK-the-app-itself".getBytes();

    private ActivityController<ZeroFlowInviteActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        File apk = new File(app.getCacheDir(), "base.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(APK);
        out.close();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.sourceDir = apk.getAbsolutePath();
        // joined to the Wi-Fi of the own hotspot: the address the friend reaches the phone at
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        P2PShareController.destroy();
        HttpServerHolder.stop();
    }

    private static byte[] download(String url) throws Exception {
        // the friend's phone asks the host part the QR code names; here that is this machine
        String path = url.substring(url.indexOf('/', "http://".length()));
        int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1, url.indexOf('/', "http://".length())));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path)
                .openConnection();
        assertEquals(200, connection.getResponseCode());
        return read(connection.getInputStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * Sleeps through interrupts: the nearby-transfer UDP receiver interrupts the thread that made
     * it when it ends, and in a test run that is the main thread all tests share.
     */
    private static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                // see above
            }
        }
    }

    @Test
    public void theOwnPackageIsServedBehindTheQrCodeOnceTheHotspotIsUp() throws Exception {
        controller = Robolectric.buildActivity(ZeroFlowInviteActivity.class).setup();
        ZeroFlowInviteActivity activity = controller.get();
        ImageView qrcode = (ImageView) activity.findViewById(R.id.qrcode);
        assertEquals(View.GONE, qrcode.getVisibility());

        activity.onCreateSuccessed();
        for (int i = 0; i < 100 && qrcode.getVisibility() != View.VISIBLE; i++) {
            pause(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(View.VISIBLE, qrcode.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        String url = activity.mUrl;
        assertNotNull(url);
        // a copy on the card, named with the version, is what the server hands out
        String path = url.substring(url.indexOf('/', "http://".length()));
        assertTrue(url, path.startsWith(Environment.getExternalStorageDirectory().getPath() + "/"));
        int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        assertTrue(url, path.endsWith("_" + versionCode + "_P2pshare.apk"));
        assertTrue(url, url.contains(":" + HttpServerHolder.getInstance().getPort() + "/"));
        assertArrayEquals(APK, read(new FileInputStream(path)));
        assertArrayEquals(APK, download(url));
    }

    @Test
    public void aHotspotThatNeverComesUpIsNotPolledWithoutEnd() {
        final AtomicInteger polls = new AtomicInteger();
        Application app = RuntimeEnvironment.getApplication();
        // the phone takes the request but the hotspot stays "enabling" until it is switched off
        final WifiManager wifi = new WifiManager(app, new IWifiManager.Default(), Looper.getMainLooper()) {
            volatile int state = WIFI_AP_STATE_ENABLING;

            public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
                state = enabled ? WIFI_AP_STATE_ENABLING : WIFI_AP_STATE_DISABLED;
                return true;
            }

            @Override
            public int getWifiApState() {
                polls.incrementAndGet();
                return state;
            }

            @Override
            public boolean isWifiApEnabled() {
                return false;
            }

            @Override
            public boolean setWifiEnabled(boolean enabled) {
                return true;
            }
        };
        BaseApplication.appContext = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return Context.WIFI_SERVICE.equals(name) ? wifi : super.getSystemService(name);
            }
        };
        controller = Robolectric.buildActivity(ZeroFlowInviteActivity.class).setup();

        // the screen's hotspot watcher gives up in time (the test clock runs with its sleeps)
        int seen = -1;
        for (int i = 0; i < 50 && polls.get() != seen; i++) {
            seen = polls.get();
            pause(100);
        }
        assertEquals(seen, polls.get());
    }
}

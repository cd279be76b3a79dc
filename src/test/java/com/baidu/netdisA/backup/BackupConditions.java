package com.baidu.netdisA.backup;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.netdisA.kernel.device.monitor.battery.BatteryMonitor;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What a backup waits for before it uploads: Wi-Fi and a charged battery. */
public final class BackupConditions {

    private BackupConditions() {
    }

    /**
     * Puts the phone on Wi-Fi with a full battery. The app's battery and network readings are
     * kept in statics that other tests may have left behind; they are set anew here.
     */
    public static void onWifiWithFullBattery(Context context) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(7), wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        Field level = BatteryMonitor.class.getDeclaredField("powerLevel");
        level.setAccessible(true);
        level.setInt(null, 100);
        Field wifiCheckTime = NetWorkUtils.class.getDeclaredField("wifiCheckTime");
        wifiCheckTime.setAccessible(true);
        wifiCheckTime.setLong(null, 0L);
    }
}

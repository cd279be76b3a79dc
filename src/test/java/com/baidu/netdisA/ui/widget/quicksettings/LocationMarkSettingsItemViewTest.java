package com.baidu.netdisA.ui.widget.quicksettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The location mark switch of the quick settings: it stores the choice and tells the album
 * watcher to start or stop watching new photos.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationMarkSettingsItemViewTest {

    private final List<Intent> sent = new ArrayList<Intent>();

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // the backup reminder was turned off, so only the location mark decides about watching
        ConfigStore.getInstance().putBoolean("KEY_NOTIFICATION_ALBUM_BACKUP_NO_LONGER_APPEAR", true);
        // the settings store outlives a test: no choice of an earlier one stays
        ConfigStore.getInstance().remove("disable_location_mark");
        ConfigStore.getInstance().commit();
        IntentFilter filter = new IntentFilter("com.baidu.netdisA.ACTION_REGISTER_ALBUM_OBSERVER");
        filter.addAction("com.baidu.netdisA.ACTION_UNREGISTER_ALBUM_OBSERVER");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent);
            }
        }, filter);
    }

    @Test
    public void theSwitchStartsOnWithNothingStoredAndTurningItOnWatchesPhotos() {
        LocationMarkSettingsItemView view = new LocationMarkSettingsItemView(context);
        ShadowLooper.idleMainLooper();
        // opening the switch stores nothing and starts no watching
        assertTrue(view.isChecked());
        assertTrue(sent.isEmpty());

        view.set();
        ShadowLooper.idleMainLooper();

        assertFalse(ConfigStore.getInstance().getBoolean("disable_location_mark", true));
        assertEquals("com.baidu.netdisA.ACTION_REGISTER_ALBUM_OBSERVER", sent.get(sent.size() - 1).getAction());
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("com.baidu.netdisA.EXTRA_OBSERVER_TYPE", 0));
    }

    @Test
    public void turningItOffStoresTheChoiceAndStopsWatching() {
        LocationMarkSettingsItemView view = new LocationMarkSettingsItemView(context);
        view.setChecked(false);

        view.set();
        ShadowLooper.idleMainLooper();

        assertTrue(ConfigStore.getInstance().getBoolean("disable_location_mark", false));
        assertEquals("com.baidu.netdisA.ACTION_UNREGISTER_ALBUM_OBSERVER", sent.get(sent.size() - 1).getAction());
    }
}

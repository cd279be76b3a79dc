/*
 * Checks a settings store that keeps key-value pairs under a file name. Values that are put and
 * committed are read back by a new store of the same name, while uncommitted puts are seen only by
 * the store that made them. Clearing and committing the per-account singleton leaves the global
 * one alone, and missing or unparsable values fall back to defaults. setUp gives the base
 * application Robolectric's application and empties the sInstance field of both singleton classes,
 * so no test sees another's store.
 */
package com.baidu.netdisA.kernel.storage.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisA.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Before
    public void setUp() throws Exception {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        // The stores are process-wide singletons; each test runs in a fresh application.
        for (Class<?> type : new Class<?>[] {ConfigStore.class, PersonalConfigStore.class}) {
            // getDeclaredField throws if the class has no sInstance field, which fails setup;
            // setAccessible lets the write go through even if the field is private.
            java.lang.reflect.Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            // The target is null because the field is static.
            instance.set(null, null);
        }
    }

    @Test
    public void committedValuesAreReadBackByAFreshStore() {
        ConfigStore store = new ConfigStore("netdisk_global_config");
        store.putString("pan_domain", "127.0.0.1:8080");
        store.putLong("vip_endtime", 1234567890123L);
        store.putBoolean("download_at_wifi", false);
        assertTrue(store.commit());

        // A second store of the same name can only see what commit wrote, so it checks what
        // reached disk.
        ConfigStore fresh = new ConfigStore("netdisk_global_config");
        assertEquals("127.0.0.1:8080", fresh.getString("pan_domain"));
        assertEquals(1234567890123L, fresh.getLong("vip_endtime"));
        assertFalse(fresh.getBoolean("download_at_wifi", true));
        // hasKey is true for a stored false, so presence does not depend on the value.
        assertTrue(fresh.hasKey("download_at_wifi"));
    }

    @Test
    public void aPutValueIsSeenBeforeCommitButNotOnDisk() {
        ConfigStore store = new ConfigStore("netdisk_global_config");
        store.putInt("account_level", 2);
        assertEquals(2, store.getInt("account_level", 0));
        // No commit was made, so a new store of the same name must not find the key.
        assertFalse(new ConfigStore("netdisk_global_config").hasKey("account_level"));
    }

    @Test
    public void logoutClearOfTheAccountStoreLeavesTheGlobalStore() {
        ConfigStore.getInstance().putString("env_type", "online");
        ConfigStore.getInstance().commit();
        PersonalConfigStore.getInstance().putBoolean("safe_box_lock", true);
        PersonalConfigStore.getInstance().commit();

        PersonalConfigStore.getInstance().clear();
        PersonalConfigStore.getInstance().commit();

        // The account store is expected to write the file named netdisk_personal_config, which
        // must no longer hold the key after clear and commit.
        assertFalse(new ConfigStore("netdisk_personal_config").hasKey("safe_box_lock"));
        // The default true comes back, so the singleton's in-memory copy was cleared as well.
        assertTrue(PersonalConfigStore.getInstance().getBoolean("safe_box_lock", true));
        assertEquals("online", new ConfigStore("netdisk_global_config").getString("env_type"));
    }

    @Test
    public void missingAndUnreadableValuesGiveTheDefaults() {
        ConfigStore store = new ConfigStore("netdisk_global_config");
        store.putString("image_max_id", "not a number");
        assertNull(store.getString("no_such_key"));
        // A string that does not parse as a long gives the passed default 7 rather than an
        // exception.
        assertEquals(7L, store.getLong("image_max_id", 7L));
        // getInt without a default gives 0 for a missing key.
        assertEquals(0, store.getInt("no_such_key"));
    }
}

/*
 * Checks `DevicePaths`' free-space rules against sizes faked with `ShadowStatFs`, and
 * `DeviceFileCache`'s view of primary external storage as its mount state changes.
 */
package com.baidu.netdisA.kernel.device.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceStorageTest {

    /**
     * The block size `ShadowStatFs` reports for registered paths, used to turn block counts into
     * bytes.
     */
    private static final long BLOCK = 4096L;

    @Test
    public void aFileFitsOnlyWithTheReservedRoomLeftOver() {
        String path = "/fake/sdcard";
        // 5000 blocks free.
        ShadowStatFs.registerStats(path, 10000, 5000, 5000);
        // 5000 × 4096 = 20,480,000 bytes available.
        long free = 5000 * BLOCK;

        assertEquals(free, DevicePaths.getAvailableSize(path));
        // A size fits only while size + `reservedSize` ≤ free, so one byte more fails.
        assertTrue(DevicePaths.hasEnoughSpace(free - DevicePaths.reservedSize, path));
        assertFalse(DevicePaths.hasEnoughSpace(free - DevicePaths.reservedSize + 1, path));
        // A null path never has room, even for zero bytes.
        assertFalse(DevicePaths.hasEnoughSpace(0, null));
    }

    @Test
    public void thePrimaryStorageCountsOnlyWhileMounted() {
        File root = Environment.getExternalStorageDirectory();
        // Marked mounted before the cache is built.
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_MOUNTED);
        DeviceFileCache cache = DeviceFileCache.refresh(RuntimeEnvironment.getApplication());

        assertTrue(cache.hasPrimaryStorage());
        assertTrue(cache.isPrimaryPath(new File(root, "CloudDrive/a.txt").getPath()));
        // A path that merely starts with the root's text, such as "/sdcardx/a.txt", is not under
        // the root.
        assertFalse(cache.isPrimaryPath(root.getPath() + "x/a.txt"));
        assertFalse(cache.hasSecondaryStorage());
        assertNull(cache.getSecondaryPath());

        // The cache built before the unmount reports it without another refresh.
        ShadowEnvironment.setExternalStorageState(root, Environment.MEDIA_UNMOUNTED);
        assertFalse(cache.hasPrimaryStorage());
        assertNull(cache.getPrimaryDirectory());
    }
}

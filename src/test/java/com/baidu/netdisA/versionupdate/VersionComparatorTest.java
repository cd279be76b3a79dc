package com.baidu.netdisA.versionupdate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.kernel.AppBuildInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update check's decision whether the server's version is newer than the installed one
 * (versionCode 1, as the manifest says).
 */
@RunWith(RobolectricTestRunner.class)
public class VersionComparatorTest {

    @Before
    public void setUp() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theVersionCodeDecidesWhenKnown() {
        assertTrue(VersionComparator.isNewerVersion("1.0", 2));
        // A higher name with the same code is not an update.
        assertFalse(VersionComparator.isNewerVersion("9.9", 1));
    }

    @Test
    public void withoutACodeTheDottedNamesAreCompared() {
        AppBuildInfo.versionName = "7.9";
        assertTrue(VersionComparator.isNewerVersion("7.10.1", 0));
        assertFalse(VersionComparator.isNewerVersion("7.9", 0));
        assertFalse(VersionComparator.isNewerVersion("7.8.5", 0));
    }
}

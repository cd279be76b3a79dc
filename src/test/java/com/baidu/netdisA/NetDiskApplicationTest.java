package com.baidu.netdisA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.service.NetdiskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric creates the application; onCreate runs initCore to its end in the main process:
 * the service class is set, the scheduler built and the service started.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiskApplicationTest {

    @Test
    public void onCreateSetsUpTheServiceAndScheduler() {
        NetDiskApplication app = (NetDiskApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getAppContext());
        assertEquals(app.getPackageName(), AppBuildInfo.packageName);
        assertEquals(NetdiskService.class, BaseApplication.getServiceClass());
        assertNotNull(app.getScheduler());
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(NetdiskService.class.getName(), started.getComponent().getClassName());
    }
}

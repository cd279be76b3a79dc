/*
 * Signs in and writes a small splash picture into the app's files dir, recording its path in the
 * personal config. Navigate is then launched with the package's launch intent, and the main looper
 * is advanced by five seconds. The test expects no activity started, Navigate not finishing, the
 * flash advertise fragment present but not in its flash screen, and a dialog showing. tearDown
 * removes the config entry and logs out so neither leaks into other tests sharing the process-wide
 * store.
 */
package com.baidu.netdisA.ui.advertise;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.Navigate;
import com.baidu.netdisA.ui.advertise.loader.SplashAdvertiseLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The splash advertisement stays behind the genuineness check: with a signed-in user and a splash
 * picture ready, the launch screen's check fails, so neither the splash nor the splash screen is
 * shown and nothing after it is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashBehindGenuinenessCheckTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // A splash picture that expires in 2100.
        File picture = new File(app.getFilesDir(), "splash_4102444800");
        // The file holds three bytes; hasValidSplashImage() is asserted below before the test
        // relies on it.
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[] {1, 2, 3});
        out.close();
        PersonalConfigStore.getInstance().putString("KEY_ADVERTISES_SPLASH_IMAGE_PATH", picture.getAbsolutePath());
        // Committed so the path is stored before the splash loader and Navigate read it.
        PersonalConfigStore.getInstance().commit();
    }

    @After
    public void tearDown() {
        PersonalConfigStore.getInstance().remove("KEY_ADVERTISES_SPLASH_IMAGE_PATH");
        PersonalConfigStore.getInstance().commit();
        AccountUtils.getInstance().logout(app);
    }

    @Test
    public void theSplashIsNotShownWhenTheCheckFails() {
        // Guards the premise: if the picture were not accepted, an absent splash would say nothing
        // about the check.
        assertTrue(SplashAdvertiseLoader.hasValidSplashImage());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        Navigate navigate = Robolectric.buildActivity(Navigate.class, launch).setup().get();
        // Advances the main looper by 5000 ms so delayed steps of the launch screen run before the
        // checks.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);

        // Neither the splash screen nor the main screen is opened.
        assertNull(shadowOf(navigate).getNextStartedActivity());
        assertFalse(navigate.isFinishing());
        FlashAdvertiseFragment splash = (FlashAdvertiseFragment) navigate.getSupportFragmentManager()
                .findFragmentById(com.baidu.netdisA.R.id.flash_advertise);
        assertNotNull(splash);
        // Private field read by reflection; false means the fragment never entered its flash
        // screen.
        assertFalse((Boolean) ReflectionHelpers.getField(splash, "mIsShowingFlashScreen"));
        // After the failed check a dialog must be the one showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}

/*
 * Exercises PermissionDialogActivity under Robolectric, each time started from the intent that
 * startPermissionDialogActivity leaves on a plain caller activity. The start helper keeps every
 * controller so that tearDown can take each one through pause, stop and destroy. The tests grant
 * permissions through the application's shadow or answer onRequestPermissionsResult by hand, and
 * idle the main looper so the posted result work runs. Then they read the outcome: RESULT_OK with
 * KEY_ALL_PERMISSION_GRANTED, or an open dialog when the request is declined.
 */
package com.baidu.netdisA.ui.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.baidu.netdisA.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The runtime permission prompt: PermissionDialogActivity asks the system for the permissions it
 * was started with and reports to its caller whether all of them were granted.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionDialogActivityTest {

    /**
     * One permission, compared by contents against what the activity asked for.
     */
    private static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};

    /**
     * Controllers in start order, each caller before its prompt.
     */
    private final java.util.List<ActivityController<?>> started = new java.util.ArrayList<ActivityController<?>>();

    @Before
    public void setUp() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
    }

    /** Screens left open would stay on BaseActivity's stack and count as the top one next time. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Follows the lifecycle order pause, stop, destroy, so each screen leaves the stack.
            controller.pause().stop().destroy();
        }
    }

    /** The intent startPermissionDialogActivity builds, for a type that goes straight to the system. */
    private ActivityController<PermissionDialogActivity> start(String[] permissions) {
        // A plain activity, set up so that it can start the prompt.
        ActivityController<Activity> callerController = Robolectric.buildActivity(Activity.class).setup();
        started.add(callerController);
        Activity caller = callerController.get();
        // The shadow records the started intent instead of launching it, so it can be read back
        // next.
        PermissionDialogActivity.startPermissionDialogActivity(caller, permissions, 3);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        ActivityController<PermissionDialogActivity> controller =
                Robolectric.buildActivity(PermissionDialogActivity.class, intent).setup();
        started.add(controller);
        return controller;
    }

    private static boolean allGranted(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // A result code other than RESULT_OK fails the test, so false means an OK result whose
        // flag is false or absent, since it defaults to false.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getBooleanExtra(PermissionDialogActivity.KEY_ALL_PERMISSION_GRANTED, false);
    }

    @Test
    public void aGrantedRequestReportsAllGranted() {
        PermissionDialogActivity activity = start(CONTACTS).get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertArrayEquals(CONTACTS, request.requestedPermissions);
        // The request code is the activity's own 1, not the type 3 passed to start.
        assertEquals(1, request.requestCode);

        // Granting on the shadow before replying makes later checks of held permissions agree with
        // the reply.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(request.requestCode, CONTACTS,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Lets the posted finish and result work run before the assertions.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertTrue(allGranted(activity));
    }

    @Test
    public void aPermissionAlreadyHeldIsNotAskedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        // The permission is already held when the prompt starts.
        PermissionDialogActivity activity = start(CONTACTS).get();
        ShadowLooper.idleMainLooper();

        // No system request is recorded, yet the screen still finishes with all granted.
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isFinishing());
        assertTrue(allGranted(activity));
    }

    @Test
    public void aDeclinedRequestExplainsTheDenialInsteadOfFinishing() {
        PermissionDialogActivity activity = start(CONTACTS).get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        activity.onRequestPermissionsResult(request.requestCode, CONTACTS,
                new int[] {PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        // A denial keeps the screen open and shows an explaining dialog instead.
        assertFalse(activity.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

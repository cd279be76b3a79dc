/*
 * Tests BaseActivity's static stack of live screens and its per-screen getService cache, with two
 * empty subclasses as screens. The plain Application in @Config keeps the manifest's application
 * from being created. Because the stack is static and outlives each test, both setUp and tearDown
 * clear it.
 */
package com.baidu.netdisA;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisA.ui.SaveFileManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The base of every screen: the stack of live screens (top, refresh, close by name, close all)
 * and the per-screen managers of getService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseActivityTest {

    /**
     * Two separate classes let closeTopActivities pick one screen out by class name.
     */
    public static class FirstScreen extends BaseActivity {
    }

    public static class SecondScreen extends BaseActivity {
    }

    @Before
    public void setUp() {
        // appContext is set by hand because the plain Application does not set it.
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        BaseActivity.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        BaseActivity.getActivityStack().clear();
    }

    @Test
    public void stackFollowsTheScreensInFront() {
        ActivityController<FirstScreen> first = Robolectric.buildActivity(FirstScreen.class).setup();
        ActivityController<SecondScreen> second = Robolectric.buildActivity(SecondScreen.class).setup();
        // setup() pushes each screen as it is created, so the later one is on top.
        assertSame(second.get(), BaseActivity.getTopActivity());

        // A tab page shown again becomes the top.
        BaseActivity.refreshTopActivity(first.get());
        assertSame(first.get(), BaseActivity.getTopActivity());

        // Closing by class name finishes only that screen; the next available one is the other.
        BaseActivity.closeTopActivities(FirstScreen.class.getName());
        // The closed screen stays in the stack while finishing; getTopAvailableActivity passes
        // over it, getTopActivity only drops it once it is destroyed.
        assertTrue(first.get().isFinishing());
        assertTrue(first.get().isDestroying());
        assertFalse(second.get().isFinishing());
        assertSame(second.get(), BaseActivity.getTopAvailableActivity());

        first.destroy();
        assertSame(second.get(), BaseActivity.getTopActivity());

        // closeApplication finishes every screen in the stack, so no available one remains.
        BaseActivity.closeApplication();
        assertTrue(second.get().isFinishing());
        assertNull(BaseActivity.getTopAvailableActivity());
    }

    @Test
    public void servicesAreMadeOncePerScreen() {
        FirstScreen screen = Robolectric.buildActivity(FirstScreen.class).setup().get();
        Object manager = screen.getService("save_file_service");
        assertTrue(manager instanceof SaveFileManager);
        // A second call with the same name returns the cached instance; an unknown name gives
        // null.
        assertSame(manager, screen.getService("save_file_service"));
        assertNull(screen.getService("no_such_service"));

        SecondScreen other = Robolectric.buildActivity(SecondScreen.class).setup().get();
        // Each screen keeps its own cache, so another screen gets a different manager.
        assertFalse(manager == other.getService("save_file_service"));
    }
}

package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.netdisA.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Which save-file errors lead to a guide dialog, and which guide: the batch limit by membership
 * level, no space left to the space guide, anything else to none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SaveFileManagerTest {

    @Before
    public void setUp() {
        // The account store reads through the app context; no one is signed in.
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void onlySaveFileErrorsAreInTheList() {
        SaveFileManager manager = new SaveFileManager();
        assertTrue(manager.isTypeInList(false, -33));
        assertTrue(manager.isTypeInList(true, -10));
        assertTrue(manager.isTypeInList(false, -32));
        assertFalse(manager.isTypeInList(false, -8));
        assertFalse(manager.isTypeInList(true, 0));
    }

    @Test
    public void guideFollowsTheError() {
        SaveFileManager manager = new SaveFileManager();
        // No space left, whatever the level.
        assertEquals(4, manager.getBuyVipState(-10));
        assertEquals(4, manager.getBuyVipState(-32));
        // Over the batch limit without membership: buy VIP.
        assertEquals(1, manager.getBuyVipState(-33));
        // Not a save-file error: no dialog.
        assertEquals(0, manager.getBuyVipState(-8));
        assertEquals("", manager.getSaveFilePath(-33));
    }
}

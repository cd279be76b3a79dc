/*
 * Shows a menu anchored to a button with an enabled item (id 7) and a disabled one (id 9). The
 * test reaches the private PopupWindow by reflection to tap its rows directly, and checks that
 * only the enabled row reaches the listener, with its id, and closes the menu.
 */
package com.baidu.netdisA.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The popup menu: a tap on an enabled item closes the menu and hands its id to the listener; a
 * disabled item ignores taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PopupMenuTest {

    @Test
    public void enabledItemIsReportedAndDisabledItemIgnored() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);

        PopupMenu menu = new PopupMenu(activity);
        menu.addItem(new PopupMenuItem(menu, 7, "rename"));
        // The false flag adds the item disabled; rows keep the order they were added, so this is
        // child 1.
        menu.addItem(new PopupMenuItem(menu, 9, "move"), false);
        final List<Integer> clicked = new ArrayList<Integer>();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int itemId) {
                clicked.add(itemId);
            }
        });
        menu.show(anchor);
        assertTrue(menu.isShowing());

        // mPopupWindow is private, so it is read by reflection; renaming the field breaks the
        // test.
        Field field = PopupMenu.class.getDeclaredField("mPopupWindow");
        field.setAccessible(true);
        PopupWindow window = (PopupWindow) field.get(menu);
        ViewGroup content = (ViewGroup) window.getContentView();
        // One row per added item.
        assertEquals(2, content.getChildCount());
        View disabled = content.getChildAt(1);
        assertFalse(disabled.isEnabled());
        // performClick calls the click handler even on a disabled view, so the empty list shows
        // the menu itself skips disabled items.
        disabled.performClick();
        assertTrue(clicked.isEmpty());

        TextView rename = (TextView) content.getChildAt(0);
        assertEquals("rename", rename.getText().toString());
        // The enabled row reports id 7 and closes the menu.
        rename.performClick();
        assertEquals(1, clicked.size());
        assertEquals(Integer.valueOf(7), clicked.get(0));
        assertFalse(menu.isShowing());
    }
}

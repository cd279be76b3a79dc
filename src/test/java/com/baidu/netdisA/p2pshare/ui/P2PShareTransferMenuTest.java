package com.baidu.netdisA.p2pshare.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.p2pshare.task.ReceiveTransferTask;
import com.baidu.netdisA.ui.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The menu of a received file in the nearby transfer list names what its items do.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PShareTransferMenuTest {

    @Test
    public void aReceivedFilesMenuNamesItsActions() throws Exception {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        P2PShareTransferListActivity host = Robolectric.buildActivity(P2PShareTransferListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        P2PShareTransferListFragment fragment = (P2PShareTransferListFragment) host.getCurrentFragment();
        ReceiveTransferTask received = new ReceiveTransferTask();
        received.status = 4;

        fragment.mPopupMenu = new PopupMenu(host);
        fragment.createReceiverPopupMenu(received);
        fragment.mPopupMenu.show(host.getWindow().getDecorView());

        Field window = PopupMenu.class.getDeclaredField("mPopupWindow");
        window.setAccessible(true);
        List<String> shown = new ArrayList<String>();
        ViewGroup items = (ViewGroup) ((PopupWindow) window.get(fragment.mPopupMenu)).getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView) {
                shown.add(((TextView) item).getText().toString());
            }
        }
        // send to a nearby phone, open, choose several, (delete), upload to the cloud
        assertEquals(Arrays.asList("Send", "Open", "Select"), shown.subList(0, 3));
        assertEquals("Upload to cloud", shown.get(4));
    }
}

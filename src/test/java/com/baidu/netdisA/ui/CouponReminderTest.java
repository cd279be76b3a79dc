/*
 * Checks the coupon reminder: a notice stored for the signed-in token is shown as a dialog on the
 * Me tab, and the dialog's first button opens the coupon page with a from=couponremind query
 * added. A second test stores a coupon under a token containing '+', '/' and '=' and reads it back
 * through the content resolver, using the URI CouponUris builds from that token. Before each test,
 * setUp signs in and empties the process-wide dialog queue.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.overduestorage.CouponUris;
import com.baidu.netdisA.account.overduestorage.OverdueNoticeStore;
import com.baidu.netdisA.ui.cloudp2p.RichMediaActivity;
import com.baidu.netdisA.ui.manager.ShowDialogQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The coupon reminder: a coupon notice kept while the app was in front (as the coupon job keeps
 * it) is offered on the Me tab as a dialog, whose "use now" button opens the coupon page marked as
 * coming from the reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponReminderTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        // the dialog queue is process-wide: a dialog an earlier test left showing would hold this one back
        ReflectionHelpers.setStaticField(ShowDialogQueue.class, "dialogQueue", null);
    }

    @Test
    public void aKeptCouponIsOfferedAndOpensTheCouponPage() throws Exception {
        // Stored under the token setUp signed in with, so the Me tab finds it for the current
        // account.
        new OverdueNoticeStore("TESTBDUSS").insertCoupon(app, "Coupon ends soon", "2 days left",
                "http://127.0.0.1/coupon", "");

        AboutMeActivity me = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        Dialog dialog = null;
        // The dialog appears after background work, so each round idles the main looper and waits
        // 25 ms, for up to 200 rounds (about 5 s), until a showing dialog with the tips view turns
        // up.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            // The tips view tells the coupon dialog apart from any other dialog the tab may show.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.dialog_tips) != null) {
                break;
            }
            Thread.sleep(25);
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The tips view shows the notice content, the second text passed to insertCoupon.
        assertEquals("2 days left", ((TextView) dialog.findViewById(R.id.dialog_tips)).getText().toString());
        // Drained so that the intent read after the tap is the one the button started.
        while (shadowOf(me).getNextStartedActivity() != null) {
            // what the tab opened on its own
        }

        dialog.findViewById(R.id.dialog_first_btn).performClick();

        Intent coupon = shadowOf(me).getNextStartedActivity();
        assertNotNull(coupon);
        assertEquals(RichMediaActivity.class.getName(), coupon.getComponent().getClassName());
        // The stored URL had no query of its own, so the marker is appended after '?'.
        assertEquals("http://127.0.0.1/coupon?from=couponremind", coupon.getStringExtra("extra_url"));
    }

    @Test
    public void aCouponIsKeptForATokenThatUriEncodingChanges() {
        // These characters change under URI encoding; the insert and the lookup must still agree
        // on the same row.
        String token = "TEST+BDUSS/42==";
        RunningApplication.signIn(token, "4242", "tester");
        new OverdueNoticeStore(token).insertCoupon(app, "Coupon ends soon", "2 days left",
                "http://127.0.0.1/coupon", "");

        // Reads back through the URI built from the raw token; a row found here shows that both
        // sides map the token the same way.
        Cursor cursor = app.getContentResolver().query(CouponUris.buildUri(token),
                new String[] {"notice_content"}, null, null, null);
        assertNotNull(cursor);
        assertTrue(cursor.moveToFirst());
        assertEquals("2 days left", cursor.getString(0));
        // Closed once read so the cursor is released.
        cursor.close();
    }
}

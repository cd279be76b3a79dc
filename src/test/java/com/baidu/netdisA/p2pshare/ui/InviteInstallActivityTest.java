/*
 * Builds InviteInstallActivity with Robolectric under a chosen AppBuildInfo.channel value, then
 * checks which of its views are shown. readCode polls the QR image until ZXing can decode its
 * bitmap. The invite button's click is checked to start ZeroFlowInviteActivity. setUp saves the
 * static channel and tearDown puts it back, because each test overwrites this process-wide field.
 */
package com.baidu.netdisA.p2pshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.AppBuildInfo;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Inviting a friend to install: the screen shows a QR code of the download address and offers the
 * zero-data invite, which serves the app from this phone; on the store channel only the code
 * stays.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteInstallActivityTest {

    private String channel;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        channel = AppBuildInfo.channel;
    }

    @After
    public void tearDown() {
        AppBuildInfo.channel = channel;
    }

    /** Reads the QR code the screen shows, once it is made off the main thread. */
    private static String readCode(ImageView view) {
        // The wait is bounded at 100 rounds with a 50 ms sleep each, about five seconds plus
        // looper work; if nothing decodes in that time, the method returns null.
        for (int i = 0; i < 100; i++) {
            // Runs the main-thread tasks posted so far, so a bitmap made in the background gets
            // set on the view before it is read.
            ShadowLooper.idleMainLooper();
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // getPixels with the bitmap width as stride fills one ARGB int per pixel, row by
                // row, which is the layout RGBLuminanceSource reads.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                try {
                    // decode throws while the image is not a readable code; the catch below turns
                    // that into another polling round.
                    return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                            new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
                } catch (Exception notACodeYet) {
                    // still the placeholder
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // a stray interrupt of the shared main thread; keep waiting
            }
        }
        return null;
    }

    @Test
    public void theCodeIsShownAndTheZeroDataInviteOpens() {
        AppBuildInfo.channel = "1009999a";
        InviteInstallActivity activity = Robolectric.buildActivity(InviteInstallActivity.class).setup().get();
        String code = readCode(activity.mQrcodeImage);
        assertNotNull(code);
        // The decoded text is passed as the message, so a failure shows what the code held.
        assertTrue(code, code.startsWith("http") && code.endsWith(".apk"));

        View invite = activity.findViewById(R.id.send_link_to_others);
        assertEquals(View.VISIBLE, invite.getVisibility());
        // The click's startActivity is recorded by the shadow; getNextStartedActivity gives it
        // back, or null if nothing was started.
        invite.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ZeroFlowInviteActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void onTheStoreChannelOnlyTheCodeIsOffered() {
        AppBuildInfo.channel = "1001540o";
        InviteInstallActivity activity = Robolectric.buildActivity(InviteInstallActivity.class).setup().get();

        // With this channel value, the invite button and the second method's text are both gone,
        // while the scanning text stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.send_link_to_others).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.method2_msg).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scanning_txt).getVisibility());
    }
}

package com.baidu.netdisA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.ui.MainActivity;
import com.baidu.netdisA.ui.Navigate;
import com.baidu.netdisA.ui.cloudfile.MyNetdiskActivity;
import com.baidu.netdisA.ui.cloudp2p.ShareListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: Robolectric creates the application named in the manifest, the launcher
 * activity starts as Android would start it, each activity it hands on to is started in turn, and
 * the window in front is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherStartsAndShowsItsWindow() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NetDiskApplication);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        Activity front = Robolectric.buildActivity(Navigate.class, launch).setup().get();
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            front = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("Activity in front: " + front.getClass().getName());
        saveWindow(front, "target/start.png");
    }

    /**
     * A signed-in user starts behind the same genuineness check: it fails, so the splash hands on
     * to no screen (not to MainActivity) and shows the app info dialog instead.
     */
    @Test
    public void signedInStartStopsAtTheFailedGenuinenessCheck() throws Exception {
        ReplacementServerTest.signIn("tester");
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity navigate = Robolectric.buildActivity(Navigate.class, launch).setup().get();
            ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);

            assertNull(shadowOf(navigate).getNextStartedActivity());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertEquals(navigate.getString(R.string.app_info_dialog_message),
                    ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        } finally {
            AccountUtils.getInstance().logout(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * The launcher hands on to MainActivity only past the genuineness check, which refuses; so
     * MainActivity is started here directly, for a user signed in on the sign-in page, as the splash would start it.
     * Its tab bar shows the file tab's activity (started through the LocalActivityManager) and a
     * tap on another tab shows that tab's activity in its place. The window is saved as
     * target/main.png.
     */
    @Test
    public void mainActivityShowsItsTabs() throws Exception {
        ReplacementServerTest.signIn("tester");
        ServiceController<NetdiskService> service = RunningApplication.bindScheduler();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();

            RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab);
            assertEquals(4, tabs.getChildCount());
            assertEquals(R.id.myfile_tab, tabs.getCheckedRadioButtonId());
            Activity files = main.getTabActivity();
            assertTrue(files instanceof MyNetdiskActivity);
            ViewGroup content = (ViewGroup) main.findViewById(R.id.content);
            assertSame(files.getWindow().getDecorView(), content.getChildAt(0));

            main.findViewById(R.id.share_tab).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(R.id.share_tab, tabs.getCheckedRadioButtonId());
            Activity shares = main.getTabActivity();
            assertTrue(shares instanceof ShareListActivity);
            assertSame(shares.getWindow().getDecorView(), content.getChildAt(0));

            main.findViewById(R.id.myfile_tab).performClick();
            // Robolectric hands a started service no intent: the file tab's listing goes to the
            // service as the system would hand it, and its rows are read on a loader thread.
            ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_DIRECTORY_FILE_LIST");
            for (int i = 0; i < 40 && !main.findViewById(R.id.content).isShown(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            saveWindow(main, "target/main.png");
        } finally {
            RunningApplication.end(service);
            AccountUtils.getInstance().logout(RuntimeEnvironment.getApplication());
        }
    }

    /**
     * Draws the window of the activity on a 480x800 screen, and a dialog it shows, into a picture saved at path.
     */
    public static void saveWindow(Activity front, String path) throws Exception {
        View decor = front.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // A phone's state animations (a radio mark turning on) end long before a person looks.
        decor.jumpDrawablesToCurrentState();
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        decor.draw(canvas);
        // A dialog the front activity shows is a window of its own in front of it: draw it on top,
        // centred as the window manager places a dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog in front of it");
            View dialogDecor = dialog.getWindow().getDecorView();
            dialogDecor.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            int w = dialogDecor.getMeasuredWidth();
            int h = dialogDecor.getMeasuredHeight();
            dialogDecor.layout(0, 0, w, h);
            canvas.drawColor(0x99000000);
            canvas.translate((480 - w) / 2f, (800 - h) / 2f);
            dialogDecor.draw(canvas);
        }
        File out = new File(path);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Window saved to " + out.getAbsolutePath());
    }
}

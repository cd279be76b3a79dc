package com.baidu.netdisA.ui.safebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisA.BaseActivity;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.storage.SafeBoxContentProvider;
import com.baidu.netdisA.safebox.storage.SafeBoxContract;
import com.baidu.netdisA.service.NetdiskService;
import com.baidu.netdisA.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisA.ui.cloudfile.MyNetdiskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The safe box of a user signed in on the sign-in screen with a phone number, on the replacement
 * server: the file tab's safe-box row leads to the set-password screen, the password is set, two
 * files uploaded into the open box are listed, the box is locked, a wrong password is refused and the right one opens the
 * box with the two files listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxOnServerTest extends SignedInServerTest {

    private ServiceController<NetdiskService> service;

    @Before
    public void setUp() throws Exception {
        readyApp();
        Robolectric.setupContentProvider(SafeBoxContentProvider.class, SafeBoxContract.AUTHORITY);
        signInOnPage("13800138000");
        new SafeBoxManager().reset();
        BaseActivity.getActivityStack().clear();
        service = RunningApplication.bindScheduler();
    }

    @After
    public void tearDown() throws Exception {
        RunningApplication.end(service);
        BaseActivity.getActivityStack().clear();
    }

    /** Runs the main looper until the activity started this one, or 10 s pass; gives the intent. */
    private static Intent started(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(from).peekNextStartedActivity();
            if (intent != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return shadowOf(from).getNextStartedActivity();
            }
            shadowOf(from).getNextStartedActivity();
            Thread.sleep(50);
        }
        return null;
    }

    /** Waits up to 10 s, letting the main looper's clock move with it (the lists reload at most every 400 ms of it). */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** Uploads local files of these names with the open box's Upload button (Choose documents); waits for their ends. */
    private void upload(MySafeBoxActivity box, String... names) throws Exception {
        ArrayList<Uri> picked = new ArrayList<Uri>();
        for (String name : names) {
            File local = new File(app.getFilesDir(), name);
            Files.write(local.toPath(), ("kept safe: " + name).getBytes(StandardCharsets.UTF_8));
            picked.add(Uri.fromFile(local));
        }
        box.findViewById(R.id.empty_image_button_cancel).performClick();
        GridView types = (GridView) box.mUploadDialog.findViewById(R.id.gvType);
        types.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 480, 800);
        assertEquals(app.getString(R.string.select_doc), ((TextView) types.getChildAt(1).findViewById(R.id.title)).getText());
        types.performItemClick(types.getChildAt(1), 1, 1);
        Intent picker = shadowOf(box).getNextStartedActivityForResult().intent;
        shadowOf(box).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, picked)
                .putExtra("com.baidu.netdisA.TO_UPLOAD_PATH", picker.getStringExtra("com.baidu.netdisA.FROM_UPLOAD_PATH")));
        for (Uri local : picked) {
            assertEquals(110, waitForTask(UploadTasks.allUriWithBduss(bduss), "local_url", local.getPath()));
        }
    }

    private UnlockSafeBoxActivity unlock(UnlockSafeBoxActivity screen, String password) throws InterruptedException {
        ((PasswordEditText) screen.findViewById(2131560003)).getEditText().setText(password);
        screen.findViewById(R.id.btn_ok).performClick();
        return screen;
    }

    /** The titles of the rows the list shows (headers left out), once laid out. */
    private static List<String> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void aUserSetsThePasswordFillsLocksAndOpensTheBox() throws Exception {
        MyNetdiskActivity files = Robolectric.buildActivity(MyNetdiskActivity.class).setup().get();
        ListView list = (ListView) files.findViewById(R.id.main_list);
        rows(list);
        list.findViewById(R.id.titlebar_left_secondary).performClick();

        // the account's phone number is known, so the set-password screen opens (not phone binding)
        Intent setScreen = started(files, SetPasswdSafeBoxActivity.class);
        assertNotNull(String.valueOf(shadowOf(files).peekNextStartedActivity()), setScreen);
        SetPasswdSafeBoxActivity set = Robolectric.buildActivity(SetPasswdSafeBoxActivity.class, setScreen).setup().get();
        ((PasswordEditText) set.findViewById(R.id.passwd_edit_input)).getEditText().setText("Box-pass1");
        ((PasswordEditText) set.findViewById(R.id.confirm_password_edit)).getEditText().setText("Box-pass1");
        set.findViewById(R.id.btn_ok).performClick();
        waitUntil(set::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast(), set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

        // the box opened after setting, empty; two files uploaded into it are listed without a Retry
        MySafeBoxActivity box = Robolectric.buildActivity(MySafeBoxActivity.class).setup().get();
        ListView listed = (ListView) box.findViewById(R.id.main_list);
        waitUntil(() -> box.findViewById(R.id.empty_view).isShown());
        upload(box, "a.txt", "b.txt");
        waitUntil(() -> rows(listed).size() == 2);
        assertEquals("[a.txt, b.txt]", rows(listed).toString());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // locked with its lock button
        View lock = box.findViewById(R.id.id_7f0d05ac);
        (lock != null && lock.isShown() ? lock : box.findViewById(R.id.empty_image_button_create_dir)).performClick();
        Intent locked = started(box, UnlockSafeBoxActivity.class);
        assertNotNull(locked);

        UnlockSafeBoxActivity unlockScreen = Robolectric.buildActivity(UnlockSafeBoxActivity.class, locked).setup().get();
        unlock(unlockScreen, "wrong-pass");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().equals(app.getString(2131166967)));
        assertEquals(app.getString(2131166967), ShadowToast.getTextOfLatestToast());
        assertTrue(!unlockScreen.isFinishing());

        unlock(unlockScreen, "Box-pass1");
        Intent opened = started(unlockScreen, MySafeBoxActivity.class);
        assertNotNull(ShadowToast.getTextOfLatestToast(), opened);
        MySafeBoxActivity reopened = Robolectric.buildActivity(MySafeBoxActivity.class, opened).setup().get();
        ListView boxList = (ListView) reopened.findViewById(R.id.main_list);
        waitUntil(() -> rows(boxList).size() == 2);
        assertEquals("[a.txt, b.txt]", rows(boxList).toString());
    }
}

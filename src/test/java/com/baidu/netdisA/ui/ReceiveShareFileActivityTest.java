/*
 * Robolectric test that shares a file into the app the way the system would and checks how far the
 * share gets. It writes a small file and lets the package manager resolve a share intent to
 * ReceiveShareFileActivity. It builds that activity from the intent and checks three things: the
 * information dialog shows, no activity is started, and no started service has an upload action.
 */
package com.baidu.netdisA.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.account.AccountUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * A file another app shares into this one: the share reaches ReceiveShareFileActivity, which
 * stands behind the genuineness check; the check refuses, so the app's information dialog is
 * shown and neither the folder picker nor an upload starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveShareFileActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AccountUtils.getInstance().logout(app);
    }

    @Test
    public void aSharedFileStopsAtTheFailedGenuinenessCheck() throws Exception {
        RunningApplication.signIn("share-bduss", "1003", "tester");
        // A real three-byte file is written, so the shared URI points at an existing file.
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {1, 2, 3});
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        ResolveInfo target = null;
        // The package manager resolves the share as the system would; target keeps the last match
        // named ReceiveShareFileActivity, and stays null when nothing matches.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(share, 0);
        for (ResolveInfo info : found) {
            if (ReceiveShareFileActivity.class.getName().equals(info.activityInfo.name)) {
                target = info;
            }
        }
        assertNotNull("the share reaches no screen of the app", target);
        // Made explicit so the activity is built with the very intent that resolved to it.
        share.setClassName(app, target.activityInfo.name);
        // Cleared just before the screen is built, so only services the screen starts are checked
        // below.
        shadowOf(app).clearStartedServices();

        ReceiveShareFileActivity screen = Robolectric.buildActivity(ReceiveShareFileActivity.class, share)
                .setup().get();
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.app_info_dialog_message),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // No activity started means neither the folder picker nor any other screen followed the
        // refusal.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Intent service;
        // Drains every recorded service start; any action containing UPLOAD fails the test, while
        // a start without an action passes.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            assertTrue(String.valueOf(service.getAction()),
                    service.getAction() == null || !service.getAction().contains("UPLOAD"));
        }
    }
}

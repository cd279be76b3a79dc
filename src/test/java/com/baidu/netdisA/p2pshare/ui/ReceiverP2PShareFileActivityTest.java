/*
 * Drives ReceiverP2PShareFileActivity under Robolectric with share intents that point at a small
 * text file written by sharedNote. The first test shares that one file and expects a showing
 * dialog and no started activity. The second shares a Downloads document whose id is a raw path
 * together with the file, then calls getPathFromIntent directly. It expects the started activity's
 * WANT_TO_TRANSFER_FILE_LIST extra to hold exactly the file's absolute path. Each test idles the
 * main looper after setup so work the screen posts has run before anything is checked.
 */
package com.baidu.netdisA.p2pshare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.baidu.netdisA.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sharing a file into the app from another app: the screen hands the file to the nearby transfer
 * only once the app's genuineness check passes, which it never does here.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverP2PShareFileActivityTest {

    private static File sharedNote(Application app) throws Exception {
        // Points the static BaseApplication.appContext at this run's application, so both tests
        // have it set before any activity is built.
        BaseApplication.appContext = app;
        File shared = new File(app.getExternalFilesDir(null), "note.txt");
        FileOutputStream out = new FileOutputStream(shared);
        out.write("note".getBytes("UTF-8"));
        out.close();
        return shared;
    }

    @Test
    public void aFileSharedFromAnotherAppStopsAtTheGenuinenessCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File shared = sharedNote(app);
        // Drops any activity starts already queued, so the null check at the end sees only what
        // this screen starts.
        shadowOf(app).clearNextStartedActivities();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));

        ReceiverP2PShareFileActivity activity = Robolectric.buildActivity(ReceiverP2PShareFileActivity.class, send)
                .setup().get();
        // Runs the tasks the screen posted while being created and resumed, so the dialog exists
        // before ShadowDialog is asked for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The app-info notice stands in place of the transfer, and no file is handed on.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A null next intent means the screen started no activity, so no file was handed on.
        assertEquals(null, next);
    }

    @Test
    public void aDownloadsDocumentWithATextIdDoesNotLoseTheOtherSharedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File shared = sharedNote(app);
        // The Downloads documents provider, as a device has it; its ids may be "raw:<path>".
        ResolveInfo downloads = new ResolveInfo();
        // Registering this provider for the PROVIDER_INTERFACE intent lets the package manager
        // report the downloads authority as a documents provider, which DocumentsContract looks up
        // when it checks document URIs.
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        downloads.providerInfo.packageName = "com.android.providers.downloads";
        downloads.providerInfo.name = "DownloadStorageProvider";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        // buildDocumentUri path-encodes the whole "raw:..." id into one document segment under the
        // downloads authority.
        Uri download = DocumentsContract.buildDocumentUri(
                "com.android.providers.downloads.documents", "raw:/storage/emulated/0/Download/a.pdf");
        // The document comes first and the plain file second, so the assertion shows whether the
        // document stops the file that follows it.
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        new ArrayList<Uri>(Arrays.asList(download, Uri.fromFile(shared))));
        ReceiverP2PShareFileActivity activity = Robolectric.buildActivity(ReceiverP2PShareFileActivity.class, send)
                .setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clears whatever was started during setup, so the check below sees only the start made by
        // the direct call.
        shadowOf(app).clearNextStartedActivities();

        // Called directly, outside the screen's own flow, which in the first test stops at the
        // dialog.
        activity.getPathFromIntent(send);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // Exactly one path is expected: the raw document adds none, and the plain file is not
        // lost.
        assertEquals(Arrays.asList(shared.getAbsolutePath()), next.getStringArrayListExtra(
                "com.baidu.netdisA.p2pshare.WANT_TO_TRANSFER_FILE_LIST"));
    }
}

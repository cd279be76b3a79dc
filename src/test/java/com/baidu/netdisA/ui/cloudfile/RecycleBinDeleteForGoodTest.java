package com.baidu.netdisA.ui.cloudfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ServiceAnswers;
import com.baidu.netdisA.SignedInServerTest;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.service.NetdiskService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The recycle bin screen: two entries selected (one held, the other tapped) and deleted for good, or restored,
 * leave the server's bin, and the screen hears the end of the server's task: its progress dialog closes and it
 * says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinDeleteForGoodTest extends SignedInServerTest {

    private ServiceController<NetdiskService> service;

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            RunningApplication.end(service);
        }
    }

    /** Opens the bin with the user's two deleted files and selects both rows, as a user would (one held, one tapped). */
    private RecycleBinActivity binWithTwoSelected() throws Exception {
        RecycleBinActivity screen = binWithTwo();
        RecycleBinFragment bin = (RecycleBinFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("RecycleBinFragment");
        int first = bin.mListView.getHeaderViewsCount();
        longPress(shownRow(bin.mListView, first));
        tap(shownRow(bin.mListView, first + 1));
        assertEquals(2, bin.mListView.getCheckedItemCount());
        return screen;
    }

    /** Opens the bin with the user's two deleted files, their rows shown. */
    private RecycleBinActivity binWithTwo() throws Exception {
        RunningApplication.setServiceClass(Service.class);
        signIn("binkeeper");
        service = RunningApplication.bindScheduler();
        server.files().put(uid, "/a.txt", new byte[] {1});
        server.files().put(uid, "/b.txt", new byte[] {2});
        new CloudFileApi(bduss, uid).deleteFiles(Arrays.asList("/a.txt", "/b.txt"), 0, null);

        RecycleBinActivity screen = Robolectric.buildActivity(RecycleBinActivity.class).setup().get();
        assertEquals(1, ServiceAnswers.run(service, "com.baidu.netdisA.ACTION_GET_RECYCLE_BIN_FILE_LIST"));
        RecycleBinFragment bin = (RecycleBinFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("RecycleBinFragment");
        // the list's loader reloads at most every 400 ms of the main looper's clock: the rows are awaited
        for (int i = 0; i < 200 && (bin.mCursorAdapter == null || bin.mCursorAdapter.getCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(2, bin.mCursorAdapter.getCount());
        return screen;
    }

    /**
     * The server's task is done at once: the screen hears its end, which closes the progress dialog
     * (of this message) with this toast.
     */
    private void assertTheEndIsHeard(int message, int toast) throws Exception {
        String said = app.getString(toast);
        for (int i = 0; i < 300 && !said.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(said, ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_progress_message)).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void twoEntriesDeletedForGoodAreReportedDeleted() throws Exception {
        RecycleBinActivity screen = binWithTwoSelected();
        screen.findViewById(R.id.cloudfile_bottom_share_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first_btn).performClick();

        assertTheEndIsHeard(R.string.recycle_bin_deleting, R.string.cloudfile_recycle_bin_delete_success);
        assertEquals(0, new CloudFileApi(bduss, uid).countRecycleBin(0, 100));
    }

    @Test
    public void twoEntriesRestoredAreBackInTheirFolder() throws Exception {
        RecycleBinActivity screen = binWithTwoSelected();
        screen.findViewById(R.id.cloudfile_bottom_download_button).performClick();

        assertTheEndIsHeard(R.string.recycle_bin_restoring, R.string.cloudfile_recycle_bin_restore_success);
        assertEquals(0, new CloudFileApi(bduss, uid).countRecycleBin(0, 100));
        assertEquals(2, server.files().all(uid).size());
    }

    @Test
    public void aTapOnTheBinsBannerOffersNoFile() throws Exception {
        RecycleBinActivity screen = binWithTwo();
        View window = screen.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        // the renewal banner heads the list: a tap on it is no tap on a file's row
        tap(screen.findViewById(R.id.renewal_alert_layout));

        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}

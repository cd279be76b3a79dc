/*
 * Fills the offline-resources provider with one finished task and one running task, then opens
 * TransferListTabActivity on its offline tab. The test clears through the offline menu and
 * confirms the dialog, then drains the started service intents until the delete request shows up.
 * It expects that request to carry only the finished task's id.
 */
package com.baidu.netdisA.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.share.storage.db.OfflineResourceUris;
import com.baidu.netdisA.share.storage.db.OfflineResourcesProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The offline tab's menu clears the finished offline tasks: after the user confirms, the ids of
 * the finished ones (and only those) are sent to the server to be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineClearTest {

    /**
     * Used both for the sign-in and for the provider's URI, so the rows stored here are the ones
     * the screen reads.
     */
    private static final String BDUSS = "TESTBDUSS";

    private Application context;

    @Before
    public void setUp() throws Exception {
        AppBuildInfo.packageName = "com.baidu.netdisA";
        context = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = context;
        // With a plain Service class, the delete request is only recorded as a started intent,
        // which the test then inspects.
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn(BDUSS, "4242", "tester");
        // Registers the provider under this account's authority, so the inserts and the screen's
        // queries reach the same store.
        Robolectric.setupContentProvider(OfflineResourcesProvider.class, OfflineResourceUris.withBduss(BDUSS).getAuthority());
    }

    private void storeOfflineTask(String taskId, int status) {
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("status", status);
        values.put("task_type", 0);
        values.put("task_name", taskId + ".iso");
        // The server path comes from the id, so "901" gets "/docs/901.iso".
        values.put("server_url", "/docs/" + taskId + ".iso");
        assertNotNull(context.getContentResolver().insert(OfflineResourceUris.withBduss(BDUSS), values));
    }

    @Test
    public void confirmingTheClearSendsTheFinishedTasksToBeDeleted() throws Exception {
        // 0: finished, 1: still downloading.
        storeOfflineTask("901", 0);
        storeOfflineTask("902", 1);
        // The tab index extra opens the screen on the offline tab and not on its default one.
        Intent open = new Intent(context, TransferListTabActivity.class)
                .putExtra(TransferListTabActivity.EXTRA_TAB_INDEX_KEY, TransferListTabActivity.INDEX_OFFLINE_TAB);
        TransferListTabActivity activity = Robolectric.buildActivity(TransferListTabActivity.class, open)
                .setup().get();
        // Idling lets the fragment load the stored tasks before the menu acts on it.
        ShadowLooper.idleMainLooper();
        OfflineListFragment offline = (OfflineListFragment) activity.getCurrentFragment();

        // Position 4 is the clear entry; it shows a confirmation dialog and does not act at once.
        new OfflineMenuItemClickListener(offline).onItemClick(4);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.dialog_first_btn).performClick();

        Intent delete = null;
        // Polls for up to 100 × 20 ms = 2 s. Each round drains all started intents and keeps only
        // the delete one, so intents started before it do not hide it.
        for (int i = 0; i < 100 && delete == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Intent started;
            while ((started = shadowOf(context).getNextStartedService()) != null) {
                if ("com.baidu.netdisA.ACTION_DELETE_REST_TASK".equals(started.getAction())) {
                    delete = started;
                }
            }
        }
        assertNotNull(delete);
        // Only "901", stored with status 0, is sent; "902" with status 1 is left out.
        assertEquals(Collections.singletonList("901"),
                delete.getStringArrayListExtra("com.baidu.netdisA.EXTRA_REST_TASK_IDS"));
    }
}

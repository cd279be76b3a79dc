/*
 * Tests how RecycleBinFilePresenter handles results, without any server. In the clear test, the
 * intent the presenter starts is read back and its ResultReceiver taken from the extras; the
 * delete test builds a DeleteRecycleBinFilesReceiver directly. Each test then sends failure
 * answers (code 2) carrying an error under com.baidu.netdisA.ERROR and idles the main looper so
 * the receiver's handler runs. It checks which answers reach the view's callbacks, as collected in
 * clearResults and deleteResults, and which raise a toast.
 */
package com.baidu.netdisA.ui.cloudfile.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ui.cloudfile.view.IRecycleBinFileView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Clearing and deleting in the recycle bin: the clear request goes to the app service, and the
 * failure code each receiver passes as handled to the account error handler (353 for clear, 352
 * for delete) is not reported as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinFilePresenterTest {

    private Application app;

    private Activity activity;

    /**
     * Collects each errno passed to onClearBinFinished, in the order the calls arrive.
     */
    private final List<Integer> clearResults = new ArrayList<Integer>();

    /**
     * Collects each errno passed to onDeleteFilesFinished, in the order the calls arrive.
     */
    private final List<Integer> deleteResults = new ArrayList<Integer>();

    private final IRecycleBinFileView view = new IRecycleBinFileView() {
        @Override
        public void showDeleteProgressDialog() {
        }

        @Override
        public void registerReceiver() {
        }

        @Override
        public void onGetFilesFinished(int errno, int count) {
        }

        @Override
        public void onClearBinFinished(int errno) {
            clearResults.add(errno);
        }

        @Override
        public void showRestoreProgressDialog() {
        }

        @Override
        public void showRestoringDialog() {
        }

        @Override
        public void onRestoreFinished(int errno) {
        }

        @Override
        public void onDeleteFilesFinished(int errno) {
            deleteResults.add(errno);
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    };

    private RecycleBinFilePresenter presenter;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        activity = Robolectric.buildActivity(Activity.class).create().get();
        // Clears the starts recorded so far, so that getNextStartedService returns the clear
        // request itself.
        shadowOf(app).clearStartedServices();
    }

    /**
     * Builds a bundle that holds only the error code, under the same key both tests send.
     */
    private static Bundle error(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("com.baidu.netdisA.ERROR", code);
        return bundle;
    }

    @Test
    public void clearingTheBinAsksTheServiceAndReportsOnlyRealFailures() {
        // the receiver holds the presenter weakly: the test keeps it, as the screen does
        presenter = new RecycleBinFilePresenter(view);
        // clearBin starts the service with an intent rather than answering itself, so the intent
        // and its receiver are read back from shadowOf(app).
        presenter.clearBin();

        Intent clear = shadowOf(app).getNextStartedService();
        assertNotNull(clear);
        assertEquals("com.baidu.netdisA.ACTION_CLEAR_RECYCLE_BIN", clear.getAction());
        assertEquals("TESTBDUSS", clear.getStringExtra("com.baidu.netdisA.extra.BDUSS"));
        ResultReceiver receiver = clear.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");

        // With error 353, clearResults stays empty. With 31066, the view gets exactly one call,
        // and its errno is 2: the answer code, not the server's error.
        receiver.send(2, error(353));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, clearResults.size());

        receiver.send(2, error(31066));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clearResults.size());
        assertEquals(Integer.valueOf(2), clearResults.get(0));
    }

    @Test
    public void aFailedDeleteIsToldUnlessItsCodeIsAccountedFor() {
        RecycleBinFilePresenter presenter = new RecycleBinFilePresenter(view);
        ResultReceiver receiver = new RecycleBinFilePresenter.DeleteRecycleBinFilesReceiver(presenter,
                new Handler(Looper.getMainLooper()));

        // Unlike clearing, the delete receiver still calls onDeleteFilesFinished for 352, giving a
        // count of 1, but no toast is shown.
        receiver.send(2, error(352));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, deleteResults.size());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Error 111 is shown to the user as the list_file_task_exist toast.
        receiver.send(2, error(111));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, deleteResults.size());
        assertEquals(app.getString(R.string.list_file_task_exist), ShadowToast.getTextOfLatestToast());
    }
}

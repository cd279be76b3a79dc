/*
 * Drives OfflineResourcesPresenter with a view that records each stopped progress id and every
 * error, int and String alike, into one list. The first test opens a task by its id "7731" with an
 * empty path, expects an ACTION_QUERY_REST_TASKS request listing only that id, answers it with
 * result code 2 and error 36013, and expects progress 4 to stop and error -1000 to be shown. The
 * second registers a loader under id 113 first, so that
 * OfflineFileLoaderCallbacks.handleCursor(null) can be seen to report one error and remove that
 * loader.
 */
package com.baidu.netdisA.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.RunningApplication;
import com.baidu.netdisA.ui.view.IOfflineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening a finished offline download that has neither file id nor server path: the task is
 * looked up by its id (ACTION_QUERY_REST_TASKS), and a failed lookup ends the progress with an
 * error.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineResourcesPresenterTest {

    private Application app;

    /**
     * A FragmentActivity, because the presenter and the second test need its support
     * LoaderManager.
     */
    private FragmentActivity activity;

    private final List<Integer> stopped = new ArrayList<Integer>();

    private final List<Object> errors = new ArrayList<Object>();

    /**
     * Both showError overloads append to errors, so 653 and 678 count int and String errors alike;
     * isDestroying always answers false.
     */
    private final IOfflineView<Object> view = new IOfflineView<Object>() {
        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public void startProgress(int resId) {
        }

        @Override
        public void stopProgress(int resId) {
            stopped.add(resId);
        }

        @Override
        public void showError(int resId) {
            errors.add(resId);
        }

        @Override
        public void showError(String msg) {
            errors.add(msg);
        }

        @Override
        public void showSuccess(int resId) {
        }

        @Override
        public void showSuccess(String msg) {
        }

        @Override
        public boolean isDestroying() {
            return false;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Clears services started during setup, so the first one found is the presenter's request.
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void aTaskWithoutFileIsLookedUpByItsId() {
        OfflineResourcesPresenter presenter = new OfflineResourcesPresenter(view, activity.getSupportLoaderManager());

        // The empty string is passed for the path, so the presenter has only the task id to go on.
        presenter.openFile("7731", "", "0", 1);

        Intent query = shadowOf(app).getNextStartedService();
        assertNotNull(query);
        assertEquals("com.baidu.netdisA.ACTION_QUERY_REST_TASKS", query.getAction());
        ArrayList<String> ids = query.getStringArrayListExtra("com.baidu.netdisA.EXTRA_REST_TASK_IDS");
        // Exactly one id, the one passed to openFile.
        assertEquals(1, ids.size());
        assertEquals("7731", ids.get(0));

        Bundle failure = new Bundle();
        failure.putInt("com.baidu.netdisA.ERROR", 36013);
        ResultReceiver receiver = query.getParcelableExtra("com.baidu.netdisA.extra.RESULT_RECEIVER");
        // Result code 2 with the ERROR extra, answered through the receiver the request carried.
        receiver.send(2, failure);
        // Runs what the receiver posted to the main looper before the view's lists are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first stopped id and the first error are checked.
        assertEquals(Integer.valueOf(4), stopped.get(0));
        assertEquals(Integer.valueOf(-1000), errors.get(0));
    }

    @Test
    public void aCloudFileThatIsNotFoundEndsItsLookup() {
        LoaderManager loaders = activity.getSupportLoaderManager();
        OfflineResourcesPresenter presenter = new OfflineResourcesPresenter(view, loaders);
        // the lookup by server path that FileInfoLoaderCallbacks starts as loader 113
        loaders.initLoader(113, null, new LoaderManager.LoaderCallbacks<Object>() {
            @Override
            public Loader<Object> onCreateLoader(int id, Bundle args) {
                return new Loader<Object>(activity);
            }

            @Override
            public void onLoadFinished(Loader<Object> loader, Object data) {
            }

            @Override
            public void onLoaderReset(Loader<Object> loader) {
            }
        });

        // A null cursor is passed in as the answer to the lookup by path "/a.txt".
        new OfflineFileLoaderCallbacks(presenter, "/a.txt", 5L).handleCursor(null);

        assertEquals(1, errors.size());
        // handleCursor must have destroyed loader 113 as well as reporting one error.
        assertNull(loaders.getLoader(113));
    }
}

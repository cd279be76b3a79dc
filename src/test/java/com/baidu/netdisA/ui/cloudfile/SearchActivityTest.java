package com.baidu.netdisA.ui.cloudfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.RunningApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Searching the cloud files from SearchActivity: the typed keyword goes to the search job and into
 * the local history; clearing the box hides the result bar again.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private Application app;

    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        BaseApplication.appContext = app;
        // The requests the screen sends are started as intents for the app service.
        RunningApplication.setServiceClass(Service.class);
        RunningApplication.signIn("TESTBDUSS", "4242", "tester");
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void aKeywordIsSearchedAndKeptInTheHistory() {
        activity.mSearchBox.setText("  report  ");

        activity.startQuery();

        Intent search = nextRequest();
        assertNotNull(search);
        assertEquals("com.baidu.netdisA.ACTION_SEARCH", search.getAction());
        assertEquals("report", search.getStringExtra("com.baidu.netdisA.EXTRA_FILE_NAME"));
        assertEquals(1, search.getIntExtra("com.baidu.netdisA.EXTRA_TASK_TYPE", -1));
        Cursor history = activity.querySearchHistory(null);
        assertTrue(history.moveToFirst());
        assertEquals("report", history.getString(history.getColumnIndex("SearchedText")));
        history.close();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result_layout).getVisibility());

        activity.mSearchBox.setText("");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.search_result_layout).getVisibility());
    }

    @Test
    public void anEmptyKeywordSendsNothing() {
        activity.mSearchBox.setText("   ");

        activity.startQuery();

        assertEquals(null, nextRequest());
    }

    /** The next request the screen started; a user-info request (the Me tab asks for one when it refreshes) left by an earlier screen of the run is not this one's. */
    private Intent nextRequest() {
        Intent request = shadowOf(app).getNextStartedService();
        while (request != null && "com.baidu.netdisA.ACTION_GET_SELFINFO".equals(request.getAction())) {
            request = shadowOf(app).getNextStartedService();
        }
        return request;
    }
}

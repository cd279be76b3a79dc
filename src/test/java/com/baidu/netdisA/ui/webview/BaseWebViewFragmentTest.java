/*
 * Builds the web page fragment through WebViewFragmentBuilder with a recording IUrlLoadable and a
 * recording callback, hands it its start url in the extra_url argument, and attaches it to an
 * activity. Loads never touch a real web view; they only add to a list, so the tests count them.
 * One test checks the first load and the view's link back to its fragment, one the empty view on
 * failure and the reload on refresh, and one that pager visibility reaches onPageFinish.
 */
package com.baidu.netdisA.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.netdisA.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The web page fragment as the builder puts it together: the start url from the arguments goes
 * to the IUrlLoadable once the view exists, a failed page shows the empty view, and refresh after
 * a failure loads the start url again; pager visibility reaches the callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseWebViewFragmentTest {

    /**
     * Every url the fragment asks to load, in order; two entries mean one reload.
     */
    private final List<String> loads = new ArrayList<String>();
    /**
     * Callback events as "visible:<flag>" or "refresh".
     */
    private final List<String> callbacks = new ArrayList<String>();
    private BaseWebViewFragment fragment;

    @Before
    public void setUp() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new WebViewFragmentBuilder()
                .setWebViewClient(new BaseWebViewClient(activity, null))
                .setWebChromeClient(new WebViewClientFactory())
                .setLoadable(new IUrlLoadable() {
                    @Override
                    public void loadUrl(BaseWebViewFragment target, String url) {
                        // Only records the url, so nothing is fetched.
                        loads.add(url);
                    }
                })
                .setCallback(new WebViewCallbackAdapter() {
                    @Override
                    public void onPageFinish(BaseWebViewFragment f, boolean active) {
                        // The pager visibility flag arrives here as active, recorded so the last
                        // test can find both values.
                        callbacks.add("visible:" + active);
                    }

                    @Override
                    public void onRefresh() {
                        callbacks.add("refresh");
                    }
                })
                .build();
        Bundle args = new Bundle();
        // The fragment reads this key once its view exists and hands the value to the loader.
        args.putString("extra_url", "http://127.0.0.1/page.html");
        fragment.setArguments(args);
        // The commit is only queued; executePendingTransactions runs it now so the view is
        // created, and idling the looper runs the work it posts, such as the first load.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startUrlGoesToTheLoaderAndTheViewKnowsItsFragment() {
        // Exactly one load came from attaching the fragment.
        assertEquals(1, loads.size());
        assertEquals("http://127.0.0.1/page.html", loads.get(0));
        assertSame(fragment, fragment.getWebView().getWebViewFragment());
        // With nothing loaded by a real web view there is no history, so back is not consumed.
        assertFalse(fragment.goBack());
    }

    @Test
    public void failedPageShowsEmptyViewAndRefreshLoadsAgain() {
        // A failure shows the empty view and makes the web view INVISIBLE, not GONE.
        fragment.setError(true);
        assertTrue(fragment.isError());
        assertEquals(View.VISIBLE, fragment.getEmptyView().getVisibility());
        assertEquals(View.INVISIBLE, fragment.getWebView().getVisibility());

        // Refresh after a failure loads the start url again (1 to 2 loads) and reports onRefresh.
        fragment.refresh();
        assertEquals(2, loads.size());
        assertTrue(callbacks.contains("refresh"));

        fragment.setError(false);
        // Clearing the error hides the empty view with GONE.
        assertEquals(View.GONE, fragment.getEmptyView().getVisibility());
        assertEquals(View.VISIBLE, fragment.getWebView().getVisibility());
    }

    @Test
    public void pagerVisibilityReachesTheCallback() {
        // Both values are sent in turn, so each must reach the callback.
        fragment.setUserVisibleHint(true);
        fragment.setUserVisibleHint(false);
        assertTrue(callbacks.contains("visible:true"));
        assertTrue(callbacks.contains("visible:false"));
    }
}

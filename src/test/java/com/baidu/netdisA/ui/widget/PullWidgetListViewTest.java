/*
 * Checks the pull-to-refresh list: a long downward drag and release starts one refresh and calls
 * both the refresh and pull-down listeners, a short drag or a list with refreshing off does
 * nothing, and the load-more footer calls onPullUp only while loading more is allowed. The list
 * holds three items and is measured and laid out at 480 by 800, so drag distances mean real
 * pixels. The last test checks that check-all leaves the header row unchecked.
 */
package com.baidu.netdisA.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pull-to-refresh list: a pull past the header's height and a release start a refresh and
 * call both listeners; a short pull does not; the load-more footer hands a tap to onPullUp only
 * while there is more to load.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullWidgetListViewTest {

    /**
     * Built fresh for each test, with counters reset since each test gets a new instance.
     */
    private PullWidgetListView listView;
    private int refreshCount;
    private int pullDownCount;
    private int pullUpCount;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        listView = new PullWidgetListView(activity);
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        activity.setContentView(listView);
        // Without a measured and laid-out size the list has no header height to compare a pull
        // against.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        listView.setOnRefreshListener(new PullWidgetListView.IOnPullDownListener() {
            @Override
            public void onRefresh() {
                refreshCount++;
            }
        });
        listView.setOnPullListener(new PullWidgetListView.IPullListener() {
            @Override
            public void onPullDown() {
                pullDownCount++;
            }

            @Override
            public void onPullUp() {
                pullUpCount++;
            }
        });
    }

    /**
     * Sends down at fromY, a move to the midpoint, a move to toY and up at toY, all at x 100 and
     * 10 ms apart; drag(10, 790) passes 10, 400, 790.
     */
    private void drag(int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        listView.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        listView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        listView.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void longPullRefreshesUntilComplete() {
        // A 780 px pull, far past the header's height.
        drag(10, 790);
        assertTrue(listView.isRefreshing());
        assertEquals(1, refreshCount);
        assertEquals(1, pullDownCount);

        // A second pull while refreshing starts nothing.
        drag(10, 790);
        // The second drag starts no refresh while one is running.
        assertEquals(1, refreshCount);

        // Ends the refresh so the list can refresh again.
        listView.onRefreshComplete(false);
        assertFalse(listView.isRefreshing());
    }

    @Test
    public void shortPullDoesNotRefresh() {
        // A 2 px pull stays short of the header's height.
        drag(10, 12);
        assertFalse(listView.isRefreshing());
        assertEquals(0, refreshCount);
        assertEquals(0, pullDownCount);
    }

    @Test
    public void refreshableOffIgnoresPulls() {
        // With refreshing off even the 780 px pull is ignored.
        listView.setIsRefreshable(false);
        drag(10, 790);
        assertFalse(listView.isRefreshing());
        assertEquals(0, refreshCount);
    }

    @Test
    public void loadMoreFooterCallsPullUpOnlyWhileMoreIsLeft() {
        listView.showLoadMoreFooter();
        // After showing the footer, setLoadMoreFinished(true) leaves the list able to load more.
        listView.setLoadMoreFinished(true);
        assertTrue(listView.canLoadMore());
        // The footer is the adapter's last position, after the three items.
        View footer = listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView);
        footer.performClick();
        assertEquals(1, pullUpCount);

        // While loading more the footer tap is ignored, so the count stays at 1.
        listView.setLoadingMore();
        assertFalse(listView.canLoadMore());
        footer.performClick();
        assertEquals(1, pullUpCount);

        // setLoadMoreFinished(false) also blocks loading more.
        listView.setLoadMoreFinished(false);
        assertFalse(listView.canLoadMore());
    }

    @Test
    public void allItemsCheckedSkipsHeaderRow() {
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAllItemChecked(true);
        // Position 0 is the header row and stays unchecked; the three items are checked.
        assertFalse(listView.isItemChecked(0));
        assertEquals(3, listView.getCheckedItemCount());
        // Position 1 is the first item; unchecking it brings the count from 3 to 2.
        listView.clearCurrentItemChecked(1);
        assertFalse(listView.hasCheckId(1));
        assertEquals(2, listView.getCheckedItemCount());
    }
}

/*
 * Builds pull-to-refresh on ListViewEx. A header inflated from a layout is hidden by a negative
 * top padding equal to its measured height, and onTouchEvent brings it into view by shrinking that
 * padding as the finger moves down while the list is at its top. The state field (DONE,
 * PULL_DOWN_REFRESH, RELEASE_TO_REFRESH, REFRESHING) drives the tip text, the circle and the
 * spinner through changeHeaderViewByState, and callers end a refresh with onRefreshComplete. The
 * list is its own scroll listener and forwards each event to any listener set from outside, using
 * the callbacks to track the top row and to ask for the next page.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-down refresh header as its first header view and an optional load-more
 * footer. Pulling the list down past the header's height and letting go starts a refresh: the
 * header shows the spinner and the IOnPullDownListener and IPullListener.onPullDown are called
 * until onRefreshComplete. Scrolling to the bottom while the footer offers more, or pulling up
 * there, calls IPullListener.onPullUp.
 */
public class PullWidgetListView extends ListViewEx implements AbsListView.OnScrollListener {

    /**
     * Finger travel is divided by this before it moves the refresh header.
     */
    private static final int RATIO = 2;

    /**
     * Header states. DONE is the resting state with the header hidden. RELEASE_TO_REFRESH means
     * the pull has reached the header's full height, so lifting the finger starts a refresh.
     */
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int PULL_DOWN_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    public interface IPullListener {
        void onPullDown();

        void onPullUp();
    }

    public interface IOnPullDownListener {
        void onRefresh();
    }

    /**
     * Gets onPullDown for each refresh started by a pull, and onPullUp when scrolling stops at the
     * end while more can load.
     */
    IPullListener mPullListener;
    private IOnPullDownListener mRefreshListener;
    /**
     * Set through setOnScrollListener; the list itself stays the registered scroll listener and
     * passes each event on to this one.
     */
    private AbsListView.OnScrollListener mOuterScrollListener;

    private LinearLayout mHeadView;
    private TextView mTipsTextView;
    private TextView mLastUpdatedTextView;
    private RotateImageView mProgressBar;
    private PullDownCircleProgressBar mCircleProgress;
    /**
     * Measured once in init. The hidden top padding, the release threshold and the circle's
     * percentage all depend on it.
     */
    private int mHeadContentHeight;

    private PullDownFooterView mFooterView;
    private boolean mHasMore;

    private int mState = DONE;
    /**
     * True once a start Y has been taken for the current gesture; only then do moves pull the
     * header.
     */
    private boolean mIsRecorded;
    private int mStartY;
    /**
     * First visible position reported by onScroll. A pull can only begin when it is 0, with the
     * header row at the top.
     */
    private int mFirstItemIndex;
    private boolean mIsRefreshable = true;
    private boolean mIsShowUpdateTime = true;
    private String mKeyOfRefreshTime;

    public PullWidgetListView(Context context) {
        super(context);
        init(context);
    }

    public PullWidgetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullWidgetListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeadView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
        mCircleProgress = (PullDownCircleProgressBar) mHeadView.findViewById(R.id.pull_down_circle_circle);
        mProgressBar = (RotateImageView) mHeadView.findViewById(R.id.head_rotate_imageview);
        mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
        mLastUpdatedTextView = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
        // Measuring before layout gives the header's height at once. A top padding of minus that
        // height pushes it fully above the list.
        measureView(mHeadView);
        mHeadContentHeight = mHeadView.getMeasuredHeight();
        mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
        // Added as a non-selectable header, so it sits at position 0 above every adapter row.
        addHeaderView(mHeadView, null, false);
        // super is called because this class's setOnScrollListener only stores the outer listener.
        super.setOnScrollListener(this);
        mState = DONE;
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        // The height is exact only when the params give a positive height; otherwise it is
        // unspecified, so the header reports its natural height.
        int childHeightSpec = p.height > 0 ? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * The list's adapter; a subclass may expect its own kind of adapter here.
     */
    public void setAdapter(BaseAdapter adapter) {
        // The cast selects the superclass's ListAdapter overload.
        super.setAdapter((ListAdapter) adapter);
    }

    public void setOnPullListener(IPullListener listener) {
        mPullListener = listener;
    }

    public void setOnRefreshListener(IOnPullDownListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOuterScrollListener = listener;
    }

    public void setIsRefreshable(boolean refreshable) {
        mIsRefreshable = refreshable;
    }

    public void setIsShowUpdateTime(boolean show) {
        mIsShowUpdateTime = show;
        setVisible(mLastUpdatedTextView, show);
    }

    /**
     * PersonalConfigStore key under which the time of the last completed refresh is kept; empty turns the
     * time off.
     */
    public void setKeyOfRefreshCompleteTime(String key) {
        // Read on each ACTION_DOWN and written on each successful onRefreshComplete.
        mKeyOfRefreshTime = key;
    }

    public boolean isRefreshing() {
        return mState == REFRESHING;
    }

    /**
     * Shows the refreshing header without a pull, e.g. for the first load.
     */
    public void showHeaderRefreshing() {
        // Goes straight to REFRESHING, showing the full header and spinner; no listener is called.
        mState = REFRESHING;
        changeHeaderViewByState();
    }

    /**
     * Hides the refreshing header; a successful refresh also records the time.
     */
    public void onRefreshComplete(boolean success) {
        if (success) {
            // Stored as formatted text in the default locale, and shown as it is on the next
            // ACTION_DOWN.
            saveUpdateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
        }
        // DONE hides the header and stops the spinner whether or not the refresh succeeded.
        mState = DONE;
        changeHeaderViewByState();
    }

    public void onRefreshComplete() {
        onRefreshComplete(true);
    }

    /**
     * Adds the load-more footer; it is shown while setLoadMoreFinished says there is more.
     */
    public void showLoadMoreFooter() {
        // Only the first call adds the footer, and it stays hidden until
        // setLoadMoreFinished(true).
        if (mFooterView == null) {
            mFooterView = new PullDownFooterView(getContext());
            mFooterView.setOnFooterViewClickListener(new PullUpFooterClickListener(this));
            addFooterView(mFooterView, null, false);
            mFooterView.setVisibility(GONE);
        }
    }

    /**
     * @param hasMore true when another page can be loaded: the footer offers "more"
     */
    public void setLoadMoreFinished(boolean hasMore) {
        mHasMore = hasMore;
        if (mFooterView != null) {
            // Resets the footer to idle first, so a spinner left by setLoadingMore is cleared when
            // the page arrives.
            mFooterView.showFooterRefreshMore();
            mFooterView.setVisibility(hasMore ? VISIBLE : GONE);
        }
    }

    /**
     * True while the footer offers another page and none is loading.
     */
    public boolean canLoadMore() {
        return mHasMore && mFooterView != null && !mFooterView.isRefreshing();
    }

    /**
     * The footer shows that the next page is loading.
     */
    public void setLoadingMore() {
        if (mFooterView != null) {
            mFooterView.showFooterRefreshing();
        }
    }

    /**
     * Forgets a pull under way, e.g. when the screen is paused in the middle of one.
     */
    public void resetScrollState() {
        mIsRecorded = false;
        // A running refresh is kept; any other state drops back to DONE and hides the header, and
        // the next gesture must record a new start point.
        if (mState != REFRESHING) {
            mState = DONE;
            changeHeaderViewByState();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With refresh off, the touch skips the pull logic, but the list still handles every event
        // itself.
        if (mIsRefreshable) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordStartY(event);
                    initLastUpdateTime();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Also recorded on MOVE, because a gesture that began below the top only
                    // starts a pull once scrolling brings position 0 into view.
                    recordStartY(event);
                    handleActionMove((int) event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handleActionUp();
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void recordStartY(MotionEvent event) {
        // Only the first qualifying event of a gesture sets mStartY; handleActionUp clears the
        // flag for the next gesture.
        if (mFirstItemIndex == 0 && !mIsRecorded) {
            mIsRecorded = true;
            mStartY = (int) event.getY();
        }
    }

    private void handleActionMove(int y) {
        if (mState == REFRESHING || !mIsRecorded) {
            return;
        }
        // The header moves at half the finger's speed, so a 200 px drag gives pulled = 100.
        int pulled = (y - mStartY) / RATIO;
        // Moving back to or above the start point returns to DONE, which hides the header again.
        if (pulled <= 0) {
            if (mState != DONE) {
                mState = DONE;
                changeHeaderViewByState();
            }
            return;
        }
        // Keeps the list at its top while the header is being pulled.
        setSelection(0);
        // Percentage of the header height pulled. For example, pulled 60 with a 120 px header
        // gives 50. Past the full height the value exceeds 100 and the circle clamps it, and a
        // zero height counts as full.
        setCircleProgress(mHeadContentHeight > 0 ? pulled * 100 / mHeadContentHeight : 100);
        int newState = pulled >= mHeadContentHeight ? RELEASE_TO_REFRESH : PULL_DOWN_REFRESH;
        if (newState != mState) {
            mState = newState;
            changeHeaderViewByState();
        }
        // Padding runs from minus the height up to zero at the threshold and past zero beyond it.
        // With pulled 60 and a 120 px header it is -60, so half the header shows.
        mHeadView.setPadding(0, pulled - mHeadContentHeight, 0, 0);
    }

    private void handleActionUp() {
        // Letting go before the threshold cancels and letting go after it refreshes. REFRESHING
        // and DONE are left as they are.
        if (mState == PULL_DOWN_REFRESH) {
            mState = DONE;
            changeHeaderViewByState();
        } else if (mState == RELEASE_TO_REFRESH) {
            mState = REFRESHING;
            changeHeaderViewByState();
            // The state is set before the listeners run, so isRefreshing is already true inside
            // them.
            onRefresh();
        }
        mIsRecorded = false;
    }

    /**
     * Both listeners get the same event, the refresh listener first.
     */
    private void onRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
        if (mPullListener != null) {
            mPullListener.onPullDown();
        }
    }

    private void changeHeaderViewByState() {
        switch (mState) {
            case RELEASE_TO_REFRESH:
                setTips(R.string.list_release_refresh);
                break;
            case PULL_DOWN_REFRESH:
                setTips(R.string.list_pull_down);
                break;
            case REFRESHING:
                // Zero padding shows the whole header, fixed in place while the refresh runs.
                mHeadView.setPadding(0, 0, 0, 0);
                setVisible(mCircleProgress, false);
                setVisible(mProgressBar, true);
                if (mProgressBar != null) {
                    mProgressBar.startRotate();
                }
                setTips(R.string.list_refreshing);
                break;
            case DONE:
            default:
                mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
                if (mProgressBar != null) {
                    mProgressBar.stopRotate();
                }
                setVisible(mProgressBar, false);
                setTips(R.string.list_pull_down);
                break;
        }
    }

    private void setCircleProgress(int progress) {
        if (mCircleProgress != null) {
            // Each pull step shows the circle and hides the spinner, the reverse of REFRESHING.
            setVisible(mProgressBar, false);
            mCircleProgress.setVisibility(VISIBLE);
            mCircleProgress.setMainProgress(progress);
        }
    }

    private void setTips(int resId) {
        if (mTipsTextView != null) {
            mTipsTextView.setText(resId);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void initLastUpdateTime() {
        // Nothing is read when there is no view, the time display is off, or no key was set.
        if (mLastUpdatedTextView == null || !mIsShowUpdateTime || TextUtils.isEmpty(mKeyOfRefreshTime)) {
            return;
        }
        if (PersonalConfigStore.getInstance().hasKey(mKeyOfRefreshTime)) {
            String prevTime = PersonalConfigStore.getInstance().getString(mKeyOfRefreshTime);
            // The stored text fills the placeholder of the list_last_update_time format string.
            mLastUpdatedTextView.setText(String.format(getResources().getString(R.string.list_last_update_time), prevTime));
        } else {
            mLastUpdatedTextView.setText(R.string.list_no_last_update_time);
        }
    }

    private void saveUpdateTime(String time) {
        if (TextUtils.isEmpty(mKeyOfRefreshTime)) {
            return;
        }
        PersonalConfigStore.getInstance().putString(mKeyOfRefreshTime, time);
        PersonalConfigStore.getInstance().commit();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Used by recordStartY, so a pull can begin only when the first visible position is 0.
        mFirstItemIndex = firstVisibleItem;
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reaching the end while the footer offers more loads the next page.
        if (scrollState == SCROLL_STATE_IDLE && canLoadMore() && getLastVisiblePosition() == getCount() - 1) {
            // The footer is not switched to its loading look here; a caller can do that with
            // setLoadingMore.
            if (mPullListener != null) {
                mPullListener.onPullUp();
            }
        }
        // The outer listener is called for every state change, after the load-more check.
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}

/*
 * An ExpandableListView with two extra features: a pull-to-refresh row added as a list header, and
 * a sticky group header view drawn over the top of the list. onTouchEvent drives the pull state
 * machine (DONE, PULL_DOWN_REFRESH, RELEASE_To_REFRESH, REFRESHING) through startYRecored,
 * handleActionMove and handleActionUp, which call the IPullListener; the host must later call
 * onRefreshComplete to leave REFRESHING. Scrolling and layout pass the first visible packed
 * position to configureHeaderView, which sets the sticky header's offset and alpha, and
 * dispatchDraw paints it. The adapter given to setAdapter must implement both
 * ExpandableListAdapter and StickHeaderAdapter, since it is cast and the group callbacks keep its
 * stored expand status in step.
 */
package com.baidu.netdisA.ui.personalpage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CalendarUtils;
import com.baidu.netdisA.ui.widget.PullDownCircleProgressBar;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.util.ToastHelper;

public class StickHeadExpandListView extends ExpandableListView
        implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener {

    private static final String TAG = StickHeadExpandListView.class.getSimpleName();

    /**
     * Finger travel is divided by this before it moves the pull row, so a 200 px drag shifts the
     * row by 100 px.
     */
    private final static int RATIO = 2;

    /**
     * States of the pull-to-refresh row, kept in mState; DONE is the idle state with the row
     * hidden above the list.
     */
    private final static int RELEASE_To_REFRESH = 0;
    private final static int PULL_DOWN_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int DONE = 3;

    /**
     * Full opacity passed to configureTreeHeader; the HEADER_STATUS_BOTTOM case scales it down as
     * the sticky header is pushed off.
     */
    private static final int MAX_ALPHA = 255;

    /**
     * states of the sticky group header
     */
    private static final int HEADER_STATUS_HIDDEN = 0;
    /**
     * TOP pins the sticky header at y 0; BOTTOM is chosen when the first visible row ends a group,
     * so the next group can push the header upward.
     */
    private static final int HEADER_STATUS_TOP = 1;
    private static final int HEADER_STATUS_BOTTOM = 2;

    /**
     * Current pull state; init starts it at DONE, and it leaves REFRESHING only through
     * onRefreshComplete.
     */
    private int mState;

    /**
     * True once mStartY holds the start of a pull; set by startYRecored only while the list is at
     * its top, cleared on finger up.
     */
    private boolean mIsRecored;

    /**
     * Measured height of the pull row. A top padding of minus this value hides the row, and a
     * scaled drag of this many pixels reaches RELEASE_To_REFRESH.
     */
    private int mHeadContentHeight;

    private int mStartY;

    private RotateAnimation mAnimation;
    private RotateAnimation mReverseAnimation;

    private TextView mTipsTextview;

    private RotateImageView mProgressBar;

    /**
     * mIsPullUpEnable gates loading more at the bottom, mIsPullDownEable gates the pull row;
     * setIsRefreshable and setOnPullDownRefreshEnabled both write the latter.
     */
    private boolean mIsPullUpEnable;
    private boolean mIsPullDownEable;

    private StickHeadExpandListView.IPullListener mPullListener;

    /**
     * 是否回推
     */
    private boolean mIsBack;

    /**
     * 是否可以上推
     */
    private boolean mIsPullUpReady;

    /**
     * Set by onScroll while the last adapter item is visible; an upward drag while it holds arms a
     * pull-up.
     */
    private boolean mIsReachBottom;

    /**
     * Pull-to-refresh row added as the first list header; its top padding decides how much of it
     * shows.
     */
    private LinearLayout mHeadView;

    private TextView mLastUpdatedTextView;

    /**
     * Shows pull progress as a percentage while pulling; hidden once refreshing starts and the
     * rotating image takes over.
     */
    private PullDownCircleProgressBar mCirclePorgress;

    /**
     * Status values the adapter stores through onHeadViewClick and returns from
     * getHeadViewClickStatus.
     */
    public static final int GROUP_COLLAPSE    = 0;
    public static final int GROUP_EXPAND      = 1;

    /**
     * Sticky group header from setHeaderView. It is never added as a child: onMeasure measures it,
     * onLayout and configureHeaderView lay it out, and dispatchDraw draws it.
     */
    private View mHeaderView;

    /**
     * the current first visible item index
     */
    private int mFirstItemIndex;

    /**
     * the header view's height
     */
    private int mHeaderViewHeight;

    /**
     * the header view's width
     */
    private int mHeaderViewWidth;

    /**
     * the last header state
     */
    private int mGroupState = -1;

    /**
     * the current group position
     */
    private int mCurrentGroupPosition;

    /**
     * indicate this expandablelistview sticks a group header view to top
     */
    private boolean mHeaderViewVisible;

    /**
     * indicate the downX position of list view
     */
    private float mDownX;

    /**
     * indicate the downY position of list view
     */
    private float mDownY;

    /**
     * Set by dispatchDraw when the sticky header was painted in the last frame, so touches count
     * as header hits only while it is on screen.
     */
    private boolean mIsHeaderViewDraw;

    /**
     * Set when the current gesture started inside the drawn sticky header.
     */
    private boolean mIsHeaderViewTouchDown;

    /**
     * The same object as the ExpandableListAdapter, held under the sticky-header interface; null
     * until setAdapter(ExpandableListAdapter) runs.
     */
    private StickHeadExpandListView.StickHeaderAdapter mAdapter;

    /**
     * When false, group 0 gets no sticky header drawn and clicks on it neither expand nor collapse
     * it.
     */
    private boolean mIsFirstAndLastGroupEnabled;

    /**
     * PersonalConfigStore key for the last refresh time. A null or empty key turns off both saving and
     * showing the time.
     */
    public String mKeyOfRefreshTime;

    /**
     * Host callbacks. onPullDown fires when a pull is released past the threshold; onPullUp fires
     * when an upward drag at the bottom ends and the network is connected.
     */
    public interface IPullListener {

        void onPullDown();

        void onPullUp();
    };

    /**
     * Each constructor registers this view as its own scroll and group listener before init builds
     * the pull row.
     */
    public StickHeadExpandListView(Context context) {
        super(context);
        registerListener();
        init(context);
    }

    public StickHeadExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerListener();
        init(context);
    }

    public StickHeadExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerListener();
        init(context);
    }

    /**
     * Applies the visuals for mState to the pull row. REFRESHING pins the row fully open with zero
     * padding and spins the rotating image; DONE hides the row again with negative top padding. In
     * the two pulling states, handleActionMove sets the padding.
     */
    private void changeHeaderViewByState() {
        switch (mState) {
        case RELEASE_To_REFRESH:
            mProgressBar.setVisibility(View.GONE);
            mProgressBar.stopRotate();

            mTipsTextview.setVisibility(View.VISIBLE);
            mLastUpdatedTextView.setVisibility(View.VISIBLE);

            mTipsTextview.setText(getStringByRes(R.string.list_release_refresh));

            break;
        case PULL_DOWN_REFRESH:

            mProgressBar.setVisibility(View.GONE);
            mProgressBar.stopRotate();

            mTipsTextview.setVisibility(View.VISIBLE);
            mLastUpdatedTextView.setVisibility(View.VISIBLE);

            if (mIsBack) {
                mIsBack = false;
                mTipsTextview.setText(getStringByRes(R.string.list_pull_down));

            } else {
                mTipsTextview.setText(getStringByRes(R.string.list_pull_down));
            }

            break;
        case REFRESHING:
            mHeadView.setPadding(0, 0, 0, 0);
            mCirclePorgress.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.startRotate();

            mTipsTextview.setText(getStringByRes(R.string.list_refreshing));
            mLastUpdatedTextView.setVisibility(View.VISIBLE);

            break;
        case DONE:
            // Padding of minus the content height slides the row out of view above the list.
            mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
            mProgressBar.setVisibility(View.GONE);
            mProgressBar.stopRotate();

            mTipsTextview.setText(getStringByRes(R.string.list_pull_down));
            mLastUpdatedTextView.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    private String getStringByRes(int resId) {
        String res = getResources().getString(resId);
        return res;
    }

    /**
     * Maps a packed position to a sticky-header state. Both -1 means no list position and gives
     * -1. A row that is the last child of its group gives BOTTOM. For a group row (child -1), a
     * group with no children also gives BOTTOM, because that test comes first; otherwise a
     * collapsed group gives HIDDEN and an expanded one gives TOP.
     */
    private int getTreeHeaderState(int groupPosition, int childPosition) {
        if ((-1 == groupPosition) && (-1 == childPosition)) {
            return -1;
        } else if (childPosition == (((ExpandableListAdapter) mAdapter).getChildrenCount(groupPosition) - 1)) {
            return HEADER_STATUS_BOTTOM;
        } else if (childPosition == -1 && !isGroupExpanded(groupPosition)) {
            return HEADER_STATUS_HIDDEN;
        } else {
            return HEADER_STATUS_TOP;
        }
    }

    /**
     * Advances the pull state for the current finger Y; nothing changes while REFRESHING or before
     * a start point is recorded. With mHeadContentHeight 100 and a 120 px drag, tempY is 60, the
     * state is PULL_DOWN_REFRESH, progress is 60 and top padding is -40. At 200 px tempY reaches
     * 100 and the state flips to RELEASE_To_REFRESH. Moving back to or above the start returns to
     * DONE.
     */
    private void handleActionMove(int y) {
        int tempY = 0;
        tempY = (y - mStartY) / RATIO;

        if (mState != REFRESHING) {
            if (mIsRecored) {
                // release to refresh
                if (mState == RELEASE_To_REFRESH) {
                    // Keeps the list on its first row while the pull row is being dragged open.
                    setSelection(0);
                    if (((y - mStartY) / RATIO < mHeadContentHeight)
                            && (y - mStartY) > 0) {
                        // count the pullDown progress
                        int progress = tempY * 100 / mHeadContentHeight;
                        setCircleProgress(progress);
                        mState = PULL_DOWN_REFRESH;
                        changeHeaderViewByState();

                    } else if (y - mStartY <= 0) {
                        mState = DONE;
                        changeHeaderViewByState();
                    }
                }

                // pull to refresh
                if (mState == PULL_DOWN_REFRESH) {
                    setSelection(0);
                    // count the pullDown progress
                    int progress = tempY * 100 / mHeadContentHeight;
                    setCircleProgress(progress);

                    // Crossing the threshold arms the refresh that handleActionUp will start.
                    if ((y - mStartY) / RATIO >= mHeadContentHeight) {
                        mState = RELEASE_To_REFRESH;
                        mIsBack = true;
                        changeHeaderViewByState();
                    } else if (y - mStartY <= 0) {
                        mState = DONE;
                        changeHeaderViewByState();
                    }
                }

                // done
                if (mState == DONE) {
                    if (y - mStartY > 0) {
                        mState = PULL_DOWN_REFRESH;
                        changeHeaderViewByState();
                    }
                }

                // Top padding follows the drag: minus the content height plus half the drag, so
                // the row slides into view at half the finger's speed.
                if (mState == PULL_DOWN_REFRESH) {
                    mHeadView.setPadding(0, -1 * mHeadContentHeight + (y - mStartY)
                            / RATIO, 0, 0);
                }
                // we must set header' top padding
                if (mState == RELEASE_To_REFRESH) {
                    mHeadView.setPadding(0, (y - mStartY) / RATIO
                            - mHeadContentHeight, 0, 0);
                }
            }
        }

        // An upward drag of at least RATIO pixels while the last item is visible arms the pull-up;
        // this check runs even while refreshing.
        if ((tempY < 0) && mIsReachBottom) {
            mIsPullUpReady = true;
        } else {
            mIsPullUpReady = false;
        }
    }

    /**
     * Ends a gesture. A pull short of the threshold snaps back to DONE; a pull past it moves to
     * REFRESHING and calls onRefresh. An armed pull-up also fires when pull-up is enabled.
     * Clearing mIsRecored means the next gesture must record a new start point.
     */
    private void handleActionUp() {
        if (mState != REFRESHING) {
            if (mState == PULL_DOWN_REFRESH) {
                mState = DONE;
                changeHeaderViewByState();
            }
            if (mState == RELEASE_To_REFRESH) {
                mState = REFRESHING;
                changeHeaderViewByState();
                onRefresh();
            }
        }

        if (mIsPullUpReady && mIsPullUpEnable) {
            onFooterRefreshMoreClicked();
        }

        mIsRecored = false;
        mIsBack = false;
    }

    /**
     * Toggles the group under the sticky header, reading the adapter's stored status rather than
     * isGroupExpanded, and records the new status in the adapter. setSelectedGroup then scrolls
     * that group's row to the top.
     */
    private void headerViewClick() {
        final long viewportPos = getExpandableListPosition(getFirstVisiblePosition());
        final int groupPos = ExpandableListView.getPackedPositionGroup(viewportPos);

        if (!mIsFirstAndLastGroupEnabled) {
            if (groupPos == 0 || groupPos == ((ExpandableListAdapter) mAdapter).getGroupCount()) {
                return;
            }
        }

        if (mAdapter.getHeadViewClickStatus(groupPos) == GROUP_EXPAND) {
            collapseGroup(groupPos);
            mAdapter.onHeadViewClick(groupPos, GROUP_COLLAPSE);

        } else {
            expandGroup(groupPos);
            mAdapter.onHeadViewClick(groupPos, GROUP_EXPAND);
        }

        setSelectedGroup(groupPos);
    }

    /**
     * init the head layout view
     */
    private void init(Context context) {
        // A transparent cache colour hint stops the list from painting a solid colour behind the
        // rows while scrolling.
        setCacheColorHint(context.getResources().getColor(android.R.color.transparent));

        // the head view content layout
        mHeadView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.pull_to_refresh_header, null);
        mCirclePorgress = (PullDownCircleProgressBar) mHeadView.findViewById(R.id.pull_down_circle_circle);
        mProgressBar = (RotateImageView) mHeadView.findViewById(R.id.head_rotate_imageview);
        mProgressBar.startRotate();
        mTipsTextview = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
        mLastUpdatedTextView = (TextView) mHeadView
                .findViewById(R.id.head_lastUpdatedTextView);

        // The row has no parent yet, so it is measured by hand to learn its height before negative
        // padding hides it.
        measureView(mHeadView);
        mHeadContentHeight = mHeadView.getMeasuredHeight();
        mHeadView.getMeasuredWidth();

        mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);

        mHeadView.invalidate();

        // set the head view as the list view's header
        addHeaderView(mHeadView, null, false);

        initUpwardAnimation();

        // header loading animation
        initDownwardAnimation();

        // default head view status is gone
        mState = DONE;
    }

    /**
     * Builds a 250 ms half turn about the view's centre that keeps its end pose.
     */
    private void initDownwardAnimation() {
        mAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setInterpolator(new LinearInterpolator());
        mAnimation.setDuration(250);
        mAnimation.setFillAfter(true);
    }

    /**
     * get the last update time from config store
     */
    private void initLastUpdateTime() {
        // Fills the last-updated line. A stored time is formatted through list_last_update_time;
        // if nothing is stored, list_no_last_update_time is shown. Called on each finger down, so
        // the text is current when a pull begins.
        if (TextUtils.isEmpty(mKeyOfRefreshTime)) {
            return;
        } else {
            if (PersonalConfigStore.getInstance().hasKey(mKeyOfRefreshTime)) {
                /**
                 * if has the data of update time
                 */
                String prevTime = PersonalConfigStore.getInstance().getString(mKeyOfRefreshTime);
                String fmt = getStringByRes(R.string.list_last_update_time);
                String updateTime = String.format(fmt, prevTime);
                mLastUpdatedTextView.setText(updateTime);
            } else {
                mLastUpdatedTextView.setText(R.string.list_no_last_update_time);
            }
        }
    }

    private void initUpwardAnimation() {
        mReverseAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseAnimation.setInterpolator(new LinearInterpolator());
        mReverseAnimation.setDuration(200);
        mReverseAnimation.setFillAfter(true);
    }

    /**
     * Measures a view that has no parent. Width comes from its layout params against a zero parent
     * spec. Height is exact when the params give a positive pixel height, and unspecified
     * otherwise. Missing params default to match-parent wide by wrap-content high.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Pull-up handler: with no network it shows a toast and the listener is not told.
     */
    private void onFooterRefreshMoreClicked() {
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            ToastHelper.showLongToast(R.string.network_not_connected_pic_cannot_download);
            return;
        }
        if (mPullListener != null) {
            mPullListener.onPullUp();
        }
    }

    private void onRefresh() {
        if (mPullListener != null) {
            mPullListener.onPullDown();
        }
    }

    /**
     * The view is its own scroll and group listener. A caller that replaces any of these stops the
     * sticky header and the adapter's stored status from updating.
     */
    private void registerListener() {
        setOnScrollListener(this);
        setOnGroupClickListener(this);
        setOnGroupCollapseListener(this);
        setOnGroupExpandListener(this);
    }

    /**
     * Called only from onRefreshComplete(true); initLastUpdateTime reads the value back on the
     * next touch down.
     */
    private void saveUpdateTime(String currentTime) {
        if (TextUtils.isEmpty(mKeyOfRefreshTime)) {
            return;
        } else {
            PersonalConfigStore.getInstance().putString(mKeyOfRefreshTime, currentTime);
            PersonalConfigStore.getInstance().commit();
        }
    }

    /**
     * the plullDown circle progress
     */
    private void setCircleProgress(int pregress) {
        // Switches from the rotating image to the progress circle for the pull phase.
        if (mCirclePorgress != null) {
            mProgressBar.setVisibility(View.GONE);
            mCirclePorgress.setVisibility(View.VISIBLE);
            mCirclePorgress.setMainProgress(pregress);
        }
    }

    /**
     * Records the gesture start only when the first visible item is index 0 (the pull row),
     * pull-down is on and no start is held yet. It is also called on move, so a drag that scrolls
     * the list to its top can begin a pull mid-gesture.
     */
    private void startYRecored(MotionEvent ev) {
        if (mFirstItemIndex == 0 && mIsPullDownEable
                && !mIsRecored) {
            mIsRecored = true;
            mStartY = (int) ev.getY();
        }
    }

    /**
     * configure the header view status by the position of list view
     */
    public void configureHeaderView(int groupPosition, int childPosition) {
        // Nothing to place without a sticky view, an adapter or at least one group.
        if (null == mHeaderView || null == mAdapter || ((ExpandableListAdapter) mAdapter).getGroupCount() == 0) {
            return;
        }

        if (-1 == groupPosition && -1 == childPosition) {
            return;
        }

        final int state = getTreeHeaderState(groupPosition, childPosition);
        switch (state) {
        case HEADER_STATUS_HIDDEN:
            mHeaderViewVisible = false;
            mIsHeaderViewDraw = false;
            break;

        case HEADER_STATUS_TOP:
            mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
            // Layout is redone only when the sticky view is out of place, so repeated scroll calls
            // skip it.
            if (mHeaderView.getTop() != 0) {
                mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            }
            mHeaderViewVisible = true;
            break;

        // The top row ends its group, so the sticky header is pushed up by how far that row's
        // bottom falls short of the header height, and it fades to match. With a 60 px header and
        // the row's bottom at 45, top is -15 and alpha is 45*255/60 = 191.
        case HEADER_STATUS_BOTTOM:
            final View firstChildView = getChildAt(0);
            final int bottom = firstChildView.getBottom();
            int itemHeight = mHeaderView.getHeight();
            int top = 0;
            int alpha = MAX_ALPHA;
            if (bottom < itemHeight) {
                top = bottom - itemHeight;
                alpha = ((itemHeight + top) * MAX_ALPHA) / itemHeight;
            }
            mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, alpha);
            if (mHeaderView.getTop() != top) {
                mHeaderView.layout(0, top, mHeaderViewWidth, mHeaderViewHeight + top);
            }
            mHeaderViewVisible = true;
            break;
        default:
            break;
        }
    }

    /**
     * set the adapters of the list view
     */
    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * set the adapters of the list view
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast fails for any adapter that does not also implement StickHeaderAdapter.
        mAdapter = (StickHeaderAdapter) adapter;
    }

    /**
     * whether show the first or the last group in a sticked header.
     */
    public void setFirstAndLastGroupEnabled(boolean show) {
        mIsFirstAndLastGroupEnabled = show;
    }

    /**
     * Sets the View that recalls any sticky header items.
     *
     * @param view
     *        sets the expandablelistview's stick header view
     */
    public void setHeaderView(View view) {
        // Installs the sticky view with full-width wrap-content params, turns off the fading edge
        // and requests a layout so onMeasure sizes the view.
        mHeaderView = view;
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (null != mHeaderView) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setIsRefreshable(boolean canRefresh) {
        mIsPullDownEable = canRefresh;
    }

    /**
     * Key under which onRefreshComplete saves the refresh time and initLastUpdateTime reads it.
     */
    public void setKeyOfRefreshCompleteTime(String key) {
        mKeyOfRefreshTime = key;
    }

    /**
     * set data refresh enable.
     */
    public void setOnPullDownRefreshEnabled(boolean enabled) {
        this.mIsPullDownEable = enabled;
    }

    public void setOnPullListener(StickHeadExpandListView.IPullListener l) {
        mPullListener = l;
    }

    public void setOnPullUpRefreshEnabled(boolean enabled) {
        this.mIsPullUpEnable = enabled;
    }

    /**
     * show the pull down refresh header view
     */
    public void showHeaderRefreshing() {
        // Opens the pull row in REFRESHING without a gesture and without calling onPullDown;
        // onRefreshComplete closes it.
        mState = REFRESHING;
        changeHeaderViewByState();
    }

    public interface IOnPullDownListener {
    }

    /**
     * adapter for ExpandableListView to handle header view sticking
     */
    public interface StickHeaderAdapter {
        /**
         * The adapter stores each group's status here; getHeadViewClickStatus must return it as
         * GROUP_EXPAND or GROUP_COLLAPSE.
         */
        void onHeadViewClick(int groupPosition, int status);

        int getHeadViewClickStatus(int groupPosition);

        /**
         * Binds the sticky view to the given group and child and applies an alpha from 0 to
         * MAX_ALPHA.
         */
        void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);
    }

    /**
     * draw the stick header
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first, so the sticky header is painted on top of them.
        super.dispatchDraw(canvas);

        // draw the stick group header view
        if (mHeaderViewVisible == true && (-1 != mCurrentGroupPosition)) {
            // With first and last groups disabled, the header is not drawn while group 0 is at the
            // top, and mIsHeaderViewDraw stays false so taps there reach the list.
            if (!mIsFirstAndLastGroupEnabled) {
                if (mCurrentGroupPosition != 0
                        && mCurrentGroupPosition != getExpandableListAdapter().getGroupCount()) {
                    mIsHeaderViewDraw = true;
                    drawChild(canvas, mHeaderView, getDrawingTime());
                } else {
                    mIsHeaderViewDraw = false;
                }

            } else {
                mIsHeaderViewDraw = true;
                drawChild(canvas, mHeaderView, getDrawingTime());
            }
        } else {
            mIsHeaderViewDraw = false;
        }
    }

    /**
     * event when the head view is clicked
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (!mIsFirstAndLastGroupEnabled) {
            if (groupPosition == 0 || groupPosition == ((ExpandableListAdapter) mAdapter).getGroupCount()) {
                return true;
            }
        }

        // Expanding reads the adapter's stored status. Before expanding, the list scrolls to a
        // nearby row: flat position 0 for group 0, flat position groupPosition - 1 when the
        // previous group is collapsed, or otherwise the previous group's last child.
        if (mAdapter.getHeadViewClickStatus(groupPosition) == GROUP_COLLAPSE) {
            mAdapter.onHeadViewClick(groupPosition, GROUP_EXPAND);
            if (groupPosition == 0) {
                parent.setSelection(0);
            } else if (mAdapter.getHeadViewClickStatus(groupPosition - 1) == GROUP_COLLAPSE) {
                parent.setSelection(groupPosition - 1);
            } else {
                final int childCount = ((ExpandableListAdapter) mAdapter).getChildrenCount(groupPosition - 1);
                parent.setSelectedChild(groupPosition - 1, childCount - 1, false);
            }

            parent.expandGroup(groupPosition);
            mAdapter.configureTreeHeader(mHeaderView, groupPosition, 0, 255);
        } else if (mAdapter.getHeadViewClickStatus(groupPosition) == GROUP_EXPAND) {
            mAdapter.onHeadViewClick(groupPosition, GROUP_COLLAPSE);
            parent.collapseGroup(groupPosition);
        }
        // Returns true in every case, so the base class never toggles groups itself; expansion
        // happens only through the calls above.
        return true;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Keeps the adapter's stored status in step however a group collapses, including through
        // headerViewClick and onGroupClick.
        mAdapter.onHeadViewClick(groupPosition, GROUP_COLLAPSE);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        mAdapter.onHeadViewClick(groupPosition, GROUP_EXPAND);
        // Also rebinds the sticky view to the expanded group at full alpha.
        mAdapter.configureTreeHeader(mHeaderView, groupPosition, 0, 255);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Resolves the first visible row to a group and child. Whenever the header state changes,
        // the sticky view is laid back at the top; configureHeaderView then sets its final offset.
        final long viewportPos = getExpandableListPosition(getFirstVisiblePosition());

        final int groupPos = ExpandableListView.getPackedPositionGroup(viewportPos);
        final int childPos = ExpandableListView.getPackedPositionChild(viewportPos);

        final int state = getTreeHeaderState(groupPos, childPos);
        if (null != mHeaderView && null != mAdapter && state != mGroupState) {
            mGroupState = state;
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
        }

        configureHeaderView(groupPos, childPos);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // measures the stick group header
        if (mHeaderView != null) {
            // Measures the sticky view with the list's own specs; the resulting width and height
            // drive both its layout and the touch hit test.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    /**
     * Leaves REFRESHING and hides the pull row; with isShow true, the current minute is saved as
     * the last update time. Calls in any other state do nothing.
     */
    public void onRefreshComplete(boolean isShow) {
        if (mState == REFRESHING) {
            mState = DONE;
            if (isShow) {
                saveUpdateTime(CalendarUtils.formatCurrentMinute());
            }
            changeHeaderViewByState();
        }
    }

    /**
     * when the list item is scrolled
     */
    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int count, int total) {
        // The bottom counts as reached when the visible range ends at the total; for example,
        // first item 10 plus 5 visible out of 15.
        mFirstItemIndex = firstVisibleItem;

        if (count + firstVisibleItem == total) {
            mIsReachBottom = true;
        } else if (count + firstVisibleItem < total) {
            mIsReachBottom = false;
        }

        final long viewportPos = getExpandableListPosition(getFirstVisiblePosition());
        // Also read by dispatchDraw to decide whether the sticky header is drawn.
        mCurrentGroupPosition = ExpandableListView.getPackedPositionGroup(viewportPos);
        final int childPos = ExpandableListView.getPackedPositionChild(viewportPos);
        configureHeaderView(mCurrentGroupPosition, childPos);
    }

    /**
     * when the list view status is changed.
     */
    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
    }

    /**
     * handle the touch events for header clicks and pull refresh
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean onTouchEvent =  true;
        switch (ev.getAction()) {
        // finger is down
        case MotionEvent.ACTION_DOWN:
            // Each gesture starts as outside the header. A touch-down inside the drawn sticky
            // header is consumed here and never reaches the list.
            mIsHeaderViewTouchDown = false;
            if (mHeaderViewVisible == true && mIsHeaderViewDraw == true) {
                mDownX = ev.getX();
                mDownY = ev.getY();

                if (mDownX <= mHeaderViewWidth && mDownY <= mHeaderViewHeight) {
                    mIsHeaderViewTouchDown = true;
                    return onTouchEvent;
                }
            }

            // mStartY is set for every down; startYRecored may then hold it as a pull start, and
            // the last-updated text is refreshed.
            if (mIsPullUpEnable || mIsPullDownEable) {
                mStartY = (int) ev.getY();

                startYRecored(ev);
                initLastUpdateTime();
                break;
            }
            break;

        // finger is moved
        case MotionEvent.ACTION_MOVE: {
            // startYRecored runs again on move so a pull can start once the list reaches its top
            // mid-drag.
            if (mIsPullUpEnable || mIsPullDownEable) {
                int tempY = (int) ev.getY();
                startYRecored(ev);
                handleActionMove(tempY);
            }
            break;
        }
        // finger is up
        case MotionEvent.ACTION_UP:
            // A tap on the sticky header counts as a click only if the gesture began in it and
            // also ends inside it; it then toggles the group and is consumed.
            if (mIsHeaderViewTouchDown && mHeaderViewVisible == true && mIsHeaderViewDraw == true) {
                final float upX = ev.getX();
                final float upY = ev.getY();

                final float dX = Math.abs(upX - mDownX);
                final float dY = Math.abs(upY - mDownY);

                if (upX <= mHeaderViewWidth
                        && upY <= mHeaderViewHeight
                        && dX <= mHeaderViewWidth
                        && dY <= mHeaderViewHeight) {
                    if (null != mHeaderView) {
                        headerViewClick();
                    }
                    return onTouchEvent;
                }
            }

            // Any other finger-up ends a pending pull or pull-up.
            if (mIsPullDownEable || mIsPullUpEnable) {
                handleActionUp();
            }
            break;
        default:
            break;
        }
        // Events not consumed above still reach the list, so it scrolls and handles item clicks.
        onTouchEvent = super.onTouchEvent(ev);
        return  onTouchEvent;
    }
}

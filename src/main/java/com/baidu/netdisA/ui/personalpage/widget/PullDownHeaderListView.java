/*
 * Turns a ListView into a pull-to-refresh list whose header can pin a sticky view to the top.
 * Touch events drive a small state machine in mRefreshState. A downward drag from the first item
 * widens the header's top padding at half the finger distance and fills a circular progress view.
 * Releasing past the threshold calls the refresh listener and holds the refreshing state until
 * pullDownRefreshComplete. An upward drag with the last item visible asks the same listener for
 * more. Scroll callbacks track the first visible item and the bottom, and dispatchDraw paints the
 * sticky view over the items; the header and helper views must be set before touches arrive.
 */
package com.baidu.netdisA.ui.personalpage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.ui.widget.PullDownCircleProgressBar;
import com.baidu.netdisA.ui.widget.RotateImageView;
import com.baidu.netdisA.util.ToastHelper;

public class PullDownHeaderListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "PullDownHeaderListView";
    
    /**
     * PREPARED means releasing will refresh, IDLE a pull below the threshold, REFRESHING a running
     * refresh, and DONE no pull; DONE is the starting state.
     */
    private static final int STATE_PREPARED = 0;
    private static final int STATE_IDLE = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    /**
     * Both the cap on header padding in pixels and the halved drag distance that turns IDLE into
     * PREPARED.
     */
    private static final int EXTENAL_EXTANCE_TO_PULL = 150;
    
    private static final int RATIO = 2;
    private View mHeadView;
    private boolean mIsPullUpRefreshing = false;
    private boolean mIsPullUpRefreshReady;
    private boolean mIsReachBottom;
    private boolean mIsRefreshable;
    /**
     * Set once a start Y is recorded for the current gesture; cleared on ACTION_UP and
     * ACTION_CANCEL.
     */
    private boolean mOnceTouchFlag;
    private IPullDownRefreshListener mPullDownListener;
    private int mRefreshState;
    private int mStartY;
    private IScrollListener mScrollListener;
    private PullDownCircleProgressBar mCircleProgressView;
    private RotateImageView mRotateRefreshingImageView;
    private boolean mIsSticky = false;
    private int mStickyViewPaddingTop;
    private View mHeaderStickyView;
    private boolean mIsHeadViewStickAble = false;
    private int mFirstVisibleItemIndex;
    /**
     * How far in pixels the header must scroll above the list's top before the scroll listener
     * hears that the view is sticky.
     */
    private long mTitleInfoMarginTopHeight;
    
    public PullDownHeaderListView(Context context) {
        super(context);
        initView(context);
    }
    
    public PullDownHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {
        setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
        // This resolves to the AbsListView overload because this class is an OnScrollListener; the
        // IScrollListener overload only stores a separate callback.
        setOnScrollListener(this);
        mRefreshState = STATE_DONE;
        mTitleInfoMarginTopHeight = getResources().getDimensionPixelSize(R.dimen.head_view_detail_layout_margin_top_height);
    }

    /**
     * 根据不同的状态修改头部View
     */
    private void changeHeaderViewByState() {
        // IDLE and PREPARED leave the padding to handleActionMove, which sets it from the drag;
        // refreshing and done both collapse the header.
        switch (mRefreshState) {
        case STATE_REFRESHING:
            mHeadView.setPadding(0, 0, 0, 0);
            break;
        case STATE_DONE:
            mHeadView.setPadding(0, 0, 0, 0);
            break;
        default:
            break;
        }
    }

    private void doPullDownRefresh() {
        if (mPullDownListener != null) {
            mPullDownListener.onPullDownRefresh();
        }
    }

    private void drawStickyHeader(Canvas canvas) {
        // The sticky view is drawn at the canvas top, clipped to its height and the horizontal
        // padding; save and restore keep the clip and translation from later drawing.
        final int top = mHeaderStickyView.getMeasuredHeight();
        Rect bounds = new Rect();
        bounds.left = getPaddingLeft();
        bounds.right = getWidth() - getPaddingRight();
        bounds.bottom = top;
        bounds.top = 0;
        canvas.save();
        canvas.clipRect(bounds);
        canvas.translate(getPaddingLeft(), 0);
        mHeaderStickyView.setBackgroundColor(getResources().getColor(R.color.dialog_background));
        mHeaderStickyView.draw(canvas);
        canvas.restore();
    }

    private void handleActionMove(final int tempY) {
        int topPadding = 0;
        if (Math.abs(mHeadView.getTop()) >= mTitleInfoMarginTopHeight) {
            mScrollListener.onStickyChanged(true);
        } else {
            mScrollListener.onStickyChanged(false);
        }
        if (mRefreshState == STATE_DONE) {
            // With no pull active, a downward drag or a short upward drag unpins the view, and an
            // upward drag past the sticky offset pins it.
            if (tempY - mStartY > 0 || Math.abs(tempY - mStartY) < mStickyViewPaddingTop) {
                mIsSticky = false;
            } else {
                mIsSticky = true;
            }
        }

        // Example: a 200 px downward drag gives 100; an upward drag gives a negative value, used
        // for the pull-up check below.
        topPadding = (tempY - mStartY) / RATIO;
        if (mRefreshState != STATE_REFRESHING && mOnceTouchFlag) {
            if (mRefreshState == STATE_PREPARED) {
                if (tempY - mStartY > 0) { // 弹出小圆点进度条
                    // Integer math, left to right: 200 px gives 200*100/2/150 = 66, and 300 px
                    // gives 100.
                    setCircleProgress((tempY - mStartY) * 100 / RATIO / EXTENAL_EXTANCE_TO_PULL);
                    if (((tempY - mStartY) / RATIO) < EXTENAL_EXTANCE_TO_PULL) {
                        mRefreshState = STATE_IDLE;
                    }
                    changeHeaderViewByState();
                } else if (tempY - mStartY <= 0) {
                    mCircleProgressView.setVisibility(View.GONE); // 隐藏小圆点进度条
                    mRefreshState = STATE_DONE;
                    changeHeaderViewByState();
                }
            }

            if (mRefreshState == STATE_IDLE) {
                // Division rounds toward zero, so a 1 px upward drag still counts as 0 and stays
                // here.
                if ((tempY - mStartY) / RATIO >= 0) {
                    setCircleProgress((tempY - mStartY) * 100 / RATIO / EXTENAL_EXTANCE_TO_PULL);
                    if (((tempY - mStartY) / RATIO) >= EXTENAL_EXTANCE_TO_PULL) {
                        mRefreshState = STATE_PREPARED;
                    }
                    changeHeaderViewByState();
                } else if (tempY - mStartY <= 0) {
                    mRefreshState = STATE_DONE;
                    changeHeaderViewByState();
                }
            }

            if (mRefreshState == STATE_DONE) {
                // This check runs last, so the first downward move only opens the header and
                // progress starts on the next move.
                if (tempY - mStartY > 0) {
                    mRefreshState = STATE_IDLE;
                    changeHeaderViewByState();
                }
            }

            // A 400 px drag still opens the header by only 150, while progress goes past 100.
            if (topPadding > EXTENAL_EXTANCE_TO_PULL) {
                topPadding = EXTENAL_EXTANCE_TO_PULL;
            }
            if (mRefreshState == STATE_IDLE) {
                mHeadView.setPadding(0, topPadding, 0, 0);
            }
            if (mRefreshState == STATE_PREPARED) {
                mHeadView.setPadding(0, topPadding, 0, 0);
            }
        }

        // An upward drag with the last item visible arms the pull-up request that handleActionUp
        // sends.
        if ((topPadding < 0) && mIsReachBottom) {
            mIsPullUpRefreshReady = true;
        } else {
            mIsPullUpRefreshReady = false;
        }
    }

    /**
     * 当出现ACTION_UP事件的时候处理
     */
    private void handleActionUp() {
        if (mRefreshState != STATE_REFRESHING) {
            // 恢复中间正常小圆点的初始进度
            mCircleProgressView.setMainProgress(0);
            mCircleProgressView.setVisibility(View.GONE);
            if (mRefreshState == STATE_IDLE) {
                mRefreshState = STATE_DONE;
                changeHeaderViewByState();
            }

            // The state becomes REFRESHING before the listener runs, so moves are ignored until
            // pullDownRefreshComplete.
            if (mRefreshState == STATE_PREPARED) {
                mRefreshState = STATE_REFRESHING;
                changeHeaderViewByState();
                doPullDownRefresh();
            }
        }

        if (mIsPullUpRefreshReady) {
            onFooterRefreshMoreClicked();
        }
        mOnceTouchFlag = false;
    }

    private void onFooterRefreshMoreClicked() {
        // Offline, only a toast is shown; otherwise the listener from setOnRefreshListener is
        // asked for more.
        if (!NetWorkUtils.isConnected(NetDiskApplication.getAppContext())) {
            // 没有网络时的提示
            ToastHelper.showLongToast(R.string.unconnected_internet);
            return;
        } else {
            mPullDownListener.onPullUpRefresh();
        }
    }

    private void setCircleProgress(int progress) {
        if (mCircleProgressView != null) {
            // The rotating indicator is hidden whenever the circle shows, so the two never appear
            // together.
            mRotateRefreshingImageView.setVisibility(View.GONE);
            mCircleProgressView.setVisibility(View.VISIBLE);
            mCircleProgressView.setMainProgress(progress);
        }
    }

    private void startYRecored(MotionEvent ev) {
        // Runs on DOWN and MOVE, so a gesture that began lower in the list is anchored when the
        // list reaches its first item.
        if ((mFirstVisibleItemIndex == 0) && !mOnceTouchFlag) {
            mOnceTouchFlag = true;
            mStartY = (int) ev.getY();
        }
    }

    @Override
    public void addFooterView(View v) {
        super.addFooterView(v);
    }

    @Override
    public void addHeaderView(View v) {
        mHeadView = v;
        super.addHeaderView(v);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the sticky view lands on top of them.
        super.dispatchDraw(canvas);
        if (mIsHeadViewStickAble) {
            int headViewTop = mHeadView.getTop();
            // The sticky view's offset within the header is the scroll distance after which it
            // pins.
            mStickyViewPaddingTop = mHeaderStickyView.getTop();
            if (Math.abs(headViewTop) >= mStickyViewPaddingTop) {
                mIsSticky = true;
            }
            if (mIsSticky) {
                drawStickyHeader(canvas);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        mFirstVisibleItemIndex = firstVisibleItem;
        // Leaving the first item pins the sticky view; returning unpins it unless dispatchDraw
        // finds the header scrolled far enough.
        mIsSticky = firstVisibleItem > 0;
        if (mScrollListener != null) {
            mScrollListener.onStickyChanged(firstVisibleItem > 0 || Math.abs(mHeadView.getTop()) >= mTitleInfoMarginTopHeight);
        }
        // Example: 5 visible from position 15 of 20 items marks the bottom.
        if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
            mIsReachBottom = true;
        } else if ((visibleItemCount + firstVisibleItem) < totalItemCount) {
            mIsReachBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super always gets the event too, so normal scrolling continues during a pull.
        if (mIsRefreshable) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startYRecored(event);
                break;
            case MotionEvent.ACTION_MOVE:
                int tempY = (int) event.getY();
                startYRecored(event);
                handleActionMove(tempY);
                break;
            case MotionEvent.ACTION_UP:
                handleActionUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops a pull without refreshing but leaves a running refresh
                // alone.
                if (mRefreshState == STATE_IDLE || mRefreshState == STATE_PREPARED) {
                    mCircleProgressView.setMainProgress(0);
                    mCircleProgressView.setVisibility(View.GONE);
                    mRefreshState = STATE_DONE;
                    changeHeaderViewByState();
                }
                mIsPullUpRefreshReady = false;
                mOnceTouchFlag = false;
                break;
            default:
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void pullDownRefreshComplete() {
        // Acts only during a refresh; position 0 brings the header back into view.
        if (mRefreshState == STATE_REFRESHING) {
            //Load refresh success need to select the first item(Head view).
            setSelection(0);
            mRefreshState = STATE_DONE;
            showHeaderRefreshing(false);
            changeHeaderViewByState();
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void setCircleProgress(PullDownCircleProgressBar view) {
        mCircleProgressView = view;
    }

    public void setHeaderStickyView(View view, boolean isHeadViewStickAble) {
        mHeaderStickyView = view;
        mIsHeadViewStickAble = isHeadViewStickAble;
    }

    public void setOnRefreshListener(IPullDownRefreshListener listener) {
        mPullDownListener = listener;
        // Registering a listener also turns on touch handling.
        mIsRefreshable = true;
    }

    public void setOnScrollListener(IScrollListener listener) {
        mScrollListener = listener;
    }

    public void setRefreshable(boolean refreshable) {
        mIsRefreshable = refreshable;
    }

    public void setRotateProgressView(RotateImageView view) {
        mRotateRefreshingImageView = view;
    }

    public void showHeaderRefreshing(boolean isShow) {
        if (isShow) {
            // Also blocks pull handling until pullDownRefreshComplete, so a refresh can be started
            // from code.
            mRefreshState = STATE_REFRESHING;
            mCircleProgressView.setVisibility(View.GONE);
            mRotateRefreshingImageView.setVisibility(View.VISIBLE);
            mRotateRefreshingImageView.startRotate();
        } else {
            mCircleProgressView.setVisibility(View.GONE);
            mRotateRefreshingImageView.setVisibility(View.GONE);
            mRotateRefreshingImageView.stopRotate();
        }
    }

    /**
     * 下拉刷新的接口
     */
    public interface IPullDownRefreshListener {
    	/**
    	 * Called when a pull is released in PREPARED.
    	 */
    	public void onPullDownRefresh();

    	/**
    	 * Called when an upward drag ends at the bottom with a network connection.
    	 */
    	public void onPullUpRefresh();
    }

    /**
     * 滚动时悬浮View是否需要变化背景的接口
     */
    public interface IScrollListener {
    	/**
    	 * Receives true once past the first item or when the header's top is at least
    	 * mTitleInfoMarginTopHeight above the list.
    	 */
    	public void onStickyChanged(boolean isSticky);
    }
}

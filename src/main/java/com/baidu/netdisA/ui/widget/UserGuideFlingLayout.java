/*
 * A horizontal pager for guide pages: each child is measured to the container's exact size and
 * laid out side by side, and the scroll offset picks the visible page. A touch is intercepted once
 * its horizontal motion passes the touch slop, then dragged with scrollBy. On release, a fling
 * faster than SNAP_VELOCITY moves one page, while a slower release snaps to the nearest page
 * through the Scroller, which computeScroll advances frame by frame. mCurScreen is the page index
 * that measuring, snapping and setToScreen read or write.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.baidu.netdisA.ui.manager.UserGuidePageOptions;

import java.util.ArrayList;

/**
 * Horizontally paged container for user guide pages; a drag or fling snaps to
 * the nearest page.
 */
public class UserGuideFlingLayout extends ViewGroup {
    private OnUserGuidePageChangeListener mOnPageChangeListener;
    private static final String TAG = "UserGuideFlingLayout";
    private UserGuidePageViewWithCheckBox userGuidSecondPageView;
    private UserGuidePageViewWithCheckBox userGuidLastPageView;
    /**
     * Animates snaps. computeScroll reads its position on each frame until computeScrollOffset
     * reports the animation has finished.
     */
    private Scroller mScroller;
    private int mDefaultScreen = 0;
    /**
     * Index of the current page, kept within 0..childCount-1 by setToScreen and snapToScreen.
     * onMeasure scrolls to it, so a relayout stays on the same page.
     */
    private int mCurScreen;
    private VelocityTracker mVelocityTracker;
    /**
     * Measured in pixels per second, because onTouchEvent computes the tracker's velocity over a
     * 1000 ms unit.
     */
    private static final int SNAP_VELOCITY = 600; // fling speed

    // 手指触摸滑动状态
    private static final int TOUCH_STATE_REST = 0;
    /**
     * Set when a move passes the slop, or when a touch lands while a snap is still running; in
     * this state onInterceptTouchEvent takes the gesture from the children.
     */
    private static final int TOUCH_STATE_SCROLLING = 1;
    // 当前手指触摸状态，默认为静止状态
    private int mTouchState = TOUCH_STATE_REST;

    // 最小滑动距离，超过这个距离就认为是滑动
    private int mTouchSlop;
    /**
     * Last touch x, written by both interception and onTouchEvent, so a drag continues from the
     * point where interception last saw the finger.
     */
    private float mLastMotionX;
    private float mLastMotionY;

    public UserGuideFlingLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserGuideFlingLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mCurScreen = mDefaultScreen;
        // The slop is scaled for screen density, so the drag threshold covers the same physical
        // distance on every device.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * isColorValue decides how resOrColorId is read: as a packed color value, or as a drawable
     * resource id.
     */
    private ImageView getImageViewItem(final int resOrColorId, final boolean isColorValue) {
        final ImageView imageView = new ImageView(getContext());
        if (isColorValue) {
            imageView.setBackgroundColor(resOrColorId);
        } else {
            imageView.setBackgroundResource(resOrColorId);
        }
        return imageView;
    }

    /**
     * A checkBoxTextRes of 0 keeps the page's default check box text. checkBoxManager, when not
     * null, supplies the initial checked state.
     */
    private UserGuidePageViewWithCheckBox getImageViewItemWithCheckBox(final int resOrColorId,
            final int checkBoxTextRes, final UserGuidePageViewWithCheckBox.CheckBoxHelper checkBoxManager) {
        final UserGuidePageViewWithCheckBox imageView = new UserGuidePageViewWithCheckBox(getContext());
        imageView.setImageRes(resOrColorId);
        if (checkBoxTextRes != 0) {
            imageView.setCheckBoxText(checkBoxTextRes);
        }
        imageView.initCheckBox(checkBoxManager);
        return imageView;
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the animation runs. Each step scrolls to the
        // current point and posts a redraw, which calls computeScroll again until the animation
        // ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public int getCurScreen() {
        return mCurScreen;
    }

    public void initPagesByOptions(final ArrayList<UserGuidePageOptions> list) {
        // Each option becomes one page, added in list order; savePagesState casts every child to
        // this page type. The second and the last page are kept for their check boxes.
        for (final UserGuidePageOptions o : list) {
            final UserGuidePageViewWithCheckBox page = new UserGuidePageViewWithCheckBox(getContext(), o);
            addView(page);
            // The count is checked after adding, so a count of 2 means the page just added is the
            // second child. With a single option, userGuidSecondPageView stays null.
            if (getChildCount() == 2) {
                userGuidSecondPageView = page;
            }
            userGuidLastPageView = page;
        }
        invalidate();
    }

    public boolean isLastPageChecked() {
        // With no pages built, the answer is false rather than a null dereference.
        if (userGuidLastPageView == null) {
            return false;
        }
        return userGuidLastPageView.isChecked();
    }

    public boolean isSecondPageChecked() {
        if (userGuidSecondPageView == null) {
            return false;
        }
        return userGuidSecondPageView.isChecked();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {

        final int action = ev.getAction();
        // Once a gesture has been claimed, later moves are taken without recomputing the state.
        if (action == MotionEvent.ACTION_MOVE && (mTouchState != TOUCH_STATE_REST)) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                // A touch that lands during a running snap is claimed at once. onTouchEvent then
                // receives the down event and aborts the animation.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouchState = TOUCH_STATE_REST;
                break;

            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts. With a slop of 16 px, a 20 px sideways move
                // claims the gesture, while a vertical move of any length does not.
                final int xDiff = (int) Math.abs(mLastMotionX - x);
                if (xDiff > mTouchSlop) {
                    mTouchState = TOUCH_STATE_SCROLLING;
                }
                break;

            default:
                break;
        }
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        {
            // Children are placed left to right at their measured widths, starting at 0, and GONE
            // children take no slot. When all children are visible, page i starts at i times the
            // width.
            int mCurrentLeft = 0;
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                // gone
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                final int childsWidth = child.getMeasuredWidth();
                child.layout(mCurrentLeft, 0, mCurrentLeft + childsWidth, child.getMeasuredHeight());
                mCurrentLeft += childsWidth;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        // Pages are sized to the exact width and height of this layout, so both specs must be
        // EXACTLY; any other mode throws.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only canmCurScreen run at EXACTLY mode!");
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("ScrollLayout only can run at EXACTLY mode!");
        }

        // 设置每个子项的子控件的宽高
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Each child receives the parent's specs unchanged, so every page is exactly one
            // container in size.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-applies the current page's offset on every measure. For example, page 2 at width 1080
        // scrolls to x 2160, so a size change keeps the same page in view.
        scrollTo(mCurScreen * width, 0);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The tracker is created lazily for each gesture and released on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaX means the finger moved left, which scrolls the content toward
                // later pages.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                // 如果到顶了，不进行滚动
                if (deltaX < 0) {
                    // On the first page, rightward drags are ignored, so that page can't be pulled
                    // away from its left edge.
                    if (mCurScreen == 0) {
                        break;
                    }
                    scrollBy(deltaX, 0);
                } else {
                    scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                // A unit of 1000 gives pixels per second. A positive x velocity is a rightward
                // fling, which leads to the previous page.
                velocityTracker.computeCurrentVelocity(1000);
                final int velocityX = (int) velocityTracker.getXVelocity();
                // For example, a release at 800 px/s on page 2 snaps to page 1, while a release at
                // 300 px/s snaps to whichever page is nearest.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    // Fling enough to move left
                    snapToScreen(mCurScreen - 1);
                }
                else if (velocityX < -SNAP_VELOCITY && mCurScreen < (getChildCount() - 1)) {
                    // Fling enough to move right
                    snapToScreen(mCurScreen + 1);
                }
                else {
                    snapToDestination();
                }

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture settles on the nearest page, with no fling check.
                snapToDestination();
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mTouchState = TOUCH_STATE_REST;
                break;
            default:
                break;
        }
        return true;
    }

    public void savePagesState() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final UserGuidePageViewWithCheckBox cbPage = (UserGuidePageViewWithCheckBox) getChildAt(i);
            if (cbPage != null) {
                cbPage.savePageState();
            }
        }
    }

    public void setOnCloseBtnClickListener(final View.OnClickListener listener) {
        if (userGuidLastPageView == null) {
            return;
        }
        userGuidLastPageView.setOnBottomBtnClickListener(listener);
    }

    public void setOnPageChangeListener(final OnUserGuidePageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setToScreen(final int whichScreen) {
        // The index is clamped and applied at once, with no animation; for example, 5 with three
        // pages becomes 2. With no children the upper bound is -1, and max raises it to 0.
        mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        scrollTo(mCurScreen * getWidth(), 0);
    }

    /**
     * According to the position of current layout scroll to the destination
     * page.
     */
    public void snapToDestination() {
        final int screenWidth = getWidth();
        // Adding half a width rounds to the nearest page. At width 1000, a scroll of 1400 gives
        // 1900/1000 = 1 and a scroll of 1600 gives 2. Because this divides by the width, it may
        // only run once the layout has a non-zero width.
        final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
        snapToScreen(destScreen);
    }

    public void snapToScreen(final int whichScreen) {
        // get the valid layout page
        final int mWhichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // When the view is already at the target offset, no animation starts and mCurScreen is
        // left unchanged.
        if (getScrollX() != (mWhichScreen * getWidth())) { // not already on that page
            final int delta = mWhichScreen * getWidth() - getScrollX(); // calc fling distance
            // The duration in ms is twice the distance; for example, a 540 px move animates for
            // 1080 ms.
            mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            // mCurScreen is updated now, before the animation ends, so a fling check during the
            // animation starts from the target page.
            mCurScreen = mWhichScreen;
            invalidate(); // Redraw the layout
        }
    }

    public interface OnUserGuidePageChangeListener {

    }
}

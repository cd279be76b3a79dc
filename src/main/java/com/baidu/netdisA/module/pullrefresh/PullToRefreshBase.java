/*
 * Stacks a header above the refreshable view and hides it with a negative top padding equal to the
 * header's height, so scrolling this whole layout by a negative y slides the header into view.
 * onInterceptTouchEvent takes a gesture from the child only when the child is at its top and the
 * finger has moved down past the touch slop; onTouchEvent then maps the drag to setHeaderScroll
 * and the header state. Releasing past the header height holds the header open, shows the spinner
 * and calls the listener; onRefreshComplete slides it back. While refreshing, every touch is left
 * to the child.
 */
package com.baidu.netdisA.module.pullrefresh;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.ui.widget.RotateImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A refreshable view (made by createRefreshableView) under a pull-down header. When the view is
 * at its top (isReadyForPull), pulling down moves the content; let go past the header's height
 * it shows the refreshing header and calls the OnRefreshListener until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Pull from the top; the only mode these views use. */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;

    /**
     * The content moves half as far as the finger: a 120 px drag scrolls by 60 px.
     */
    private static final float FRICTION = 2.0f;

    /**
     * Header states: RESET is idle, PULL_TO_REFRESH dragged less than the header height,
     * RELEASE_TO_REFRESH dragged at least that far, REFRESHING waiting for onRefreshComplete.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    T refreshableView;

    private final Handler mHandler = new Handler();
    private View mHeaderView;
    private TextView mHeaderTips;
    private TextView mHeaderTime;
    private RotateImageView mHeaderProgress;
    private int mHeaderHeight;
    private int mTouchSlop;
    private float mInitialMotionY;
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    private boolean mIsPullToRefreshEnabled = true;
    private int mState = STATE_RESET;
    private String mKeyOfRefreshTime;
    private OnRefreshListener mOnRefreshListener;
    /**
     * The scroll animation now running; a new smoothScrollTo stops it first so two animations
     * never move the content at once.
     */
    private HeaderScrollRunnable mCurrentScroll;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * mode is not kept; every instance pulls from the top.
     */
    public PullToRefreshBase(Context context, int mode) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        mHeaderTips = (TextView) mHeaderView.findViewById(R.id.head_tipsTextView);
        mHeaderTime = (TextView) mHeaderView.findViewById(R.id.head_lastUpdatedTextView);
        mHeaderProgress = (RotateImageView) mHeaderView.findViewById(R.id.head_rotate_imageview);
        addView(mHeaderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the refreshable view take all height left under the header.
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        // Measured with UNSPECIFIED to get the header's natural height before layout; with a
        // header of 80 px the top padding becomes -80, so scroll 0 hides it and scroll -80 shows
        // it fully.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderView.measure(spec, spec);
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its top, so a pull down may start.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mIsPullToRefreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * PersonalConfigStore key of the time of the last completed refresh; empty turns it off.
     */
    public void setKeyOfRefreshCompleteTime(String key) {
        mKeyOfRefreshTime = key;
    }

    /**
     * Ends a refresh: the header slides away; a successful refresh records the time.
     */
    public void onRefreshComplete(boolean success) {
        // The time is saved as text in the default locale, and showLastUpdateTime shows that text
        // as it is.
        if (success && !TextUtils.isEmpty(mKeyOfRefreshTime)) {
            PersonalConfigStore.getInstance().putString(mKeyOfRefreshTime,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date()));
            PersonalConfigStore.getInstance().commit();
        }
        // A completion with no pull in progress changes nothing; otherwise the state resets first
        // so the header text and spinner are cleared during the slide.
        if (mState != STATE_RESET) {
            setState(STATE_RESET);
            smoothScrollTo(0);
        }
    }

    /**
     * Moves the content so that y pixels of the header show (negative y pulls it into view).
     */
    final void setHeaderScroll(int y) {
        // scrollTo on this layout moves the header and the refreshable view together.
        scrollTo(0, y);
    }

    private void smoothScrollTo(int y) {
        if (mCurrentScroll != null) {
            mCurrentScroll.stop();
        }
        // Nothing is posted when the content is already at y.
        if (getScrollY() != y) {
            mCurrentScroll = new HeaderScrollRunnable(this, mHandler, getScrollY(), y);
            mHandler.post(mCurrentScroll);
        }
    }

    private void setState(int state) {
        mState = state;
        if (mHeaderProgress != null) {
            if (state == STATE_REFRESHING) {
                mHeaderProgress.setVisibility(VISIBLE);
                mHeaderProgress.startRotate();
            } else {
                mHeaderProgress.stopRotate();
                mHeaderProgress.setVisibility(GONE);
            }
        }
        if (mHeaderTips != null) {
            switch (state) {
                case STATE_RELEASE_TO_REFRESH:
                    mHeaderTips.setText(R.string.list_release_refresh);
                    break;
                case STATE_REFRESHING:
                    mHeaderTips.setText(R.string.list_refreshing);
                    break;
                // RESET and PULL_TO_REFRESH share the pull-down text; the spinner only shows and
                // turns in REFRESHING.
                default:
                    mHeaderTips.setText(R.string.list_pull_down);
                    break;
            }
        }
    }

    private void showLastUpdateTime() {
        if (mHeaderTime == null || TextUtils.isEmpty(mKeyOfRefreshTime)) {
            return;
        }
        // No key yet means no successful refresh has been recorded, so the header says so.
        if (PersonalConfigStore.getInstance().hasKey(mKeyOfRefreshTime)) {
            mHeaderTime.setText(String.format(getResources().getString(R.string.list_last_update_time),
                    PersonalConfigStore.getInstance().getString(mKeyOfRefreshTime)));
        } else {
            mHeaderTime.setText(R.string.list_no_last_update_time);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the whole gesture with the child, so the list still scrolls while
        // a refresh runs.
        if (!mIsPullToRefreshEnabled || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mInitialMotionY = mLastMotionY = event.getY();
                    mIsBeingDragged = false;
                    // Refreshed at touch down so the header carries the current text before any of
                    // it shows.
                    showLastUpdateTime();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    // mLastMotionY only moves once the slop is passed, so dy is measured from the
                    // touch-down point; upward or small moves stay with the child.
                    float dy = event.getY() - mLastMotionY;
                    if (dy > mTouchSlop) {
                        mLastMotionY = event.getY();
                        mIsBeingDragged = true;
                    }
                }
                break;
            default:
                // UP, CANCEL and other actions end any drag, so the next gesture starts undecided.
                mIsBeingDragged = false;
                break;
        }
        // True takes the rest of the gesture away from the child and sends it to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsPullToRefreshEnabled || mState == STATE_REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN arrives here only when no child consumed it, for example over an empty
                // list.
                if (!isReadyForPull()) {
                    return false;
                }
                mInitialMotionY = mLastMotionY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged || isReadyForPull()) {
                    mIsBeingDragged = true;
                    mLastMotionY = event.getY();
                    // min(..., 0) keeps the content from scrolling above the header. Down at 100
                    // and finger at 300: (100 - 300) / 2 = -100; with an 80 px header, 100 >= 80
                    // gives RELEASE_TO_REFRESH.
                    int scroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
                    setHeaderScroll(scroll);
                    setState(-scroll >= mHeaderHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Past the header height the header stays fully shown until onRefreshComplete;
                    // a shorter pull slides straight back to 0.
                    if (mState == STATE_RELEASE_TO_REFRESH) {
                        setState(STATE_REFRESHING);
                        smoothScrollTo(-mHeaderHeight);
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh();
                        }
                    } else {
                        setState(STATE_RESET);
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // DOWN while not ready, or MOVE before a drag starts, is left unhandled.
        return false;
    }
}

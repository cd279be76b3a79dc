package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisA.R;

/**
 * The footer of a paged list: "more" text that loads the next page when tapped, or a spinner
 * while a page is loading. A tap while refreshing is ignored.
 */
public class PullDownFooterView extends LinearLayout implements View.OnClickListener {

    private ProgressBar mProgressBar;
    private TextView mTextView;
    private boolean mIsRefreshing;
    private boolean mIsShowingAddFollow;
    private OnFooterViewClickListener mListener;

    public interface OnFooterViewClickListener {
        /** The "more" text was tapped: load the next page. */
        void onLoadMoreClick();

        /** The hint to follow more people, shown at the end of a feed, was tapped. */
        void onFollowHintClick();
    }

    public PullDownFooterView(Context context) {
        super(context);
        init(context);
    }

    public PullDownFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTextView = new TextView(context);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        showFooterRefreshMore();
    }

    public void setOnFooterViewClickListener(OnFooterViewClickListener listener) {
        mListener = listener;
    }

    /**
     * Loading a page: spinner and "refreshing" text.
     */
    public void showFooterRefreshing() {
        mIsRefreshing = true;
        mIsShowingAddFollow = false;
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setText(R.string.list_refreshing);
    }

    /**
     * Idle: the "more" text that loads the next page.
     */
    public void showFooterRefreshMore() {
        mIsRefreshing = false;
        mIsShowingAddFollow = false;
        mProgressBar.setVisibility(GONE);
        mTextView.setText(R.string.more);
    }

    /**
     * The end of a feed: a hint to follow more people instead of "more".
     */
    public void showFooterAddFollow() {
        mIsRefreshing = false;
        mIsShowingAddFollow = true;
        mProgressBar.setVisibility(GONE);
        mTextView.setText(R.string.footer_add_follow);
    }

    public boolean isRefreshing() {
        return mIsRefreshing;
    }

    @Override
    public void onClick(View v) {
        if (mIsRefreshing || mListener == null) {
            return;
        }
        if (mIsShowingAddFollow) {
            mListener.onFollowHintClick();
        } else {
            mListener.onLoadMoreClick();
        }
    }
}

/*
 * Builds its children in code as one centred vertical column: spinner, picture, text, refresh
 * button and forward button. The text stays visible in every state while the setters show and hide
 * the others, so each state method hides whatever does not belong to its state. Only setLoadNoData
 * makes the whole view visible. setLoading and setLoadError change the children alone, so the view
 * itself must already be visible for those states to show.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shown in place of an empty list. It has three states: loading (spinner and text), no data
 * (picture and text, optionally a forward button) and error (text and the refresh button, which
 * calls the listener set with setRefreshListener).
 */
public class EmptyView extends LinearLayout {

    private ProgressBar mLoadingView;
    private ImageView mEmptyImage;
    private TextView mEmptyText;
    private Button mRefreshButton;
    private Button mForwardButton;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mLoadingView = new ProgressBar(context);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEmptyImage = new ImageView(context);
        addView(mEmptyImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEmptyText = new TextView(context);
        mEmptyText.setGravity(Gravity.CENTER);
        addView(mEmptyText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mRefreshButton = new Button(context);
        // This is the default label; setRefreshButtonText replaces it.
        mRefreshButton.setText(com.baidu.netdisA.R.string.common_retry);
        addView(mRefreshButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mForwardButton = new Button(context);
        addView(mForwardButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts with only the text showing, and the text is empty until a setter fills it.
        mLoadingView.setVisibility(GONE);
        mEmptyImage.setVisibility(GONE);
        mRefreshButton.setVisibility(GONE);
        mForwardButton.setVisibility(GONE);
    }

    /**
     * The loading state: spinner and text, nothing else.
     */
    public void setLoading(int textId) {
        setLoading(true);
        mEmptyText.setText(textId);
    }

    public void setLoading(boolean loading) {
        // Passing false only hides the spinner and leaves the picture and buttons as they were.
        // The other states reset those views themselves.
        mLoadingView.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            mEmptyImage.setVisibility(GONE);
            mRefreshButton.setVisibility(GONE);
            mForwardButton.setVisibility(GONE);
        }
    }

    public boolean isLoading() {
        // This is derived from the spinner, so it is true from setLoading(true) until
        // setLoading(false), setLoadNoData or setLoadError hides the spinner.
        return mLoadingView.getVisibility() == VISIBLE;
    }

    public void setLoadNoData(int textId) {
        // Passes 0 as the picture, so the picture is hidden.
        setLoadNoData(getContext().getString(textId), 0);
    }

    public void setLoadNoData(String text) {
        setLoadNoData(text, 0);
    }

    /**
     * The no-data state with the given picture (0 keeps the picture hidden), shown.
     */
    public void setLoadNoData(String text, int imageId) {
        // Unlike the other states, this also shows the view itself.
        setVisibility(VISIBLE);
        mLoadingView.setVisibility(GONE);
        mEmptyText.setText(text);
        setEmptyImage(imageId);
        mRefreshButton.setVisibility(GONE);
        mForwardButton.setVisibility(GONE);
    }

    public void setLoadNoDataWithForwardButton(int textId, int forwardTextId) {
        setLoadNoDataWithForwardButton(getContext().getString(textId), 0, forwardTextId);
    }

    public void setLoadNoDataWithForwardButton(String text, int imageId, int forwardTextId) {
        // This must run first, because setLoadNoData hides the forward button; the button is shown
        // again only after that call.
        setLoadNoData(text, imageId);
        mForwardButton.setText(forwardTextId);
        mForwardButton.setVisibility(VISIBLE);
    }

    /**
     * The error state: text and the refresh button.
     */
    public void setLoadError(int textId) {
        // The picture is hidden here even if setLoadNoData had shown one.
        mLoadingView.setVisibility(GONE);
        mEmptyImage.setVisibility(GONE);
        mForwardButton.setVisibility(GONE);
        mEmptyText.setText(textId);
        mRefreshButton.setVisibility(VISIBLE);
    }

    public void setEmptyText(int textId) {
        mEmptyText.setText(textId);
    }

    public void setEmptyText(String text) {
        mEmptyText.setText(text);
    }

    public CharSequence getEmptyText() {
        return mEmptyText.getText();
    }

    public void setEmptyImage(int imageId) {
        // Resource id 0 means no picture, so the view is hidden rather than given an empty image.
        if (imageId == 0) {
            mEmptyImage.setVisibility(GONE);
        } else {
            mEmptyImage.setImageResource(imageId);
            mEmptyImage.setVisibility(VISIBLE);
        }
    }

    public void setRefreshVisibility(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE and bypasses the state methods.
        mRefreshButton.setVisibility(visibility);
    }

    public void setRefreshButtonText(int textId) {
        mRefreshButton.setText(textId);
    }

    public void setRefreshListener(View.OnClickListener listener) {
        mRefreshButton.setOnClickListener(listener);
    }

    public void setForwardVisibility(int visibility) {
        mForwardButton.setVisibility(visibility);
    }

    public void setForwardListener(View.OnClickListener listener) {
        mForwardButton.setOnClickListener(listener);
    }
}

package com.baidu.netdisA.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;

/**
 * The common title bar: a back button on the left, a centre label and a right button with an
 * optional "new" tag. Clicks go to the listener set by setTopTitleBarClickListener. The views are
 * taken from the activity's layout (layout/title_bar_common); a view missing from it is skipped.
 */
public class CommonTitleBar extends TitleBar {

    protected ViewGroup mRootViewGeneral;

    protected ViewGroup mRootViewCommon;

    protected TextView mTitleText;

    protected ImageView mBackButton;

    protected Button mLeftPlaceHolder;

    protected Button mRightButton;

    protected View mRightBtnTag;

    public ICommonTitleBarClickListener mClickListener;

    private int mBackgroundValue = -1;

    public CommonTitleBar(Activity activity) {
        super(activity);
    }

    @Override
    protected void initDefaultView() {
        mRootViewGeneral = (ViewGroup) findViewById(R.id.title_bar);
        initRootViewCommon();
    }

    /**
     * Finds the common bar's parts and hooks the back and right clicks to mClickListener.
     */
    protected void initRootViewCommon() {
        mRootViewCommon = (ViewGroup) findViewById(R.id.common_title_bar);
        mTitleText = (TextView) findViewById(R.id.title_label);
        mLeftPlaceHolder = (Button) findViewById(R.id.left_place_holder);
        mBackButton = (ImageView) findViewById(R.id.back_button);
        if (mBackButton != null) {
            mBackButton.setOnClickListener(new BackButtonClickListener(this));
        }
        mRightButton = (Button) findViewById(R.id.right_button);
        if (mRightButton != null) {
            mRightButton.setOnClickListener(new RightButtonClickListener(this));
        }
        mRightBtnTag = findViewById(R.id.title_bar_right_tag);
    }

    @Override
    protected void destroyDefaultView() {
        super.destroyDefaultView();
        mRootViewGeneral = null;
        mRootViewCommon = null;
        mTitleText = null;
        mBackButton = null;
        mLeftPlaceHolder = null;
        mRightButton = null;
        mRightBtnTag = null;
    }

    @Override
    public void destroy() {
        super.destroy();
        mClickListener = null;
    }

    /**
     * Drops the views and the listener; same as destroy.
     */
    public void release() {
        destroy();
    }

    @Override
    protected View getNormalView() {
        return mRootViewCommon;
    }

    @Override
    public ViewGroup getRootView() {
        return mRootViewGeneral;
    }

    public void setTopTitleBarClickListener(ICommonTitleBarClickListener listener) {
        mClickListener = listener;
    }

    public TextView getCenterTextView() {
        return mTitleText;
    }

    public void setCenterLabel(int resId) {
        if (mTitleText != null) {
            mTitleText.setText(resId);
        }
    }

    public void setCenterLabel(String label) {
        if (mTitleText != null) {
            mTitleText.setText(label);
        }
    }

    public void setMiddleTitle(String title) {
        setCenterLabel(title);
    }

    public void setMiddleTitleVisible(boolean visible) {
        if (mTitleText != null) {
            mTitleText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightLabel(int rightLabel) {
        if (mRightButton != null) {
            mRightButton.setText(rightLabel);
            mRightButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRightLabel(String rightLabel) {
        if (mRightButton != null) {
            mRightButton.setText(rightLabel);
            mRightButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRightEnable(boolean enable) {
        if (mRightButton != null) {
            mRightButton.setEnabled(enable);
        }
    }

    public void setRightLayoutVisible(boolean visible) {
        if (mRightButton != null) {
            mRightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows or hides the back button; the left place holder keeps the label centred when it is
     * hidden.
     */
    public void setBackLayoutVisible(boolean visible) {
        if (mBackButton != null) {
            mBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (mLeftPlaceHolder != null) {
            mLeftPlaceHolder.setVisibility(visible ? View.GONE : View.INVISIBLE);
        }
    }

    /**
     * The tag on the right button; a click on the button hides it again.
     */
    public void setRightButtonTagVisible(boolean visible) {
        if (mRightBtnTag != null) {
            mRightBtnTag.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        mBackgroundValue = resId;
        if (mRootViewCommon != null) {
            mRootViewCommon.setBackgroundResource(resId);
        }
    }

    public void setBackgroundColor(int color) {
        mBackgroundValue = color;
        if (mRootViewCommon != null) {
            mRootViewCommon.setBackgroundColor(color);
        }
    }

    /**
     * The last background resource or colour set through this bar, -1 before any.
     */
    public int getBackgroundValue() {
        return mBackgroundValue;
    }

    /**
     * Shows "selected of total" in the edit bar, and offers deselect-all once all are selected.
     */
    public void setSelectedNum(int selected, int total) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        setSelectedModeTitle(activity.getString(R.string.title_bar_selected_num, selected));
        setSelectAllButtonText(selected > 0 && selected == total ? R.string.deselect_all : R.string.select_all);
    }
}

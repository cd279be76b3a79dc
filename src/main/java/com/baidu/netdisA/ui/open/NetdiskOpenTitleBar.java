/*
 * Title bar for the open screens. It inflates its own layout from a stub, hides the common title
 * bar, and offers two headers: a plain one with back and right buttons, and an avatar one with
 * close and action buttons. showAvatar switches which header is visible, and getNormalView returns
 * the one matching the last choice. The label, enable and drawable setters update both right-side
 * buttons, so either header shows the same state.
 */
package com.baidu.netdisA.ui.open;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.ui.widget.CircleImageView;
import com.baidu.netdisA.ui.widget.titlebar.CommonTitleBar;
import com.baidu.netdisA.util.imageloader.AvatarCache;

public class NetdiskOpenTitleBar extends CommonTitleBar {

    protected TextView titleLabel;

    protected CircleImageView avatarImage;

    protected ViewGroup avatarContainer;

    protected ImageView closeButton;

    private Button actionButton;

    /**
     * Last value passed to showAvatar. It is kept even when the views are missing, so
     * getNormalView still follows it.
     */
    protected boolean avatarShown;

    /**
     * Set through setOnTitleBarClickListener. It is package-private, so same-package click
     * listener classes can read it.
     */
    IOpenTitleBarClickListener rightClickListener;

    public NetdiskOpenTitleBar(Activity activity) {
        super(activity);
    }

    /**
     * Runs after the stub is inflated and after initRootViewCommon. The action and close buttons
     * get listeners built with this bar.
     */
    private void initViews() {
        avatarContainer = (ViewGroup) findViewById(R.id.avatar_container);
        avatarImage = (CircleImageView) findViewById(R.id.avatar_image);
        titleLabel = (TextView) findViewById(R.id.title_text);
        actionButton = (Button) findViewById(R.id.action_button);

        actionButton.setOnClickListener(new TitleBarActionClickListener(this));
        setRightLayoutVisible(false);

        closeButton = (ImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new TitleBarCloseClickListener(this));
    }

    /**
     * Applies the same four drawables to each button that exists. setCompoundDrawables uses the
     * drawables' own bounds, so callers must set bounds first.
     */
    public void setButtonDrawables(Drawable left, Drawable top, Drawable right,
            Drawable bottom) {

        if (mRightButton != null) {
            mRightButton.setCompoundDrawables(left, top, right, bottom);
        }

        if (actionButton != null) {
            actionButton.setCompoundDrawables(left, top, right, bottom);
        }

        if (mLeftPlaceHolder != null) {
            mLeftPlaceHolder.setCompoundDrawables(left, top, right, bottom);
        }
    }

    public void setOnTitleBarClickListener(IOpenTitleBarClickListener listener) {
        rightClickListener = listener;
    }

    public void loadAvatar(String url) {
        AvatarCache.getInstance().displayImage(url, R.drawable.common_portrait_avatar, avatarImage);
    }

    public void setTitleLabel(String label) {
        // A null label clears the text. Does nothing before the views exist or after
        // destroyDefaultView.
        if (null != titleLabel) {
            titleLabel.setText(label == null ? "" : label);
        }
    }

    @Override
    protected void destroyDefaultView() {
        // Drops view references so the null-guarded setters and showAvatar do nothing afterwards.
        super.destroyDefaultView();
        avatarContainer = null;
        avatarImage = null;
        titleLabel = null;
        closeButton = null;
        actionButton = null;
    }

    @Override
    protected View getNormalView() {
        return avatarShown ? avatarContainer : mRootViewCommon;
    }

    @Override
    protected void initDefaultView() {
        // Inflates the stub first, because the lookups that follow read views from the inflated
        // layout.
        ViewStub viewStub = (ViewStub) this.findViewById(R.id.view_stub_container);
        viewStub.inflate();
        // The open bar stands in place of the common bar that the layout holds for OpenDirActivity.
        findViewById(R.id.title_bar).setVisibility(View.GONE);
        mRootViewGeneral = (ViewGroup) findViewById(R.id.rl_title);
        initRootViewCommon();
        initViews();
    }

    @Override
    protected void initRootViewCommon() {
        mRootViewCommon = (ViewGroup) findViewById(R.id.root_view);
        mTitleText = (TextView) findViewById(R.id.title_label);
        mLeftPlaceHolder = (Button) findViewById(R.id.left_place_holder);
        mRightButton = (Button) findViewById(R.id.right_button);
        mRightButton.setOnClickListener(new TitleBarRightClickListener(this));
        setRightLayoutVisible(false);

        mBackButton = (ImageView) findViewById(R.id.back_button);
        mBackButton.setOnClickListener(new TitleBarBackClickListener(this));
    }

    @Override
    public void setRightEnable(boolean enable) {
        super.setRightEnable(enable);
        if (actionButton != null) {
            actionButton.setEnabled(enable);
        }
    }

    @Override
    public void setRightLabel(int rightLabel) {
        super.setRightLabel(rightLabel);
        if (actionButton != null) {
            actionButton.setText(rightLabel);
        }
    }

    @Override
    public void setRightLabel(String rightLabel) {
        super.setRightLabel(rightLabel);
        if (actionButton != null) {
            actionButton.setText(rightLabel);
        }
    }

    @Override
    public void showAvatar(boolean show) {
        // Records the choice first, then swaps visibility only when both headers exist.
        avatarShown = show;
        if (mRootViewCommon != null && avatarContainer != null) {
            if (show) {
                mRootViewCommon.setVisibility(View.GONE);
                avatarContainer.setVisibility(View.VISIBLE);
            } else {
                mRootViewCommon.setVisibility(View.VISIBLE);
                avatarContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback given both the right button and the close button views.
     */
    public interface IOpenTitleBarClickListener {
        void onRightButtonClicked(View rightButton, View closeButton);
    }
}

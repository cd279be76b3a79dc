/*
 * Title bar variant with a text title, a back button, a right button and an icon, inflated from
 * its stub. initDefaultView fills the inherited view fields and wires the back and right buttons
 * to listeners that forward clicks to the inherited mClickListener. setBackgroundResource paints
 * the common row and, when getRootView returns one, the root.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisA.R;

public class TextTitleBar extends CommonTitleBar {
    /**
     * Null before initDefaultView and after destroyDefaultView.
     */
    private ImageView iconButton;

    public ImageView getIconButton() {
        return iconButton;
    }

    public TextTitleBar(Activity activity) {
        super(activity);
    }

    @Override
    protected void destroyDefaultView() {
        super.destroyDefaultView();
        iconButton = null;
    }

    @Override
    protected View getNormalView() {
        return this.mRootViewCommon;
    }

    @Override
    public ViewGroup getRootView() {
        return super.getRootView();
    }

    @Override
    protected void initDefaultView() {
        ViewStub stub = (ViewStub) this.findViewById(R.id.title_bar_text_layout);
        stub.inflate();
        mRootViewGeneral = (ViewGroup) this.findViewById(R.id.title_bar_text_root);
        mRootViewCommon = (ViewGroup) this.findViewById(R.id.rl_title_bar_text);
        mTitleText = (TextView) this.findViewById(2131559847);
        mBackButton = (ImageView) this.findViewById(2131559844);
        // The listeners keep this bar and read mClickListener at click time, so a click listener
        // set later still receives the clicks.
        mBackButton.setOnClickListener(new TextTitleBarBackClickListener(this));
        iconButton = (ImageView) this.findViewById(R.id.iv_icon);
        mRightButton = (Button) this.findViewById(2131559846);
        mRightButton.setOnClickListener(new TextTitleBarRightClickListener(this));
    }

    @Override
    public void setBackgroundResource(int resId) {
        this.mRootViewCommon.setBackgroundResource(resId);
        // getRootView defers to the superclass and is checked for null before use.
        ViewGroup rootContainer = this.getRootView();
        if (rootContainer != null) {
            rootContainer.setBackgroundResource(resId);
        }
    }
}

/*
 * Base class for a title bar built from a layout that each subclass supplies. The constructor
 * inflates that layout into rootView. initViews then looks up the title text, back area and right
 * button by id. The setters act on those views only after that, and do nothing while a view is
 * null.
 */
package com.baidu.netdisA.ui.account;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;

public abstract class TitleViewManager {

    protected LayoutInflater layoutInflater;
    protected View rootView;
    protected LinearLayout backLayout;
    protected TextView titleText;
    protected Button rightButton;
    protected Activity activity;

    public TitleViewManager(Activity activity) {
        this.activity = activity;
        layoutInflater = LayoutInflater.from(activity);
        if (layoutInflater != null) {
            // getLayoutId runs from this constructor before the subclass's own fields are
            // initialized, so it must not depend on them.
            rootView = layoutInflater.inflate(getLayoutId(), null);
        }
    }
    protected abstract int getLayoutId();

    protected View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * 设置返回区域是否可点击及右侧按钮的可见性
     */
    public void setBackButtonState(int visb, int vis) {
        // Only whether visb equals View.VISIBLE matters for the back area, and it controls
        // clickability, not visibility. For example, (View.GONE, View.VISIBLE) makes the back area
        // unclickable and shows the right button.
        if (backLayout != null) {
            backLayout.setClickable(visb == View.VISIBLE);
        }
        if (rightButton != null) {
            rightButton.setVisibility(vis);
        }

    }

    public void setBackClickListener(View.OnClickListener tClicklistener) {
        if (backLayout != null) {
            backLayout.setOnClickListener(tClicklistener);
        }
    }

    public void initViews() {
        // Without an inflater nothing was inflated, so all three views stay null.
        if (layoutInflater == null) {
            return;
        }
        titleText = (TextView) findViewById(R.id.title);
        backLayout = (LinearLayout) findViewById(R.id.rl_left);
        rightButton = (Button) findViewById(R.id.submit_button);
    }

    public void setRightText(int resId){
        if (rightButton != null) {
            rightButton.setText(resId);
        }
    }
    public void setRightClickListener(View.OnClickListener tClicklistener) {
        if (rightButton != null) {
            rightButton.setOnClickListener(tClicklistener);
        }
    }

    public void setTitleText(int resId) {
        if (titleText != null) {
            titleText.setText(resId);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 返回按钮点击的标记接口。
     */
    public interface OnBackBtnClickListenner {
    }

}

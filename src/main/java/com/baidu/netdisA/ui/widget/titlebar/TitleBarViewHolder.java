/*
 * Drives a title bar stub inside an activity. The constructor inflates the stub and finds the
 * container, the back and right buttons and the title text, and the two buttons forward clicks to
 * clickListener through small listener classes. The activity is held weakly, so lookups give null
 * once it is gone. The background setters store the last colour or resource id as a tag on the
 * container, and getContainerTag reads it back, giving -1 when none is stored.
 */
package com.baidu.netdisA.ui.widget.titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.netdisA.R;

import java.lang.ref.WeakReference;

/**
 * 公用的title bar View holder,提供基本控制:比如添加点击侦听器,改变背景
 */
public class TitleBarViewHolder {
    /**
     * Weak so the holder does not keep the activity reachable; findView then yields null.
     */
    protected WeakReference<Activity> activityRef;
    private ImageView backButton;

    private ImageView rightButton;

    private RelativeLayout container;

    public TitleBarViewHolder(final Activity activity) {
        super();
        this.activityRef = new WeakReference<Activity>(activity);
        initViews();
    }

    /**
     * Called from the constructor; the stub must be in the activity's content, and it is inflated
     * first because its children exist only afterwards.
     */
    private void initViews() {
        ViewStub stub = (ViewStub) this.findView(R.id.title_bar_holder_layout);
        stub.inflate();
        container = (RelativeLayout) findView(2131559895);
        backButton = (ImageView) findView(2131559897);
        backButton.setOnClickListener(new ViewHolderBackClickListener(this));
        rightButton = (ImageView) findView(2131559898);
        rightButton.setOnClickListener(new ViewHolderRightClickListener(this));
        titleText = (TextView) findView(2131559896);
    }

    /**
     * The value is stored under the same key number used to find the container, and it may be
     * either a colour or a resource id depending on the caller.
     */
    private void setContainerTag(int currentResId) {
        if (container != null) {
            container.setTag(2131559895, currentResId);
        }
    }

    private TextView titleText;

    /**
     * Returns null when the activity has been collected or has no view with this id.
     */
    private View findView(int id) {
        View v = null;
        Activity activity = activityRef.get();
        if (activity != null) {
            v = activity.findViewById(id);
        }
        return v;
    }

    /**
     * After this the background and animation calls are skipped; titleText is not cleared, so the
     * title setters still reach it.
     */
    public void release() {
        backButton = null;
        rightButton = null;
        container = null;
    }

    public void setBackgroundColor(int color) {
        if (container != null) {
            container.setBackgroundColor(color);
            // A colour goes into the same tag as resource ids, so getContainerTag cannot tell the
            // two apart.
            setContainerTag(color);
        }
    }

    public void startAnimation(Animation anim) {
        if (container != null) {
            container.startAnimation(anim);
        }
    }

    /**
     * Read by the button listeners at each click; null means clicks are ignored.
     */
    ICommonTitleBarClickListener clickListener;

    public void setClickListener(ICommonTitleBarClickListener l) {
        this.clickListener = l;
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setTitleVisible(boolean visible) {
        if (titleText != null) {
            titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取title bar背景tag
     */
    public int getContainerTag() {
        // Gives -1 when the container is gone or no background was set through this holder;
        // otherwise the stored Integer is unboxed.
        if (container != null) {
            if (container.getTag(2131559895) != null) {
                return (int) container.getTag(2131559895);
            }
        }
        return -1;
    }

    /**
     * 设置title bar的背景
     */
    public void setBackgroundResource(int resId) {
        if (container != null) {
            container.setBackgroundResource(resId);
            setContainerTag(resId);
        }
    }

    /**
     * 设置title bar的标题
     */
    public void setTitleResource(final int resId) {
        // resId must name a string resource.
        if (titleText != null) {
            titleText.setText(resId);
        }
    }
}

/*
 * Base for guide-page views: a RelativeLayout that is also an ItemView, whose subclasses start and
 * pause their animations and log statistics for page selection and login or register actions.
 */
package com.baidu.netdisA.ui.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class UserGuideAnimationView extends RelativeLayout implements ItemView {

    public UserGuideAnimationView(Context context, AttributeSet arrts) {
        super(context, arrts);
    }

    /**
     * 开始动画
     */
    public abstract void startAnimation();

    /**
     * 暂停动画
     */
    public abstract void pauseAnim();
    
    /**
     * 接受当前选中页的位置
     */
    public abstract void receivePageSelectedPosition(int position);

    /**
     * 接受页面点击事件
     */
    public static final int OPERATION_LOGIN = 0;
    public static final int OPERATION_REGISTER = 1;
    /**
     * The type is compared with OPERATION_LOGIN and OPERATION_REGISTER by the subclasses shown.
     */
    public abstract void receivePageOperation(int type);
}

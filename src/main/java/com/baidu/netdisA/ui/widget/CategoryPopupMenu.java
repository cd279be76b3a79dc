/*
 * Popup menu of seven tag items that toggles open and closed from the same show calls. A click on
 * an item dismisses the window at once, then passes that item's tag code to the item-click
 * listener. closePopupWindow instead plays a collapse animation on the content view and posts the
 * dismiss until the animation ends, while showAsDropDown opens with the content hidden and posts
 * its reveal 200 ms later. The dismiss listener is notified before either kind of close.
 */
package com.baidu.netdisA.ui.widget;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

/**
 * 文件标签 popupwindow
 *
 */

public class CategoryPopupMenu extends BasePopupMenu implements
        View.OnClickListener {
    private static final String TAG = "CategoryPopupMenu";

    protected View mContentView;

    /**
     * Extra milliseconds added to the collapse duration before dismissing; a 300 ms animation, for
     * example, gives a dismiss at 400 ms.
     */
    private static final int DISMISS_DELAY = 100;

    // 标签item id列表
    private final int[] mItemIds = new int[] {
            2131558947, 2131558948, 2131558949,
            2131558950, 2131558951, 2131558952,
            2131558953 };
    // 标签类型码
    private final int[] mItemTags = new int[] {
            3, 4,
            1, 7,
            2, 5,
            6 };

    /**
     * Filled from the parallel mItemIds and mItemTags arrays, so item i gets tag mItemTags[i]; the
     * third item, for example, gets tag 1. The two arrays must stay the same length, because the
     * loop bound comes from mItemIds alone.
     */
    private View[] mItemViews;

    public CategoryPopupMenu(Context context, int width) {
        super(context, width);
        // The popup is set up before initItemsViews, so mContentView and mItemViews are still null
        // during this call.
        initPopupWindow(width);

        // 初始化标签展示item
        initItemsViews(mMenul);
    }

    @Override
    public void closePopupWindow() {
        // An animation still attached to the content view makes further calls do nothing, so a
        // collapse in progress is not restarted.
        if (mPopupWindow != null && mPopupWindow.isShowing() &&
                mContentView.getAnimation() == null) {
            // 如果回调监听已设置，则调用dimissListener.onPopupWindowDismiss
            if (mPopupWindowDismissListener != null) {
                mPopupWindowDismissListener.onPopupWindowDismiss();
            }

            // 实例化回退Anim
            Animation collapseAnim = AnimationUtils.loadAnimation(mContext, 2130968631);
            // Fill-after holds the content in its collapsed end state until the posted dismiss
            // runs, instead of letting it snap back.
            collapseAnim.setFillAfter(true);
            // 清除popupWindow的ContentView之前设置的Anim
            mContentView.clearAnimation();
            // 给popupWindow的ContentView设置
            mContentView.setAnimation(collapseAnim);
            // 执行该Anim
            collapseAnim.startNow();
            // 延时消除popupWindow
            new Handler().postDelayed(new DismissPopupRunnable(this), collapseAnim.getDuration() + DISMISS_DELAY);
        }
    }

    public void closePopupWindowWithoutAnimation() {
        // Unlike closePopupWindow, this skips the animation guard and dismisses immediately.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            // 如果回调监听已设置，则调用dimissListener.onPopupWindowDismiss
            if (mPopupWindowDismissListener != null) {
                mPopupWindowDismissListener.onPopupWindowDismiss();
            }
            // 取消PopupWindow
            mPopupWindow.dismiss();
        }
    }

    @Override
    protected PopupWindow createPopupWindow() {
        // On API 23 and below the window fills the screen height; above it wraps its content, and
        // initItemsViews gives the parent a transparent background on those same versions.
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                ? new PopupWindow(mMenul, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT)
                : new PopupWindow(mMenul, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 初始化标签展示item列表
     */
    public void initItemsViews(View menul) {
        // 初始化ContentView成员
        mContentView = menul.findViewById(2131558640);

        // 设置父视图背景透明
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Assumes the content view already has a parent view; otherwise this line throws.
            View parentView = (View) mContentView.getParent();
            parentView.setBackgroundColor(Color.TRANSPARENT);
        }

        // 获取item数量
        int itemCount = mItemIds.length;
        // 生成ItemView数组
        mItemViews = new SquareRelativeLayout[itemCount];
        for (int i = 0; i < itemCount; i++) {
            // Every id must resolve to a view in menul, or setOnClickListener throws; the array's
            // runtime element type is SquareRelativeLayout, so a view of any other type throws
            // ArrayStoreException.
            mItemViews[i] = menul.findViewById(mItemIds[i]);
            mItemViews[i].setOnClickListener(this);
            mItemViews[i].setTag(mItemTags[i]);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views set up in initItemsViews carry an Integer tag, so this listener must not be
        // attached to other views.
        int tag = (Integer) v.getTag();

        // 没有动画的情况下去掉PopupWindow
        closePopupWindowWithoutAnimation();

        // 调用点击监听回调
        if (mPopwindowItemClickListener != null) {
            // The tag code is passed as both int arguments.
            mPopwindowItemClickListener
                    .onPopupwindowItemClicked(v, tag, tag);
        }
    }

    @Override
    public boolean showAsDropDown(View anchor, int xoff, int yoff) {
        boolean result = false;
        // Acts as a toggle: a second call while showing closes the popup with animation and
        // returns false.
        if (mPopupWindow.isShowing()) {
            // 取消PopupWindow
            closePopupWindow();
        } else {
            // 先隐藏ContentView、再弹出PopupWindow
            mContentView.setVisibility(View.GONE);
            // 调用showAsDropDown方法弹出PopupWindow
            mPopupWindow.showAsDropDown(anchor, xoff, yoff);
            // The content stays GONE until ShowContentRunnable runs 200 ms after the window
            // appears.
            result = true;
            // 延时显示ContentView
            new Handler().postDelayed(new ShowContentRunnable(this), 200);

        }
        return result;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Same toggle as showAsDropDown, but the content's visibility is left as it is and no
        // delayed reveal is posted.
        if (mPopupWindow.isShowing()) {
            // 取消PopupWindow
            closePopupWindow();
        } else {
            // 调用showAtLocation方法弹出PopupWindow
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

}

package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the app's own popup windows: the content (mMenul) is inflated from the given layout and
 * put into the PopupWindow that the subclass makes in createPopupWindow. A touch outside the
 * content closes the window.
 */
public abstract class BasePopupMenu implements View.OnTouchListener {

    /**
     * Told when an item of the popup is tapped.
     */
    public interface IPopupwindowItemClickListener {
        void onPopupwindowItemClicked(View v, long rowid, int position);
    }

    /**
     * Told when the popup starts closing.
     */
    public interface PopupWindowDismissListener {
        void onPopupWindowDismiss();
    }

    protected final Context mContext;
    protected final View mMenul;
    protected PopupWindow mPopupWindow;
    protected IPopupwindowItemClickListener mPopwindowItemClickListener;
    protected PopupWindowDismissListener mPopupWindowDismissListener;

    public BasePopupMenu(Context context, int layoutId) {
        mContext = context;
        mMenul = LayoutInflater.from(context).inflate(layoutId, null);
        initPopupWindow(layoutId);
    }

    /**
     * Makes the window once; later calls keep it.
     */
    protected void initPopupWindow(int layoutId) {
        if (mPopupWindow != null) {
            return;
        }
        mPopupWindow = createPopupWindow();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mMenul.setOnTouchListener(this);
    }

    protected abstract PopupWindow createPopupWindow();

    public void setPopupwindowItemClickListener(IPopupwindowItemClickListener listener) {
        mPopwindowItemClickListener = listener;
    }

    public void setPopupWindowDismissListener(PopupWindowDismissListener listener) {
        mPopupWindowDismissListener = listener;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void closePopupWindow() {
        if (isShowing()) {
            if (mPopupWindowDismissListener != null) {
                mPopupWindowDismissListener.onPopupWindowDismiss();
            }
            mPopupWindow.dismiss();
        }
    }

    /**
     * @return true when the window was shown
     */
    public boolean showAsDropDown(View anchor, int xoff, int yoff) {
        if (isShowing()) {
            return false;
        }
        mPopupWindow.showAsDropDown(anchor, xoff, yoff);
        return true;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (!isShowing()) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * A touch on the content outside its children closes the popup.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            closePopupWindow();
            return true;
        }
        return false;
    }
}

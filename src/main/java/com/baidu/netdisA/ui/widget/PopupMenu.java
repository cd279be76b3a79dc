/*
 * Holds a list of menu items and the menu's styling, and turns them into a new window on each call
 * to show. Each item becomes a text view, stacked vertically, with optional one-pixel dividers
 * between items. The styling setters only store values, so they take effect at the next show and
 * not on a menu that is already open. Each show replaces the window reference, and isShowing and
 * dismiss consult that reference.
 */
package com.baidu.netdisA.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of PopupMenuItems under an anchor view. A tap on an enabled item dismisses
 * the menu and hands the item's id to the OnMenuItemClickListener; disabled items are shown greyed
 * and ignore taps.
 */
public class PopupMenu {

    public interface OnMenuItemClickListener {
        void onItemClick(int itemId);
    }

    private final Context mContext;
    /**
     * getItems returns this list as is, so a caller that changes it changes what the next show
     * displays.
     */
    private final List<PopupMenuItem> mItems = new ArrayList<PopupMenuItem>();
    private PopupWindow mPopupWindow;
    private OnMenuItemClickListener mListener;
    private PopupWindow.OnDismissListener mDismissListener;
    /**
     * WRAP_CONTENT by default. The same width is used for items and dividers.
     */
    private int mItemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mItemBackground;
    private int mTextAppearance;
    private int mGravity = Gravity.CENTER;
    private int mPaddingLeft;
    private int mOffsetX;
    private int mOffsetY;
    private boolean mShowArrow;
    private boolean mDividerEnabled;

    public PopupMenu(Context context) {
        mContext = context;
    }

    public void addItem(PopupMenuItem item) {
        mItems.add(item);
    }

    public void addItem(PopupMenuItem item, boolean enabled) {
        // Overwrites the item's own enabled flag. The one-argument addItem keeps the flag as it
        // is.
        item.enabled = enabled;
        mItems.add(item);
    }

    public void addEnabledItem(PopupMenuItem item, boolean enabled) {
        addItem(item, enabled);
    }

    /**
     * Adds an item with a check mark state, e.g. the current sort order.
     */
    public void addItemWithState(PopupMenuItem item, boolean enabled, boolean checked) {
        item.checked = checked;
        addItem(item, enabled);
    }

    public List<PopupMenuItem> getItems() {
        return mItems;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        // Sets the same field as setOnMenuItemClickListener, so whichever is called last wins.
        mListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mDismissListener = listener;
        // Applied to a window that is already built, and also stored for windows built by later
        // shows.
        if (mPopupWindow != null) {
            mPopupWindow.setOnDismissListener(listener);
        }
    }

    public void setItemWidth(int width) {
        mItemWidth = width;
    }

    public void setItemBackground(int resId) {
        mItemBackground = resId;
    }

    public void setTextAppearance(int resId) {
        mTextAppearance = resId;
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
    }

    public void setOffset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
    }

    public void setShowArrow(boolean showArrow) {
        mShowArrow = showArrow;
    }

    public void setDividerEnabled(boolean enabled) {
        mDividerEnabled = enabled;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * Builds the item views and shows the menu below anchor.
     */
    public void show(View anchor) {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < mItems.size(); i++) {
            // A divider goes before every item except the first, so three items get two dividers.
            if (mDividerEnabled && i > 0) {
                View divider = new View(mContext);
                divider.setBackgroundColor(Color.LTGRAY);
                content.addView(divider, new LinearLayout.LayoutParams(mItemWidth, 1));
            }
            content.addView(createItemView(mItems.get(i)),
                    new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The third argument makes the window focusable, so it receives key events such as back.
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside touch lets a tap outside the menu dismiss
        // it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(mDismissListener);
        mPopupWindow.showAsDropDown(anchor, mOffsetX, mOffsetY);
    }

    private View createItemView(final PopupMenuItem item) {
        TextView view = new TextView(mContext);
        if (mTextAppearance != 0) {
            view.setTextAppearance(mContext, mTextAppearance);
        }
        if (mItemBackground != 0) {
            view.setBackgroundResource(mItemBackground);
        }
        // Ten dp in pixels on every side, with mPaddingLeft added on the left. At density 3.0 and
        // mPaddingLeft 12, the padding is 42 on the left and 30 elsewhere.
        int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(mPaddingLeft + padding, padding, padding, padding);
        view.setGravity(mGravity);
        view.setText(item.title);
        // A checked item gets the platform checkbox drawable at its right end. The icon, if any,
        // goes on the left.
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null,
                item.checked ? mContext.getResources().getDrawable(android.R.drawable.checkbox_on_background) : null, null);
        view.setEnabled(item.enabled);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the flag at click time, so the item's current enabled value decides.
                if (!item.enabled) {
                    return;
                }
                // The menu is closed before the listener runs, so the listener sees it dismissed.
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(item.id);
                }
            }
        });
        return view;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}

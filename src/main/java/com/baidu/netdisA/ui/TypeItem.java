/*
 * Holds the title, icon resource and id of one popup list row and reports changes to one
 * registered listener. update overwrites the three fields and then calls onUpdateItem. dismiss
 * asks the listener to drop this item. With no listener set, dismiss does nothing and update only
 * changes the fields.
 */
package com.baidu.netdisA.ui;

/**
 * 列表item
 */
public class TypeItem {
    public String title; // 文字
    public int iconResId; // 图标
    /**
     * Starts at -1, and nothing in this class changes it afterwards.
     */
    public int state; // 状态
    public int itemId;
    private OnItemUpdateListener updateListener;

    public TypeItem(String title, int icon, int id) {
        this.title = title;
        iconResId = icon;
        // 初始状态
        this.state = -1;
        itemId = id;
    }

    public void dismiss() {
        if (updateListener != null) {
            updateListener.onDismiss(this);
        }
    }

    public void setUpdateListener(OnItemUpdateListener listener) {
        updateListener = listener;
    }

    public void update(String title, int icon, int id) {
        this.title = title;
        iconResId = icon;
        itemId = id;

        if (updateListener != null) {
            updateListener.onUpdateItem();
        }
    }

    public interface OnItemUpdateListener {

        void onUpdateItem();
        void onDismiss(TypeItem item);

    }
}

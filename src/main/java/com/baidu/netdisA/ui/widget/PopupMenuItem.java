package com.baidu.netdisA.ui.widget;

import android.graphics.drawable.Drawable;

/**
 * One entry of a PopupMenu: the id handed to the click listener, its text and an optional icon.
 */
public class PopupMenuItem {

    final PopupMenu menu;
    final int id;
    final String title;
    final Drawable icon;
    boolean enabled = true;
    boolean checked;

    public PopupMenuItem(PopupMenu menu, int id, String title) {
        this(menu, id, title, null);
    }

    public PopupMenuItem(PopupMenu menu, int id, String title, Drawable icon) {
        this.menu = menu;
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }
}

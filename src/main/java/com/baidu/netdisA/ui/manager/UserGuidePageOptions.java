/*
 * Holds the settings of one user guide page: its layout, optional title, description and
 * illustration resource ids, up to four click handlers, whether a skip button shows, and a
 * page-state callback. The optional values are boxed or object references, and each has a
 * has-method, so code that builds a page can leave the matching view unset. layoutResId and
 * skipEnabled are primitives and have no such check.
 */
package com.baidu.netdisA.ui.manager;

import android.view.View;

public final class UserGuidePageOptions {
    /**
     * 页面布局
     */
    private int layoutResId;
    /**
     * 页面标题的 resId
     */
    private Integer titleResId;
    /**
     * 页面提示文字的 resId
     */
    private Integer descriptionResId;
    /**
     * 页面插图 的 resId
     */
    private Integer iconResId;
    /**
     * The three page-button handlers and the skip handler may each be null; check the matching
     * has-method before wiring a view.
     */
    private View.OnClickListener primaryClickListener;
    private View.OnClickListener secondaryClickListener;
    private View.OnClickListener tertiaryClickListener;
    private View.OnClickListener skipClickListener;

    /**
     * 是否显示跳过按钮
     */
    private boolean skipEnabled;
    private SavePageStateListener savePageStateListener;

    /**
     * True just when a description id is set; getDescriptionResId returns null otherwise, and
     * unboxing that null would throw.
     */
    public boolean hasDescriptionResId() {
        return descriptionResId != null;
    }

    public boolean hasIconResId() {
        return iconResId != null;
    }

    public boolean hasSkipClickListener() {
        return skipClickListener != null;
    }

    public boolean hasTitleResId() {
        return titleResId != null;
    }

    public boolean hasPrimaryClickListener() {
        return primaryClickListener != null;
    }

    public boolean hasSecondaryClickListener() {
        return secondaryClickListener != null;
    }

    public boolean hasTertiaryClickListener() {
        return tertiaryClickListener != null;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public boolean getSkipEnabled() {
        return skipEnabled;
    }

    public Integer getTitleResId() {
        return titleResId;
    }

    public Integer getIconResId() {
        return iconResId;
    }

    public Integer getDescriptionResId() {
        return descriptionResId;
    }

    public View.OnClickListener getPrimaryClickListener() {
        return primaryClickListener;
    }

    public View.OnClickListener getTertiaryClickListener() {
        return tertiaryClickListener;
    }

    public View.OnClickListener getSecondaryClickListener() {
        return secondaryClickListener;
    }

    public View.OnClickListener getSkipClickListener() {
        return skipClickListener;
    }

    public SavePageStateListener getSavePageStateListener() {
        return savePageStateListener;
    }

    /**
     * Declares no methods, so it serves only as a type to pass around.
     */
    public interface SavePageStateListener {
    }
}

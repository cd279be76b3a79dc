package com.baidu.netdisA;

/**
 * The attribute arrays of the app's own views that read their attributes by position. The
 * arrays come from the declare-styleable groups of the resources.
 */
public final class StyleableIds {

    private StyleableIds() {
    }

    public static final int[] GridViewItem = R.styleable.GridViewItem;

    public static final int[] RibbonView = R.styleable.RibbonView;

    public static final int[] FeedItem = R.styleable.FeedItem;

    public static final int[] NetdiskImageView = R.styleable.NetdiskImageView;

    public static final int[] TimelineImagesLayout = R.styleable.TimelineImagesLayout;
}

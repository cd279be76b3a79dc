package com.baidu.cyberplayer.subtitle;

/**
 * Look of the subtitle line: color and where it sits. Each change is applied to the view at once.
 */
public class SubtitleSettings {
    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_TOP = 1;

    private final SubtitleView view;
    private int align = ALIGN_BOTTOM;
    private int margin = 0;
    private int color = 0xffffffff;

    SubtitleSettings(SubtitleView view) {
        this.view = view;
    }

    public int getSubtitleAlign() {
        return align;
    }

    public int getMargin() {
        return margin;
    }

    public int getDisplayColor() {
        return color;
    }

    /**
     * An align other than ALIGN_TOP means bottom.
     */
    public void setDisplayLocation(int alignMode, int marginBottom) {
        align = alignMode == ALIGN_TOP ? ALIGN_TOP : ALIGN_BOTTOM;
        margin = marginBottom;
        if (view != null) {
            view.setLocation(align, margin);
        }
    }

    public void setDisplayColor(int color) {
        this.color = color;
        if (view != null) {
            view.setTextColor(color);
        }
    }
}

/*
 * Holds attribute tables for custom widgets. Each int[] lists attribute resource ids, and each int
 * constant that starts with the array's name is an index into that array. In every table the
 * indices run from zero to the array's length minus one with no gaps, so exactly one constant
 * reaches each id.
 */
package com.baidu.netdisA.widget;

public final class Styleable {
    /**
     * Indices 0 through 19 select the 20 entries of CommonSettingsItemView. For example,
     * item_title, which is 1, picks the second id.
     */
    public static final int CommonSettingsItemView_canbe_anonymous = 16;
    public static final int CommonSettingsItemView_entry_class = 5;
    public static final int CommonSettingsItemView_item_icon = 0;
    public static final int CommonSettingsItemView_item_info = 2;
    public static final int CommonSettingsItemView_item_status_icon = 4;
    public static final int CommonSettingsItemView_item_status_icon_anim = 14;
    public static final int CommonSettingsItemView_item_status_text = 3;
    public static final int CommonSettingsItemView_item_status_text_style = 15;
    public static final int CommonSettingsItemView_item_title = 1;
    public static final int CommonSettingsItemView_key_checkbox = 8;
    public static final int CommonSettingsItemView_key_checkbox_default_value = 9;
    public static final int CommonSettingsItemView_key_checkbox_statistics = 19;
    public static final int CommonSettingsItemView_key_click_mtj_statistics = 17;
    public static final int CommonSettingsItemView_key_click_statistics = 18;
    public static final int CommonSettingsItemView_key_tag_new = 11;
    public static final int CommonSettingsItemView_min_height = 10;
    public static final int CommonSettingsItemView_outer_click_event = 13;
    public static final int CommonSettingsItemView_show_checkbox = 7;
    public static final int CommonSettingsItemView_show_guide_arrow = 6;
    public static final int CommonSettingsItemView_tag_new_icon = 12;
    /**
     * The array length of 20 must stay in step with the twenty index constants above; adding an id
     * means adding an index.
     */
    public static final int[] CommonSettingsItemView = new int[]{2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008};
    /**
     * The layout-parameter indices 0 through 13 point into the 14-entry GridLayout_Layout array,
     * not into GridLayout.
     */
    public static final int GridLayout_Layout_android_layout_height = 1;
    public static final int GridLayout_Layout_android_layout_margin = 2;
    public static final int GridLayout_Layout_android_layout_marginBottom = 6;
    public static final int GridLayout_Layout_android_layout_marginLeft = 3;
    public static final int GridLayout_Layout_android_layout_marginRight = 5;
    public static final int GridLayout_Layout_android_layout_marginTop = 4;
    public static final int GridLayout_Layout_android_layout_width = 0;
    public static final int GridLayout_Layout_layout_column = 10;
    public static final int GridLayout_Layout_layout_columnSpan = 11;
    public static final int GridLayout_Layout_layout_columnWeight = 12;
    public static final int GridLayout_Layout_layout_gravity = 13;
    public static final int GridLayout_Layout_layout_row = 7;
    public static final int GridLayout_Layout_layout_rowSpan = 8;
    public static final int GridLayout_Layout_layout_rowWeight = 9;
    /**
     * These seven indices, 0 through 6, belong to the GridLayout array below.
     */
    public static final int GridLayout_alignmentMode = 4;
    public static final int GridLayout_columnCount = 2;
    public static final int GridLayout_columnOrderPreserved = 6;
    public static final int GridLayout_orientation = 0;
    public static final int GridLayout_rowCount = 1;
    public static final int GridLayout_rowOrderPreserved = 5;
    public static final int GridLayout_useDefaultMargins = 3;
    /**
     * Seven entries, reached from orientation at 0 up to columnOrderPreserved at 6.
     */
    public static final int[] GridLayout = new int[]{2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023};
    /**
     * The first seven entries are reached by the android-prefixed indices 0 to 6, and the rest by
     * layout_row at 7 through layout_gravity at 13.
     */
    public static final int[] GridLayout_Layout = new int[]{16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 2130772030};
    /**
     * indexSelected picks the first of the three PagerIndexView ids and indexMargin picks the
     * last.
     */
    public static final int PagerIndexView_indexMargin = 2;
    public static final int PagerIndexView_indexNormal = 1;
    public static final int PagerIndexView_indexSelected = 0;
    public static final int[] PagerIndexView = new int[]{2130772052, 2130772053, 2130772054};
    /**
     * Indices 0 to 4 point into the five-entry PagerTabStrip array; tab_textAppearance is the
     * first entry and tab_divider the last.
     */
    public static final int PagerTabStrip_indicator_color = 3;
    public static final int PagerTabStrip_indicator_height = 2;
    public static final int PagerTabStrip_tab_divider = 4;
    public static final int PagerTabStrip_tab_padding = 1;
    public static final int PagerTabStrip_tab_textAppearance = 0;
    public static final int[] PagerTabStrip = new int[]{2130772055, 2130772056, 2130772057, 2130772058, 2130772059};
    /**
     * columnWidth and sideWidth pick the two TimelineImagesLayout entries, in order.
     */
    public static final int TimelineImagesLayout_columnWidth = 0;
    public static final int TimelineImagesLayout_sideWidth = 1;
    public static final int[] TimelineImagesLayout = new int[]{2130772088, 2130772089};
    /**
     * android_background takes slot 0, centerDrawable takes 1, and the four padding indices take 2
     * to 5.
     */
    public static final int WheelView_android_background = 0;
    public static final int WheelView_centerDrawable = 1;
    public static final int WheelView_centerDrawable_paddingBottom = 5;
    public static final int WheelView_centerDrawable_paddingLeft = 2;
    public static final int WheelView_centerDrawable_paddingRight = 3;
    public static final int WheelView_centerDrawable_paddingTop = 4;
    /**
     * Six entries, one for each WheelView index constant above.
     */
    public static final int[] WheelView = new int[]{16842964, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094};
}

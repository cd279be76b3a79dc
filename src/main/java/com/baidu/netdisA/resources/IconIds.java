/*
 * Collects int constants for icons in three families, named icon_list_, icon_small_ and
 * icon_thumb_, plus a single news_feed_guide. Within each family the values rise with the
 * alphabetical order of the names. As static final literals they are copied into callers at
 * compile time, so an edited value takes effect only once dependent code is recompiled.
 */
package com.baidu.netdisA.resources;

public final class IconIds
{
    /**
     * The list family spans 2130838240 to 2130838265 but is not contiguous. Values jump after
     * icon_list_image and after icon_list_sdcard, so neighbouring names cannot be assumed to
     * differ by one.
     */
    public static final int icon_list_album_backup = 2130838240;
    public static final int icon_list_apk = 2130838241;
    public static final int icon_list_audiofile = 2130838242;
    public static final int icon_list_compressfile = 2130838243;
    public static final int icon_list_doc = 2130838244;
    public static final int icon_list_excel = 2130838245;
    public static final int icon_list_folder = 2130838246;
    public static final int icon_list_folder_doc = 2130838247;
    public static final int icon_list_folder_special = 2130838248;
    public static final int icon_list_html = 2130838249;
    public static final int icon_list_image = 2130838250;
    public static final int icon_list_music = 2130838253;
    public static final int icon_list_origin_video = 2130838254;
    public static final int icon_list_pdf = 2130838255;
    public static final int icon_list_pic = 2130838256;
    public static final int icon_list_ppt = 2130838257;
    public static final int icon_list_sdcard = 2130838258;
    public static final int icon_list_txtfile = 2130838260;
    public static final int icon_list_unknown = 2130838261;
    public static final int icon_list_vcard = 2130838262;
    public static final int icon_list_video = 2130838263;
    public static final int icon_list_videofile = 2130838264;
    public static final int icon_list_visio = 2130838265;
    /**
     * news_feed_guide sits between the list and small families in source order, yet its value lies
     * far above both. Position in this class therefore says nothing about value.
     */
    public static final int news_feed_guide = 2130838445;
    /**
     * The small family runs without gaps from icon_small_apk to icon_small_zip, 16 values in all.
     * It uses the suffixes of FileThumbIds plus folder.
     */
    public static final int icon_small_apk = 2130838297;
    public static final int icon_small_bt = 2130838298;
    public static final int icon_small_doc = 2130838299;
    public static final int icon_small_folder = 2130838300;
    public static final int icon_small_html = 2130838301;
    public static final int icon_small_image = 2130838302;
    public static final int icon_small_music = 2130838303;
    public static final int icon_small_pdf = 2130838304;
    public static final int icon_small_ppt = 2130838305;
    public static final int icon_small_txt = 2130838306;
    public static final int icon_small_unknow = 2130838307;
    public static final int icon_small_vcf = 2130838308;
    public static final int icon_small_video = 2130838309;
    public static final int icon_small_vsd = 2130838310;
    public static final int icon_small_xls = 2130838311;
    public static final int icon_small_zip = 2130838312;
    /**
     * The thumb family is contiguous from 2130838318 to 2130838331, 14 values. Unlike the small
     * family it has no video or folder entry.
     */
    public static final int icon_thumb_apk = 2130838318;
    public static final int icon_thumb_bt = 2130838319;
    public static final int icon_thumb_doc = 2130838320;
    public static final int icon_thumb_html = 2130838321;
    public static final int icon_thumb_image = 2130838322;
    public static final int icon_thumb_music = 2130838323;
    public static final int icon_thumb_pdf = 2130838324;
    public static final int icon_thumb_ppt = 2130838325;
    public static final int icon_thumb_txt = 2130838326;
    public static final int icon_thumb_unknow = 2130838327;
    public static final int icon_thumb_vcf = 2130838328;
    public static final int icon_thumb_vsd = 2130838329;
    public static final int icon_thumb_xls = 2130838330;
    public static final int icon_thumb_zip = 2130838331;
}

/*
 * Holds int constants named for account and album entries, feed_type_ and type_ categories,
 * set_ostype_ entries and a few others. Being static final literals, they are inlined into callers
 * at compile time.
 */
package com.baidu.netdisA.resources;

public final class LabelIds
{
    public static final int baidu_account = 2131165392;
    public static final int baidu_album = 2131165393;
    /**
     * feed_type_ runs contiguously from bt to zip, 11 values. It has no image, music or video
     * entry.
     */
    public static final int feed_type_bt = 2131166375;
    public static final int feed_type_doc = 2131166376;
    public static final int feed_type_file = 2131166377;
    public static final int feed_type_html = 2131166378;
    public static final int feed_type_pdf = 2131166379;
    public static final int feed_type_ppt = 2131166380;
    public static final int feed_type_txt = 2131166381;
    public static final int feed_type_vcf = 2131166382;
    public static final int feed_type_vsd = 2131166383;
    public static final int feed_type_xls = 2131166384;
    public static final int feed_type_zip = 2131166385;
    public static final int my_app_data = 2131166745;
    public static final int root_cloud = 2131167267;
    public static final int safe_box = 2131167268;
    public static final int set_ostype_qq = 2131167415;
    public static final int set_ostype_renren = 2131167416;
    public static final int set_ostype_sina = 2131167417;
    public static final int set_ostype_tencent = 2131167418;
    public static final int settings_summary_not_login = 2131167451;
    /**
     * The type_ values are not contiguous: gaps follow type_bt and type_folder. Values therefore
     * cannot be computed as offsets from type_all.
     */
    public static final int type_all = 2131167711;
    public static final int type_app = 2131167712;
    public static final int type_audio = 2131167713;
    public static final int type_bt = 2131167714;
    public static final int type_document = 2131167716;
    public static final int type_folder = 2131167717;
    public static final int type_other = 2131167719;
    public static final int type_pic = 2131167720;
    public static final int type_video = 2131167721;
}

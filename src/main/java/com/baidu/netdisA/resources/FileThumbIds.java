/*
 * Groups int constants named for file-type thumbnails, from thumb_apk to thumb_zip and including
 * thumb_unknow. The values rise by one in the alphabetical order of the names. As static final
 * literals they are inlined into callers at compile time, so callers must be rebuilt after a value
 * changes.
 */
package com.baidu.netdisA.resources;

public final class FileThumbIds
{
    public static final int thumb_apk = 2131493143;
    public static final int thumb_bt = 2131493144;
    public static final int thumb_doc = 2131493145;
    public static final int thumb_html = 2131493146;
    public static final int thumb_image = 2131493147;
    public static final int thumb_music = 2131493148;
    public static final int thumb_pdf = 2131493149;
    public static final int thumb_ppt = 2131493150;
    public static final int thumb_txt = 2131493151;
    public static final int thumb_unknow = 2131493152;
    public static final int thumb_vcf = 2131493153;
    public static final int thumb_video = 2131493154;
    public static final int thumb_vsd = 2131493155;
    public static final int thumb_xls = 2131493156;
    public static final int thumb_zip = 2131493157;
}

/*
 * Named int constants for the cloud p2p feature, grouped by prefix: batch transfer statuses, feed
 * types, os types, transfer errors and file types. Each is static final with a literal value, so
 * Java inlines it into any class that reads it. A changed value therefore reaches that class only
 * after it is recompiled. The values are distinct and rise in the same order as the alphabetically
 * sorted names, but they skip numbers, so no constant can be derived from a neighbour by adding
 * one.
 */
package com.baidu.netdisA.cloudp2p;

public final class CloudP2pStringIds {

    public static final int add_user_exceed_limit = 2131165251;
    public static final int add_user_failed_user_not_exist = 2131165252;
    public static final int baidu_account = 2131165392;
    public static final int baidu_album = 2131165393;
    public static final int batchtransfer_not_save_files_myself = 2131165401;
    public static final int batchtransfer_status_dir_not_exist = 2131165402;
    public static final int batchtransfer_status_failed = 2131165403;
    public static final int batchtransfer_status_file_exist = 2131165404;
    public static final int batchtransfer_status_saving = 2131165407;
    public static final int batchtransfer_status_share_not_exist = 2131165408;
    public static final int batchtransfer_status_storge_not_enough = 2131165409;
    public static final int batchtransfer_status_success = 2131165410;
    public static final int batchtransfer_status_tag_not_exist = 2131165411;
    public static final int batchtransfer_status_timeout = 2131165412;
    public static final int batchtransfer_status_waiting = 2131165413;
    /**
     * This is a separate constant from batchtransfer_status_tag_not_exist despite the same words;
     * the two hold different values and are not interchangeable.
     */
    public static final int batchtransfer_tag_status_not_exist = 2131165415;
    public static final int cloudp2p_more_file = 2131165779;
    public static final int cloudp2p_network_exception_message = 2131165781;
    /**
     * cloudp2p_notification and cloudp2p_notifications differ only by the final s but hold
     * different values.
     */
    public static final int cloudp2p_notification = 2131165782;
    public static final int cloudp2p_notifications = 2131165783;
    public static final int conversation_new_follow_content = 2131165858;
    public static final int conversation_new_follow_title = 2131165859;
    public static final int create_group_exceed_limit = 2131165885;
    public static final int error_no_group = 2131166344;
    public static final int error_no_in_group = 2131166345;
    public static final int error_no_permission = 2131166346;
    public static final int exceed_group_member = 2131166353;
    public static final int exceed_group_number = 2131166355;
    public static final int exceed_group_number_day = 2131166356;
    public static final int fail_add_groupmember = 2131166363;
    public static final int fail_delete_group = 2131166364;
    public static final int fail_delete_member = 2131166365;
    public static final int fail_get_group_msg = 2131166367;
    public static final int fail_get_group_share = 2131166368;
    /**
     * The eleven feed_type_ constants, bt through zip, happen to take consecutive values from
     * 2131166375 to 2131166385; callers should still name each one rather than offset from
     * feed_type_bt.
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
    public static final int follow_added_system_msg = 2131166477;
    public static final int invite_friends_group_system_message = 2131166593;
    public static final int my_app_data = 2131166745;
    public static final int recommand_page_tip = 2131167186;
    public static final int recommand_title = 2131167187;
    public static final int root_cloud = 2131167267;
    public static final int safe_box = 2131167268;
    /**
     * The set_ostype_ values run from 2131167415 to 2131167418 for qq, renren, sina and tencent,
     * in that order.
     */
    public static final int set_ostype_qq = 2131167415;
    public static final int set_ostype_renren = 2131167416;
    public static final int set_ostype_sina = 2131167417;
    public static final int set_ostype_tencent = 2131167418;
    public static final int settings_summary_not_login = 2131167451;
    public static final int share_file_guide_item_content = 2131167460;
    public static final int share_file_guide_item_title = 2131167461;
    /**
     * transfer_error is the general entry; the three suffixed transfer_error_ constants are
     * separate values, not offsets from it.
     */
    public static final int transfer_error = 2131167696;
    public static final int transfer_error_file_already_exist = 2131167698;
    public static final int transfer_error_limit = 2131167700;
    public static final int transfer_error_no_storage = 2131167701;
    /**
     * The type_ constants skip a value between type_bt and type_document and another between
     * type_folder and type_other, so they cannot be walked by incrementing.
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

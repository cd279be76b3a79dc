/*
 * Names the provider's four tables and their columns. OverdueDatabase builds its schema from these
 * names, and NoticeContract builds its query projections from them. The notice-related column
 * strings match those in NoticeColumns and CouponColumns, so the constants from either type refer
 * to the same physical columns.
 */
package com.baidu.netdisA.account.overduestorage;

public interface Tables {

    /**
     * 过期后提醒
     */
    String TABLE_OVERDUE = "notice";

    /**
     * 资源数提醒
     */
    String TABLE_QUOTA_TIP = "quota_tip";

    /**
     * 常驻提醒
     */
    String TABLE_RESIDENT_TIP = "resident_tip";

    /**
     * 优惠券
     */
    String TABLE_COUPON = "coupon";
    /**
     * 通知消息 -已读
     */
    String COLUMN_MESSAGE_IS_READ = "message_is_read";

    /**
     * 通知标题
     */
    String COLUMN_NOTICE_TITLE = "notice_title";

    /**
     * This column, the picture URL, the redirect title and the redirect URL belong to the notice
     * table. The quota and resident tip tables also use redirect_url.
     */
    String COLUMN_NOTICE_CONTENT = "notice_content";

    String COLUMN_NOTICE_PIC_URL = "notice_pic_url";

    String COLUMN_REDIRECT_TITLE = "redirect_title";

    String COLUMN_REDIRECT_URL = "redirect_url";

    /**
     * 状态码
     */
    String COLUMN_NOTICE_STATE = "notice_state";

    /**
     * 消息推送时间
     */
    String COLUMN_MESSAGE_TIME = "message_time";

    /**
     * 消息过期时间
     */
    String COLUMN_MESSAGE_END_TIME = "message_end_time";

    /**
     * 消息类型
     */

    String COLUMN_MESSAGE_TYPE = "message_type";

    /**
     * 提示类型
     */
    String COLUMN_TIP_TYPE = "tip_type";

    /**
     * 提醒文案
     */
    String COLUMN_TIP_NOTICE = "tip_notice";

    /**
     * 开始时间
     */
    String COLUMN_START_TIME = "start_time";

    /**
     * 结束时间
     */
    String COLUMN_END_TIME = "end_time";
}

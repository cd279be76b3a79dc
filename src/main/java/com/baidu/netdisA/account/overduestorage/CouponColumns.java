package com.baidu.netdisA.account.overduestorage;

import android.provider.BaseColumns;

/**
 * 优惠券
 */

/*package*/ interface CouponColumns extends BaseColumns {

    /**
     * 标题
     */
    String COLUMN_NOTICE_TITLE = "notice_title";
    /**
     * 文案
     */
    String COLUMN_NOTICE_CONTENT = "notice_content";
    /**
     * 广告链接
     */
    String COLUMN_NOTICE_REDIRECT_URL = "notice_redirect_url";
    /**
     * 通知 已读
     */
    String COLUMN_MESSAGE_IS_READ = "message_is_read";
    /**
     * 图片链接
     */
    String COLUMN_NOTICE_PIC_URL = "notice_pic_url";
}

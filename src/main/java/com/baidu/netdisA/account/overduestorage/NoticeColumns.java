package com.baidu.netdisA.account.overduestorage;

import android.provider.BaseColumns;

/**
 * 逾期提示
 */

/*package*/ interface NoticeColumns extends BaseColumns {

    /**
     * 通知消息 -已读
     */
    String COLUMN_MESSAGE_IS_READ = "message_is_read";

    /**
     * 通知标题
     */
    String COLUMN_NOTICE_TITLE = "notice_title";
    /**
     * 通知文案
     */
    String COLUMN_NOTICE_CONTENT = "notice_content";

    /**
     * 通知图片链接
     */
    String COLUMN_NOTICE_PIC_URL = "notice_pic_url";

    /**
     * 按钮文字
     */
    String COLUMN_REDIRECT_TITLE = "redirect_title";

    /**
     * 跳转链接
     */
    String COLUMN_REDIRECT_URL = "redirect_url";

    /**
     * 通知状态
     */
    String COLUMN_NOTICE_STATE = "notice_state";

}

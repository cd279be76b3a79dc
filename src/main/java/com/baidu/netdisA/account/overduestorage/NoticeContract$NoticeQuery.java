package com.baidu.netdisA.account.overduestorage;

/**
 * 逾期提醒查询接口
 *
 * @see NoticeContract
 */

public interface NoticeContract$NoticeQuery {

    /**
     * 查询列表
     */
    String[] PROJECTION = {
            NoticeColumns._ID,
            Tables.COLUMN_MESSAGE_IS_READ,
            Tables.COLUMN_NOTICE_TITLE,
            Tables.COLUMN_NOTICE_CONTENT,
            Tables.COLUMN_NOTICE_PIC_URL,
            Tables.COLUMN_REDIRECT_TITLE,
            Tables.COLUMN_REDIRECT_URL,
            Tables.COLUMN_NOTICE_STATE,
            Tables.COLUMN_MESSAGE_TIME,
            Tables.COLUMN_MESSAGE_END_TIME,
            Tables.COLUMN_MESSAGE_TYPE
    };

}

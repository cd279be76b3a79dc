package com.baidu.netdisA.account.overduestorage;

/**
 * 提醒查询接口
 *
 * @see NoticeContract
 */

public interface NoticeContract$TipsQuery {

    /**
     * 查询列表
     */
    String[] PROJECTION = {
            NoticeColumns._ID,
            Tables.COLUMN_TIP_TYPE,
            Tables.COLUMN_TIP_NOTICE,
            Tables.COLUMN_START_TIME,
            Tables.COLUMN_END_TIME,
            Tables.COLUMN_REDIRECT_URL

    };

}

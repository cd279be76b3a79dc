/*
 * Defines the shared contract for the overdue-notice content provider: the authority derived from
 * the app package, the base URI, the query parameter names and the column projections for notice
 * and tip queries. It also holds helpers that read back the notify flag and the account bduss that
 * the URI builders attach.
 */
package com.baidu.netdisA.account.overduestorage;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisA.kernel.AppBuildInfo;

public class NoticeContract {
    /**
     * ContentProvider authority
     */
    public static final String AUTHORITY = AppBuildInfo.packageName + ".overdue";
    /**
     * Every table URI is built by appending a path to this base, and NoticeProvider's matcher
     * registers those same paths under AUTHORITY.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * cursor 数据修改后，要通知数据集改变话说此参数控制接收notification
     */
    static final String QUERY_PARAMETER_SHOULD_NOTIFY = "is_notify";

    /**
     * 当前用户账户
     */
    public static final String QUERY_PARAMETER_CURRENT_ACCOUNT = "bduss";

    /**
     * 未指定参数时默认通知
     */
    static boolean shouldNotify(Uri uri) {
        // A missing or empty is_notify means notify. Otherwise parseBoolean applies, so "true" in
        // any letter case gives true and any other text, such as "1", gives false.
        String value = uri.getQueryParameter(QUERY_PARAMETER_SHOULD_NOTIFY);
        return TextUtils.isEmpty(value) ? true : Boolean.parseBoolean(value);
    }

    /**
     * The URI builders apply Uri.encode before appendQueryParameter encodes again.
     * getQueryParameter undoes one layer and this decode undoes the other, so the original bduss
     * comes back.
     */
    static String getBduss(Uri uri) {
        return Uri.decode(uri.getQueryParameter(QUERY_PARAMETER_CURRENT_ACCOUNT));
    }

    /**
     * 逾期提醒查询接口
     *
     * @see NoticeContract
     */

    public interface NoticeQuery {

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

    /**
     * 提醒查询接口
     *
     * @see NoticeContract
     */

    public interface TipsQuery {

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
}

package com.baidu.netdisA.io;

import android.support.annotation.StringRes;

import com.baidu.netdisA.R;

/**
 * Error codes the servers answer an offline download with, and the text each is shown with.
 */
public class ErrorCode {

    /** The cloud space left is smaller than the files to fetch. */
    public static final int OFFLINE_NO_SPACE = 36009;

    /** The torrent is not valid. */
    public static final int OFFLINE_ILLEGAL_TORRENT = 36010;

    /** The account runs too many offline tasks. */
    public static final int OFFLINE_TOO_MANY_TASKS = 36021;

    /** The offline download privilege could not be given. */
    public static final int OFFLINE_NO_PRIVILEGE = 36023;

    /**
     * @return the text for an offline download error; codes without their own text get the
     *         generic failure text
     */
    @StringRes
    public static int getOfflineDownloadErrorResId(int errorCode) {
        switch (errorCode) {
            case OFFLINE_NO_SPACE:
                return R.string.transfer_error_no_storage;
            case OFFLINE_ILLEGAL_TORRENT:
                return R.string.bt_import_illegal_torrent_msg;
            case OFFLINE_TOO_MANY_TASKS:
                return R.string.offline_too_many_tasks_hint;
            case OFFLINE_NO_PRIVILEGE:
                return R.string.present_offline_download_privilege_failed;
            default:
                return R.string.offline_failed_msg;
        }
    }
}

/*
 * Static tables that map unzip error codes to behaviour and string resources. isRetryableError and
 * isPasswordError classify a code, and three message methods pick a resource for it, each
 * returning the caller's default for codes it does not list. The four retryable codes are exactly
 * the ones with entries in getAlternateMessageRes and getHintMessageRes.
 */
package com.baidu.netdisA.ui.preview.unzip;

import android.support.annotation.StringRes;
import com.baidu.netdisA.R;

public class UnzipErrorMessages {
    public static boolean isRetryableError(int errorCode) {
        switch (errorCode) {
            case -8:
            case 31180:
            case 31183:
            case 31189:
                return true;
            default:
                return false;
        }
    }

    /**
     * The four password codes all map to unzip_error_not_found in getErrorMessageRes. Codes 31182
     * and 31185, which have password-related resources, do not count as password errors here.
     */
    public static boolean isPasswordError(int errorCode) {
        if (errorCode == 31116 || errorCode == -29 || errorCode == -32 || errorCode == -10) {
            return true;
        }
        return false;
    }

    /**
     * For example, getErrorMessageRes(31186, def) returns unzip_error_too_large, the same as
     * 31075, while any code not listed returns def unchanged.
     */
    public static int getErrorMessageRes(int errorCode, @StringRes int defMessageRes) {
        switch (errorCode) {
            case -32:
            case -29:
            case -10:
            case 31116:
                return R.string.unzip_error_not_found;
            case -8:
                return R.string.unzip_error_no_space;
            case 31075:
            case 31186:
                return R.string.unzip_error_too_large;
            case 31180:
                return R.string.unzip_error_busy_title;
            case 31181:
                return R.string.unzip_error_encrypted;
            case 31182:
                return R.string.unzip_error_password_needed;
            case 31183:
                return R.string.unzip_error_timeout;
            case 31184:
                return R.string.unzip_error_damaged;
            case 31185:
                return R.string.unzip_error_wrong_password;
            case 31189:
                return R.string.unzip_error_invalid_name;
            case 31193:
                return R.string.unzip_error_too_many_files;
            case 31194:
                return R.string.unzip_error_path_too_long;
            case 31195:
                return R.string.unzip_error_unsupported_format;
            case 31196:
                return R.string.unzip_error_format_copy;
            default:
                return defMessageRes;
        }
    }

    /**
     * For example, getAlternateMessageRes(31183, def) returns unzip_error_timeout_copy, and any
     * non-retryable code returns def.
     */
    public static int getAlternateMessageRes(int errorCode, int defaultMessageResId) {
        switch (errorCode) {
            case -8:
                return R.string.unzip_error_exists_copy;
            case 31180:
                return R.string.unzip_error_busy_copy;
            case 31183:
                return R.string.unzip_error_timeout_copy;
            case 31189:
                return R.string.unzip_error_other;
            default:
                return defaultMessageResId;
        }
    }

    /**
     * Covers the same four codes as getAlternateMessageRes but returns a different resource for
     * each; for example, 31189 gives unzip_error_invalid_name_copy here.
     */
    public static int getHintMessageRes(int errorCode, int hintResId) {
        switch (errorCode) {
            case -8:
                return R.string.unzip_error_exists_list;
            case 31180:
                return R.string.unzip_error_busy_list;
            case 31183:
                return R.string.unzip_error_timeout_list;
            case 31189:
                return R.string.unzip_error_invalid_name_copy;
            default:
                return hintResId;
        }
    }
}

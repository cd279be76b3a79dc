package com.baidu.netdisA.ui.preview.unzip;

import android.support.annotation.StringRes;

/**
 * Maps unzip error codes to string resources. Any code not listed in a lookup returns the caller's
 * default unchanged.
 */
public class UnzipErrorMessages {
    /**
     * These four codes are also the only ones with alternate and hint messages below. Add a new
     * retryable code to all three methods, or its alternate and hint fall back to the caller's
     * defaults.
     */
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
     * These four codes share a single message in getErrorMessageRes.
     */
    public static boolean isPasswordError(int errorCode) {
        if (errorCode == 31116 || errorCode == -29 || errorCode == -32 || errorCode == -10) {
            return true;
        }
        return false;
    }

    /**
     * 31075 and 31186 map to the same message, as do the four password codes.
     */
    public static int getErrorMessageRes(int errorCode, @StringRes int defMessageRes) {
        switch (errorCode) {
            case -32:
            case -29:
            case -10:
            case 31116:
                return 2131167743;
            case -8:
                return 2131167740;
            case 31075:
            case 31186:
                return 2131167744;
            case 31180:
                return 2131167736;
            case 31181:
                return 2131167751;
            case 31182:
                return 2131167745;
            case 31183:
                return 2131167749;
            case 31184:
                return 2131167746;
            case 31185:
                return 2131167748;
            case 31189:
                return 2131167753;
            case 31193:
                return 2131167747;
            case 31194:
                return 2131167752;
            case 31195:
                return 2131167739;
            case 31196:
                return 2131167794;
            default:
                return defMessageRes;
        }
    }

    public static int getAlternateMessageRes(int errorCode, int defaultMessageResId) {
        switch (errorCode) {
            case -8:
                return 2131167742;
            case 31180:
                return 2131167738;
            case 31183:
                return 2131167750;
            case 31189:
                return 2131167755;
            default:
                return defaultMessageResId;
        }
    }

    public static int getHintMessageRes(int errorCode, int hintResId) {
        switch (errorCode) {
            case -8:
                return 2131167741;
            case 31180:
                return 2131167737;
            case 31183:
                return 2131167788;
            case 31189:
                return 2131167754;
            default:
                return hintResId;
        }
    }
}

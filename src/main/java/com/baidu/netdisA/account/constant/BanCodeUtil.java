/*
 * Classifies integer error codes by numeric range and logs statistics events for ban dialogs and
 * appeal clicks by hundred-block. Both logging methods map codes 9000 to 9999 to a level equal to
 * the hundreds digit. Only codes that isServerBanCode accepts produce an event, and each call logs
 * at most one. isCode132 is a plain equality check.
 */
package com.baidu.netdisA.account.constant;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 封禁错误码帮助类
 */
public class BanCodeUtil {
    /**
     * 是否是服务器端屏蔽
     */
    public static boolean isServerBanCode(int errorCode) {
        // The bounds are inclusive: 9000 and 9999 both count, while 8999 and 10000 do not.
        return errorCode >= 9000 && errorCode <= 9999;
    }

    /**
     * 按错误码区间计入封禁提示显示的分级日志
     */
    public static void logBanDialogShown(int errorCode) {
        // The blocks are tested out of numeric order, but the ranges never overlap, so each code
        // matches at most one branch. For example, 9345 fails the 91xx test and logs level_3,
        // while 9050 reaches the 90xx branch and logs level_0. Codes outside 9000 to 9999 fall
        // through and log nothing.
        if (errorCode >= 9100 && errorCode <= 9199) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_show_dialog_level_1");
        } else if (errorCode >= 9300 && errorCode <= 9399) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_show_dialog_level_3");
        } else if (errorCode >= 9400 && errorCode <= 9499) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_show_dialog_level_4");
        } else if (errorCode >= 9000 && errorCode <= 9099) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_show_dialog_level_0");
        } else if (errorCode >= 9200 && errorCode <= 9299) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_show_dialog_level_2");
        } else if (errorCode >= 9500 && errorCode <= 9599) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_show_dialog_level_5");
        } else if (errorCode >= 9600 && errorCode <= 9699) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_show_dialog_level_6");
        } else if (errorCode >= 9700 && errorCode <= 9799) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_show_dialog_level_7");
        } else if (errorCode >= 9800 && errorCode <= 9899) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_show_dialog_level_8");
        } else if (errorCode >= 9900 && errorCode <= 9999) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_show_dialog_level_9");
        }
    }

    /**
     * 计入封禁申诉点击的分级日志
     */
    public static void logBanAppealClick(int errorCode) {
        // Uses the same block-to-level mapping as logBanDialogShown with click event names; a
        // range changed in one method has to change in the other to keep the two event sets
        // aligned.
        if (errorCode >= 9100 && errorCode <= 9199) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_click_appeal_level_1");
        } else if (errorCode >= 9300 && errorCode <= 9399) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_click_appeal_level_3");
        } else if (errorCode >= 9400 && errorCode <= 9499) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_click_appeal_level_4");
        } else if (errorCode >= 9000 && errorCode <= 9099) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_click_appeal_level_0");
        } else if (errorCode >= 9200 && errorCode <= 9299) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_click_appeal_level_2");
        } else if (errorCode >= 9500 && errorCode <= 9599) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_click_appeal_level_5");
        } else if (errorCode >= 9600 && errorCode <= 9699) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_click_appeal_level_6");
        } else if (errorCode >= 9700 && errorCode <= 9799) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_click_appeal_level_7");
        } else if (errorCode >= 9800 && errorCode <= 9899) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_click_appeal_level_8");
        } else if (errorCode >= 9900 && errorCode <= 9999) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("server_ban_click_appeal_level_9");
        }
    }

    // 判断是否是132错误码
    public static boolean isCode132(int code) {
        // Matches only the exact value 132, independent of the 9000 to 9999 ban range.
        return code == 132;
    }
}

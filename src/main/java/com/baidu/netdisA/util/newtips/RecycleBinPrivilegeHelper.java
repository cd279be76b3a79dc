/*
 * Decides when recycle-bin reminders apply by comparing calendar days against a deadline. The
 * reminder window's length in days comes from the account's recycle_bin privilege. The class also
 * keeps a RECYCLE_BIN_TIPS flag that showTips sets and markTipsRead clears.
 */
package com.baidu.netdisA.util.newtips;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.model.ConfigRecycleBin;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.util.Calendar;

/**
 * 用于回收站提示
 */

public class RecycleBinPrivilegeHelper {

    public interface IPeriod {
    }

    /**
     * Truncates the time to local midnight, so every comparison below is by day and not by time of
     * day.
     */
    private void clearTimeOfDay(Calendar curCalendar) {
        curCalendar.set(Calendar.HOUR_OF_DAY, 0);
        curCalendar.set(Calendar.MINUTE, 0);
        curCalendar.set(Calendar.SECOND, 0);
        curCalendar.set(Calendar.MILLISECOND, 0);
    }


    public void markTipsRead() {
        boolean isShowTips = PersonalConfigStore.getInstance().getBoolean("RECYCLE_BIN_TIPS", false);
        if (isShowTips) {
            PersonalConfigStore.getInstance().putBoolean("RECYCLE_BIN_TIPS", false);
            PersonalConfigStore.getInstance().apply();
        }
    }

    /**
     * Example with notifyBeforeDeadline 3 and a deadline on day D: now on any day from D-3 through
     * D returns true, and D-4 or D+1 returns false; both ends are inclusive.
     */
    public boolean isWithinNotifyPeriod(long now, long periodDate) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar createCalendar = Calendar.getInstance();

        nowCalendar.setTimeInMillis(now);
        createCalendar.setTimeInMillis(periodDate);

        clearTimeOfDay(nowCalendar);
        clearTimeOfDay(createCalendar);

        ConfigRecycleBin recycleBin = (ConfigRecycleBin) AccountUtils.getInstance().getPrivilege("recycle_bin");
        long deadline = recycleBin.notifyBeforeDeadline;

        // Converts days to milliseconds: 3 gives 3 * 86,400,000 = 259,200,000.
        long deadilineScope = deadline * 24 * 60 * 60 * 1000;
        long deadlineTime = createCalendar.getTimeInMillis();
        long nowTimeMillis = nowCalendar.getTimeInMillis();

        boolean isWithinPeriod = nowTimeMillis >= (deadlineTime - deadilineScope);
        boolean isNowBeforePeriod = nowTimeMillis <= deadlineTime;

        return isWithinPeriod && isNowBeforePeriod;

    }

    /**
     * A configPeriod of 0 or less is always valid. Otherwise localPeriod and configPeriod are each
     * passed to comparePeriod as its first argument, with now as the period date. The result is
     * false when local gives -1, or when both give 0 or both give 1, and true in every other case.
     */
    public boolean isPeriodValid(long configPeriod, long localPeriod, long now) {
        boolean isValid = true;
        if (configPeriod > 0) {
            int localPeriodCompare = comparePeriod(localPeriod, now);
            int configPeriodCompare = comparePeriod(configPeriod, now);
            switch (localPeriodCompare) {
                case 0:
                    if (0 == configPeriodCompare) {
                        isValid = false;
                    }
                    break;
                case 1:
                    if (1 == configPeriodCompare) {
                        isValid = false;
                    }
                    break;
                default:
                    isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Returns 0 when now's day lies in the window before the deadline day, not counting that day,
     * 1 when it is the deadline day, and -1 before the window or after the deadline. Example with
     * 3 days and deadline D: D-3 and D-2 give 0, D gives 1, D+1 gives -1.
     */
    public int comparePeriod(long now, long periodDate) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar createCalendar = Calendar.getInstance();

        nowCalendar.setTimeInMillis(now);
        createCalendar.setTimeInMillis(periodDate);

        clearTimeOfDay(nowCalendar);
        clearTimeOfDay(createCalendar);

        ConfigRecycleBin recycleBin = (ConfigRecycleBin) AccountUtils.getInstance().getPrivilege("recycle_bin");
        long deadline = recycleBin.notifyBeforeDeadline;

        long deadilineScope = deadline * 24 * 60 * 60 * 1000;

        long createTime = createCalendar.getTimeInMillis();
        long deadlineTime = createCalendar.getTimeInMillis();
        deadlineTime -= deadilineScope;
        long nowTimeMillis = nowCalendar.getTimeInMillis();

        boolean isWithinPeriod = nowTimeMillis >= deadlineTime && nowTimeMillis < createTime;
        if (isWithinPeriod) {
            return 0;
        }
        boolean isAfterPeriod = nowTimeMillis == createTime;
        if (isAfterPeriod) {
            return 1;
        }
        return -1;
    }

    public void showTips() {
        PersonalConfigStore.getInstance().putBoolean("RECYCLE_BIN_TIPS", true);
        PersonalConfigStore.getInstance().apply();
    }


}

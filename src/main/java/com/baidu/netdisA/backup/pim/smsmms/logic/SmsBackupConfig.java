/*
 * Reads and writes SMS backup settings in PersonalConfigStore: the last backup time, the SMS and
 * MMS choices, and the last known cloud message count. Each setter applies its change right after
 * putting it.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * 短信备份的配置信息(存放在SharedPreferences中)
 * 
 */
public class SmsBackupConfig {

    /**
     * 取得短信备份的上次备份时间
     * 
     * @return 格式化的时间，没有备份过时返回空串
     */
    public static String getLastBackupTimeText() {
        long time = PersonalConfigStore.getInstance().getLong("smsmms_backup_time", 0);
        // Zero is the default when no time is stored, so a task that never backed up gets an empty
        // string instead of a formatted time.
        if (time <= 0) {
            return "";
        }
        // Formats epoch milliseconds at minute precision, as year-month-day hour:minute with no
        // seconds, in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return formatter.format(new Date(time));

    }

    public static void setLastBackupTime(long time) {
    	PersonalConfigStore.getInstance().putLong("smsmms_backup_time", time);
    	PersonalConfigStore.getInstance().apply();

    }

    public static void saveChoices(boolean smsChoice, boolean mmsChoice) {
    	PersonalConfigStore.getInstance().putBoolean("smsmms_backup_choose_sms", smsChoice);
    	PersonalConfigStore.getInstance().putBoolean("smsmms_backup_choose_mms", mmsChoice);
    	PersonalConfigStore.getInstance().apply();
    }
       public static long getCloudCount() {
        // Returns 0 until SmsPimClient.getCloudSmsCount has stored a successful cloud count.
        return PersonalConfigStore.getInstance().getLong("smsmms_backup_cloud_count", 0);
    }

    public static void setCloudCount(long count) {
    	PersonalConfigStore.getInstance().putLong("smsmms_backup_cloud_count", count);
    	PersonalConfigStore.getInstance().apply();
    }
}

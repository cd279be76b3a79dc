/*
 * Holds the string keys for backup result bundles and the PIM error code for a closed SMS backup,
 * both read by SmsBackupTask.
 */
package com.baidu.netdisA.backup.pim.smsmms.logic;

public class SmsResultCode {

	/**
	 * 短信还原结果和短信备份结果的key
	 */
	public interface IResultKey {
	    String sms_backup_success = "backup_success";
	    String sms_backup_fail = "backup_fail";
	    String sms_backup_state_code = "backup_state_code";
	}

    /**
     * 错误码
     */
    public interface IErrorCode {
	/**
	 * 短信备份已关闭，如果再进行短信备份操作，则返回该错误码
	 */
	public int SMS_BACKUP_CLOSED = 31645;

    }

	/**
	 * 备份和还原的状态码
	 */
	public interface IStatusCode {
	}
}

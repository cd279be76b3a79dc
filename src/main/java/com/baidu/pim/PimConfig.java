/*
 * Message backup and restore settings, built only through static factories because the constructor
 * is private, and read through getters with no setters. The backup factory sets the message type
 * and backup mode. The restore factories set the restore mode and device, and two of them also set
 * either a maximum count or a start/end time window and force the SMS type. Any field a factory
 * leaves alone keeps its default: increment modes, an empty device string, the SMS type and zero
 * for count and times.
 */
package com.baidu.pim;

public class PimConfig {
	
	private MessageBackupMode mMsgBackupMode = MessageBackupMode.MessageBackupMode_Increment;
	private MessageRestoreMode mMsgRestoreMode = MessageRestoreMode.MessageRestoreMode_Increment;
	
	/**
	 * Stays empty for backup configs, since only the restore factories assign it.
	 */
	private String mMsgRestoreDevice = "";
	
	/**
	 * Zero unless the count-limited restore factory sets it.
	 */
	private int mSmsRestoreMaxCount;
	
	/**
	 * Zero unless the time-window restore factory sets it, as is the end time below.
	 */
	private long mSmsRestoreStartTime;
	
	private long mSmsResotreEndTime;
	private MessageType mMessageType = MessageType.MessageType_SMS;
	
	/**
	 * Private, so every config comes from a factory.
	 */
	private PimConfig() {
		this.mMsgBackupMode = MessageBackupMode.MessageBackupMode_Increment;
		this.mMsgRestoreMode = MessageRestoreMode.MessageRestoreMode_Increment;
		
	}
	
	/**
	 * The restore mode and device keep their defaults, so a backup config carries no restore
	 * settings.
	 */
	public static PimConfig makeBackupConfig(MessageType messageType, MessageBackupMode backupMode) {
		PimConfig config = new PimConfig();
		config.mMessageType = messageType;
		config.mMsgBackupMode = backupMode;
		return config;
	}
	
	public static PimConfig makeRestoreConfig(MessageRestoreMode restoreMode, String restoreDevice) {
		PimConfig config = new PimConfig();
		config.mMsgRestoreMode = restoreMode;
		config.mMsgRestoreDevice = restoreDevice;
		return config;
	}
	
	/**
	 * Count-limited restore; the start and end times stay zero, because no factory sets both a
	 * count and a window.
	 */
	public static PimConfig makeRestoreConfig(MessageRestoreMode restoreMode, String restoreDevice,int converCount) {
		PimConfig config = new PimConfig();
		config.mMsgRestoreMode = restoreMode;
		config.mMsgRestoreDevice = restoreDevice;
		config.mSmsRestoreMaxCount = converCount;
		config.mMessageType = MessageType.MessageType_SMS;
		return config;
	}
	/**
	 * Time-window restore; the maximum count stays zero.
	 */
	public static PimConfig makeRestoreConfig(MessageRestoreMode restoreMode, String restoreDevice,long startTime, long endTime) {
		PimConfig config = new PimConfig();
		config.mMsgRestoreMode = restoreMode;
		config.mMsgRestoreDevice = restoreDevice;
		config.mSmsRestoreStartTime = startTime;
		config.mSmsResotreEndTime = endTime;
		config.mMessageType = MessageType.MessageType_SMS;
		return config;
	}
	/**
	 * Restore for a chosen message type, with no count or time limits.
	 */
	public static PimConfig makeRestoreConfig(MessageType messageType,MessageRestoreMode restoreMode, String restoreDevice) {
		PimConfig config = new PimConfig();
		config.mMessageType = messageType;
		config.mMsgRestoreMode = restoreMode;
		config.mMsgRestoreDevice = restoreDevice;
		return config;
	}
		
	public final MessageType getMessageType() {
 		return mMessageType;
	}
	
	public final MessageBackupMode getMsgBackupMode() {
 		return mMsgBackupMode;
	}

	public final String getMsgRestoreDevice() {
 		return mMsgRestoreDevice;
	}
	
	public final MessageRestoreMode getMsgRestoreMode() {
 		return mMsgRestoreMode;
	}
	public long getSmsResotreEndTime() {
		return mSmsResotreEndTime;
	}
	public int getSmsRestoreMaxCount() {
		return mSmsRestoreMaxCount;
	}
	public long getSmsRestoreStartTime() {
		return mSmsRestoreStartTime;
	}

	public enum MessageBackupMode {
		MessageBackupMode_Increment,
		MessageBackupMode_Full,

	}

	public enum MessageRestoreMode {
		MessageRestoreMode_Increment,	
		MessageRestoreMode_Device,
    
	}

	public enum MessageType {
	
		MessageType_SMS,

	}
}

/*
 * Holds the message type, backup mode, restore mode and restore device for one backup or restore
 * run. The constructor is private, so instances come only from the static factories. Each factory
 * sets only the fields its run needs and leaves the others at their field defaults: incremental
 * backup, incremental restore, SMS-and-MMS, and an empty device id. Nothing outside the class
 * writes the fields, so a config is fixed once a factory returns it and the getters only read it
 * back.
 */
package com.baidu.pimcontact;

/**
 * 备份恢复时的相关配置
 *
 */
public class PimConfig {
	/**不同的消息子类型对应不同的模式*/
	public enum MessageMode {
    /** 短信 **/
    MessageMode_SMS,
    /** 彩信 **/
    MessageMode_MMS,
    /** 短彩信 **/
    MessageMode_SMSAndMMS
  };

	/**
	 * Chosen through makeBackupConfig; restore configs keep the incremental default here.
	 */
	public enum MsgBackupMode {
		/** 增量备份**/
		MsgBackupMode_Increment,
		/** 全量备份**/
    MsgBackupMode_Full,
	};

	public enum MsgRestoreMode {
		/** 增量恢复**/
		MsgRestoreMode_Increment,
		/** 按设备恢复**/
		MsgRestoreMode_Device,
	};

	/**
	 * These defaults apply to any field a factory does not set; for example, makeBackupConfig
	 * leaves the restore mode incremental and the device empty.
	 */
	private MsgBackupMode    mMsgBackupMode = MsgBackupMode.MsgBackupMode_Increment;
	private MsgRestoreMode   mMsgRestoreMode = MsgRestoreMode.MsgRestoreMode_Increment;
	private MessageMode      mMessageMode = MessageMode.MessageMode_SMSAndMMS;
	/**
	 * Stays empty unless a restore factory sets it; that factory stores whatever it is given,
	 * including null.
	 */
	private String           mMsgRestoreDevice = "";

	/**
	 * Reassigns the same values the field initializers already set; being private, it forces
	 * callers through the factories.
	 */
	private PimConfig() {
		  this.mMsgBackupMode = PimConfig.MsgBackupMode.MsgBackupMode_Increment;
		  this.mMsgRestoreMode = PimConfig.MsgRestoreMode.MsgRestoreMode_Increment;
	}

	/**
	 * 生成备份配置信息
	 * @param msgType
	 *          指定消息类型
	 * @param backupMode
	 *          增量或者全量备份模式
	 */
	public static PimConfig makeBackupConfig(final MessageMode msgType,
	    final MsgBackupMode backupMode) {
	  PimConfig config = new PimConfig();
	  // Arguments are stored as given, and null is not rejected.
	  config.mMessageMode = msgType;
	  config.mMsgBackupMode = backupMode;
	  return config;
	}

	/**
   * 生成恢复配置信息
   *
   * @param msgType
   *          指定消息类型
   * @param restoreMode
   *          增量或者设备恢复模式
   * @param restoreDeviceId
   *          设备恢复的设备标识
   */
  public static PimConfig makeRestoreConfig(final MessageMode msgType,
      final MsgRestoreMode restoreMode, final String restoreDeviceId) {
    PimConfig config = new PimConfig();
    config.mMessageMode = msgType;
    config.mMsgRestoreMode = restoreMode;
    config.mMsgRestoreDevice = restoreDeviceId;
    return config;
  }

  /**
   * 生成恢复配置信息
   *
   * @param restoreMode
   *          增量或者设备恢复模式
   * @param restoreDeviceId
   *          设备恢复的设备标识
   */
  public static PimConfig makeRestoreConfig(final MsgRestoreMode restoreMode,
      final String restoreDeviceId) {
    // This overload keeps the message mode at the SMS-and-MMS default.
    PimConfig config = new PimConfig();
    config.mMsgRestoreMode = restoreMode;
    config.mMsgRestoreDevice = restoreDeviceId;
    return config;
  }


	/**
	 * 获取消息类型
	 * MMS,SMS
	 */
	public final MessageMode getMessageMode() {
	  return this.mMessageMode;
	}

	/**
	 * 获取备份模式
	 * 增量和全量
	 */
	public final MsgBackupMode getMsgBackupMode() {
    return this.mMsgBackupMode;
  }

	/**
	 * 获取恢复的设备
	 */
	public final String getMsgRestoreDevice() {
    return this.mMsgRestoreDevice;
  }

  /**
   * 获取恢复模式
   * 增量和设备恢复
   */
  public final MsgRestoreMode getMsgRestoreMode() {
    return this.mMsgRestoreMode;
  }

}

package com.baidu.pim;

/**
 * Increment is the default; restore configs keep it unchanged.
 */
public enum PimConfig$MessageBackupMode {
	MessageBackupMode_Increment,
	MessageBackupMode_Full,

}

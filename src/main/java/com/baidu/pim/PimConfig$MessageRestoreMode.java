package com.baidu.pim;

/**
 * Increment is the default; set only through the makeRestoreConfig overloads.
 */
public enum PimConfig$MessageRestoreMode {
	MessageRestoreMode_Increment,	
	MessageRestoreMode_Device,
    
}

package com.baidu.pim;

/**
 * SMS is the only constant and the default in PimConfig.
 */
public enum PimConfig$MessageType {
	
	MessageType_SMS,

}

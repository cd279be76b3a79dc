/*
 * One SIM slot's phone number, IMSI and operator code; null means not known.
 */
package com.baidu.devicesecurity.device;

public class SlotItem {
	public String phoneNumber = null;
	public String imsi = null;
	public String operator = null;
}

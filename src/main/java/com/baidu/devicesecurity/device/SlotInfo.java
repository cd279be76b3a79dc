/*
 * Holds the saved (oldSlots) and current (newSlots) SIM data, each starting as one empty SlotItem.
 */
package com.baidu.devicesecurity.device;

public class SlotInfo {

	public SlotInfo() {
		newSlots = new SlotItem[1];
		newSlots[0] = new SlotItem();

		oldSlots = new SlotItem[1];
		oldSlots[0] = new SlotItem();
	}

	public SlotItem[] oldSlots = null;
	public SlotItem[] newSlots = null;

}

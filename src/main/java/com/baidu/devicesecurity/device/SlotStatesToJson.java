/*
 * Turns a SlotInfo into a JSON string with one object per slot, keyed slot0, slot1 and so on, each
 * holding imsi_old, sp, phone, imsi_new and time. Null fields are left out, so a slot with nothing
 * known and a null time becomes {}.
 */
package com.baidu.devicesecurity.device;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.devicesecurity.util.DsLog;

public class SlotStatesToJson {

	public static String toJson(SlotInfo slotStates, String time) {
		int slotNum = slotStates.newSlots.length;
		JSONObject jsonObject = new JSONObject();

		// oldSlots is indexed with the same i, so it must be at least as long as newSlots.
		for (int i = 0; i < slotNum; i++) {
			String keyName = "slot" + i;
			JSONObject json = new JSONObject();
			putIfNotNull(json, "imsi_old", slotStates.oldSlots[i].imsi);
			putIfNotNull(json, "sp", slotStates.newSlots[i].operator);
			putIfNotNull(json, "phone", slotStates.newSlots[i].phoneNumber);
			putIfNotNull(json, "imsi_new", slotStates.newSlots[i].imsi);
			putIfNotNull(json, "time", time);
			try {
				jsonObject.put(keyName, json);
			} catch (JSONException e) {
				DsLog.error("SlotStatesToJson",e.getMessage(),e);
			}
		}
		return jsonObject.toString();
	}

	static void putIfNotNull(JSONObject json, String name, String value) {
		if (value != null) {
			try {
				json.put(name, value);
			} catch (JSONException e) {
				DsLog.error("SlotStatesToJson",e.getMessage(),e);
			}
		}
	}
}

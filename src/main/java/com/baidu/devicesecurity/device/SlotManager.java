/*
 * Detects SIM changes by comparing the subscriber id from TelephonyManager with the one last saved
 * in the dminfo preferences under imsiNumber, with 000000 used whenever no id is available.
 * isSlotChanged2 makes the comparison, and updateSlotInfo2 saves the current id as the new
 * baseline. getSlotInfo2 reports the saved and current ids together with the operator and line
 * number. Calling updateSlotInfo2 before getSlotInfo2 makes the old and new IMSI equal, so read
 * the slot info first when reporting a change.
 */
package com.baidu.devicesecurity.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.baidu.devicesecurity.util.DsLog;

public class SlotManager {
	static private final String TAG = SlotManager.class.getName();
	static private Object lock = new Object();
	static private SlotManager instance = null;

	protected SlotManager(Context ctx) {
		context = ctx;
		slotPrefs = context.getSharedPreferences("dminfo",
				Context.MODE_PRIVATE);

	}

	/**
	 * A null context returns null; otherwise the first context given is kept for all later calls.
	 */
	public static SlotManager getInstance(Context ctx) {
		if (ctx == null) {
			return null;
		}

		synchronized (lock) {
			if (instance == null) {
				instance = new SlotManager(ctx);
			}

		}

		return instance;
	}

	private Context context = null;
	private SharedPreferences slotPrefs = null;

	public boolean isSlotChanged2() {
		boolean retValue = false;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// Both sides map a missing id to 000000, so a device that had no id saved and has none now
		// reports no change, while a SIM removed after its id was saved does report one.
		String oldIMSIId = slotPrefs.getString("imsiNumber", "000000");
		DsLog.warn(TAG, "isSlotChanged oldIMSIId:" + oldIMSIId);
		String telIMSIId = tm.getSubscriberId();
		if (telIMSIId == null) {
			telIMSIId = "000000";
		}
		if (!oldIMSIId.equals(telIMSIId)) {
			retValue = true;
			DsLog.warn(TAG, "isSlotChanged imsi changed");
		}

		DsLog.debug(TAG, "isSlotChanged():" + retValue);

		return retValue;
	}

	public void updateSlotInfo2() {
		DsLog.debug(TAG, "enter updateSlotInfo()");
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String telIMSIId = tm.getSubscriberId();
		if (telIMSIId == null) {
			telIMSIId = "000000";
		}

		slotPrefs.edit().putString("imsiNumber", telIMSIId).commit();
		DsLog.debug(TAG, "update telIMSIId:" + telIMSIId);

	}

	public SlotInfo getSlotInfo2() {
		DsLog.debug(TAG, "enter getSlotInfo()");
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		SlotInfo retValue = new SlotInfo();

		String oldIMSIId = slotPrefs.getString("imsiNumber", null);
		// The 000000 placeholder is skipped so that imsi_old stays null when no real id was saved.
		if (oldIMSIId != null && !"000000".equals(oldIMSIId)) {
			retValue.oldSlots[0].imsi = oldIMSIId;
		}

		String telIMSIId = tm.getSubscriberId();
		if (telIMSIId != null && !"000000".equals(telIMSIId)) {
			retValue.newSlots[0].imsi = telIMSIId;
		}

		String simOperator = tm.getSimOperator();
		if (simOperator != null && !"".equals(simOperator)) {
			retValue.newSlots[0].operator = simOperator;
		}

		String telPhoneNumber = tm.getLine1Number();
		if (telPhoneNumber != null && !"".equals(telPhoneNumber)) {
			retValue.newSlots[0].phoneNumber = telPhoneNumber;
		}

		return retValue;
	}

}

/*
 * Gives a display name for a numeric device type by mapping the type to a position in the
 * device_names string array resource.
 */
package com.baidu.netdisA.device.devicepush.ui;

import android.content.Context;

import com.baidu.netdisA.R;

/**
 * 设备显示名称
 */
public final class DeviceTypeNames {
	/**
	 * Positions in device_names. The array needs at least twelve entries, or the OTHERS index of
	 * 11 goes out of bounds.
	 */
	private static final int INDEX_PC = 0;

	private static final int INDEX_MOBILE = 1;

	private static final int INDEX_TV_BOX = 2;

	private static final int INDEX_PAD = 3;

	private static final int INDEX_ROUTE = 4;

	private static final int INDEX_IPHONE = 5;

	private static final int INDEX_IPAD = 6;

	private static final int INDEX_ANDROID = 7;

	private static final int INDEX_WINDOWS = 8;

	private static final int INDEX_MAC = 9;

	private static final int INDEX_MAC_APP = 10;

	private static final int INDEX_OTHERS = 11;

	/**
	 * The array is read from resources on every call. Types 13 and 20 both map to the TV box name.
	 * For example, type 19 picks index 9 (MAC), and an unlisted type such as 0 picks index 11
	 * (OTHERS).
	 */
	public static String getDeviceTypeName(Context context, int deviceType) {
		String[] names = context.getResources().getStringArray(
				R.array.device_names);
		int index;
		switch (deviceType) {
		case 2:
			index = INDEX_PC;
			break;
		case 20:
		case 13:
			index = INDEX_TV_BOX;
			break;
		case 14:
			index = INDEX_ROUTE;
			break;
		case 16:
			index = INDEX_IPHONE;
			break;
		case 9:
			index = INDEX_IPAD;
			break;
		case 11:
			index = INDEX_ANDROID;
			break;
		case 3:
			index = INDEX_MOBILE;
			break;
		case 1:
			index = INDEX_WINDOWS;
			break;
		case 10:
			index = INDEX_PAD;
			break;
		case 19:
			index = INDEX_MAC;
			break;
		case 21:
			index = INDEX_MAC_APP;
			break;
		default:
			index = INDEX_OTHERS;
		}
		return names[index];
	}
}

/*
 * Turns a numeric device error code into a message string resource, falling back to
 * device_error_default for any code not listed.
 */
package com.baidu.netdisA.device.devicepush.ui;

import com.baidu.netdisA.R;

/**
 * Maps a server error code to its message string resource.
 */
public final class DeviceErrorMapper {

	/**
	 * Some codes match BindErrorMapper's but map to other messages here; for example, 40552 gives
	 * device_error_not_exist rather than invalid_sign_bind_error.
	 */
	public static int getErrorMessageRes(int errno) {
		int resId = R.string.device_error_default;
		switch (errno) {
		case 40552:
			resId = R.string.device_error_not_exist;
			break;
		case 40561:
			resId = R.string.device_error_not_bound;
			break;
		case 40563:
			resId = R.string.device_error_offline;
			break;
		case 40571:
			resId = R.string.device_error_busy;
			break;
		case 40572:
			resId = R.string.too_many_selected_500;
			break;
		default:
			break;
		}
		return resId;
	}
}

/*
 * Turns a numeric error code from a device register or bind request into the string resource shown
 * in the error dialog. Any code not listed falls back to the generic bind-failure message.
 */
package com.baidu.netdisA.device.devicepush.ui;

import com.baidu.netdisA.R;

/**
 * Maps a server error code of a device bind to its message string resource.
 */
public final class BindErrorMapper {

	/**
	 * For example, 40562 yields register_code_used, while 0 or 40571 yields device_bind_fail.
	 */
	public static int getErrorMessageRes(int errno) {
		int resId = R.string.device_bind_fail;
		switch (errno) {
		case 40552:
			resId = R.string.invalid_sign_bind_error;
			break;
		case 40561:
			resId = R.string.register_code_invalid_error;
			break;
		case 40562:
			resId = R.string.register_code_used;
			break;
		case 40563:
			resId = R.string.register_code_expire_error;
			break;
		case 40564:
			resId = R.string.dragonfly_over_group_bind_error;
			break;
		case 40565:
			resId = R.string.dragonfly_exsited_bind_error;
			break;
		case 40566:
			resId = R.string.dragonfly_bind_timeout_error;
			break;
		default:
			break;
		}
		return resId;
	}
}

package com.baidu.netdisA.device.devicepush.ui;

/**
 * Maps a server error code to its message string resource.
 */
public final class DeviceErrorMapper {

	public static int getErrorMessageRes(int errno) {
		// The initial value is the default. Any code not listed, including 0, returns it
		// unchanged.
		int resId = 2131167121;
		switch (errno) {
		case 40552:
			resId = 2131167128;
			break;
		case 40561:
			resId = 2131167118;
			break;
		case 40563:
			resId = 2131167117;
			break;
		case 40571:
			resId = 2131167120;
			break;
		case 40572:
			resId = 2131167119;
			break;
		default:
			break;
		}
		return resId;
	}
}

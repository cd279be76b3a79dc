/*
 * Runs the map SDK initialization on the first call only; a static flag makes later calls no-ops.
 */
package com.baidu.netdisA.cloudimage.ui.location;

import android.content.Context;

import com.baidu.mapapi.SDKInitializer;

class MapSdkInitializer {

	private static boolean initialized = false;

	public static void initialize(Context context) {
		if (!initialized) {
			SDKInitializer.initialize(context);
			initialized = true;
		}
	}
}

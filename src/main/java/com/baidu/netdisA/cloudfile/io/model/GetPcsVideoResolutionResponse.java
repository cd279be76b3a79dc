/*
 * Holds the VideoDurationMetas array of a video resolution reply in info.
 */
package com.baidu.netdisA.cloudfile.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class GetPcsVideoResolutionResponse extends BaseResponse {
	
	private static final String TAG = "GetVideoResolution";
	
	public VideoDurationMetas[] info;
	
}

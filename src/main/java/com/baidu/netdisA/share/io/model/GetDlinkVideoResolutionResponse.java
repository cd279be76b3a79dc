/*
 * Response bean whose info field carries the duration metas returned for a video download link.
 */
package com.baidu.netdisA.share.io.model;

import com.baidu.netdisA.cloudfile.io.model.VideoDurationMetas;
import com.baidu.netdisA.kernel.net.BaseResponse;

public class GetDlinkVideoResolutionResponse extends BaseResponse{
	private static final String TAG = "GetDlinkVideoResolutionResponse";

	public VideoDurationMetas info;
}

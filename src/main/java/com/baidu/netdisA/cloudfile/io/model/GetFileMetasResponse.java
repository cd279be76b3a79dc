/*
 * Holds the VideoFileMetas array returned in info.
 */
package com.baidu.netdisA.cloudfile.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class GetFileMetasResponse extends BaseResponse {

	public VideoFileMetas[] info;
	
}

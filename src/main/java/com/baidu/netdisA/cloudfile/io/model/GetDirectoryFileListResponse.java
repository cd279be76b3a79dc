/*
 * Holds a directory listing as a CloudFile array. toString prints every element through
 * Arrays.toString.
 */
package com.baidu.netdisA.cloudfile.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

import java.util.Arrays;

public class GetDirectoryFileListResponse extends BaseResponse {
	public CloudFile[] list;

	@Override
	public String toString() {
		return "GetDirectoryFileListResponse [list=" + Arrays.toString(list) + "]";
	}

}

/*
 * Holds the CloudFile array of a category file listing in info.
 */
package com.baidu.netdisA.cloudfile.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class GetCategoryFileListResponse extends BaseResponse {
	public CloudFile[] info;

}

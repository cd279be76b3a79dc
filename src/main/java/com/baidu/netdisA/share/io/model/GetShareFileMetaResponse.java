package com.baidu.netdisA.share.io.model;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.net.BaseResponse;

public class GetShareFileMetaResponse extends BaseResponse{

	/**
	 * Response bean whose info field carries one shared cloud file's meta.
	 */
	public CloudFile info;
}

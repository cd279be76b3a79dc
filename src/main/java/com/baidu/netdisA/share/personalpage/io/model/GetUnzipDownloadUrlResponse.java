/*
 * Response holding one download URL string beside the inherited errno.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class GetUnzipDownloadUrlResponse extends BaseResponse {

    /**
     * 解压缩文件的下载链接
     */
    public String url;
}

/*
 * Result of a share call, adding the share id, link and the premis flag to BaseResponse. toString
 * renders these fields together with the inherited errno as a JSON-like string.
 */
package com.baidu.netdisA.share.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

/**
 * 
 * @classFileName: ShareResponse.java
 * @classDescription: 分享接口返回数据结构
 */
public class ShareResponse extends BaseResponse {


    public long shareid;
    public String link;
    public boolean premis;
    /**
     * Keys are single-quoted and values are not quoted, so the output is not strict JSON.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("'errno'").append(":").append(errno);
        sb.append(", ");
        sb.append("'shareid'").append(":").append(shareid);
        sb.append(", ");
        sb.append("'link'").append(":").append(link);
        sb.append(", ");
        sb.append("'premis'").append(":").append(premis);
        sb.append("}");

        return sb.toString();
    }

}

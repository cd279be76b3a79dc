/*
 * Parses a document view reply, keeping the returned document data as a single string.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class DocViewResponse extends BaseResponse {
    private static final String TAG = "DocViewResponse";
    public String docdata;
    public DocViewResponse() {
    }
}

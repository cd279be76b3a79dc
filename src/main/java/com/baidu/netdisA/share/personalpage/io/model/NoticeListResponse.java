/*
 * Response for the notice list: a total count and a list of NoticeInfo entries, under the JSON
 * keys "total" and "list".
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

import java.util.ArrayList;

public class NoticeListResponse extends BaseResponse {

    private static final String TAG = "NoticeListResponse";

    public int total;

    public ArrayList<NoticeInfo> list;
}

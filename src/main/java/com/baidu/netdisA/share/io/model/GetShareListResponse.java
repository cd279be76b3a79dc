/*
 * Response bean holding the list of shared cloud files, with a toString that prints the files or
 * falls back to the base response.
 */
package com.baidu.netdisA.share.io.model;

import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.net.BaseResponse;

import java.util.ArrayList;

/**
 * json解析bean: 获得共享文件列表response
 */
public class GetShareListResponse extends BaseResponse {

    public ArrayList<CloudFile> list;

    private static final String TAG = "GetShareListResponse";

    @Override
    public String toString() {
        // Joins each file's toString with no separator between them; a null or empty list prints
        // the parent's text instead.
        String text = "";
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                text += list.get(i).toString();
            }
        } else
            text = super.toString();
        return text;
    }
}

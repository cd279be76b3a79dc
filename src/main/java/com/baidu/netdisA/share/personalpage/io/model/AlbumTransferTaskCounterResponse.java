/*
 * Parses a reply that adds no fields of its own to BaseResponse.
 */
package com.baidu.netdisA.share.personalpage.io.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class AlbumTransferTaskCounterResponse extends BaseResponse {

    private static final String TAG = "AlbumTransfertTaskCounter";
}

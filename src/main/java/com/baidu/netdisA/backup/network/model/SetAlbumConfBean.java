/*
 * Subclass of BaseResponse that adds only a private tag constant and no fields.
 */
package com.baidu.netdisA.backup.network.model;

import com.baidu.netdisA.kernel.net.BaseResponse;

public class SetAlbumConfBean extends BaseResponse {

    private static final String TAG = "SetAlbumConfBean";
}

package com.baidu.netdisA.stats.upload.network;

import android.content.Context;

/**
 * Builds the uploader that posts stats payloads to the statistics address.
 */
public class NetworkUploaderBuilder {

    public NetworkUploader withContext(Context context) {
        return new NetworkUploader(context);
    }
}

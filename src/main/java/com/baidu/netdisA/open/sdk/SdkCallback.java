/*
 * Callback stub that BindConnection registers with the remote service; it receives file-ready and
 * file-error calls and keeps a reference to the connection that created it.
 */
package com.baidu.netdisA.open.sdk;

import com.baidu.netdisA.open.CallbackStub;
import com.baidu.netdisA.open.FileInfo;

import java.util.List;

class SdkCallback extends CallbackStub {

    final BindConnection owner;

    SdkCallback(BindConnection owner) {
        this.owner = owner;
    }

    @Override
    public void onFilesReady(String sessionId, String sessionKey, List<FileInfo> fileList) {
    }

    @Override
    public void onFileError(String sessionId, int reason) {
    }
}

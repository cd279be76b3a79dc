/*
 * Turns a transfer task into an already-downloaded image preview item, taking its file name and
 * its file as a local URL.
 */
package com.baidu.netdisA.p2pshare.ui.scanlist;

import com.baidu.netdisA.p2pshare.task.BaseTransferTask;
import com.baidu.netdisA.preview.image.ImagePreviewBean;

/**
 * 由传输任务生成的预览项
 */
public class ScanItemWrapper extends ImagePreviewBean {

    public ScanItemWrapper(BaseTransferTask result) {
        super(false);
        this.fileName = result.fileName;
        this.localUrl = fileToUrl(result.getFile());
        downloaded = true;
    }

}

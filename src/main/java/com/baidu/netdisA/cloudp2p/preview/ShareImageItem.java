/*
 * Image preview bean for a shared file that also keeps the sender's uk as a string, read from the
 * wrapped file's detail bean when it is built.
 */
package com.baidu.netdisA.cloudp2p.preview;

import com.baidu.netdisA.cloudp2p.network.model.ShareFileWrapper;
import com.baidu.netdisA.preview.image.ImagePreviewBean;

/**
 * 包装ShareFileWrapper的ImagePreviewBean
 * 增加来源uk（getFromUk）
 */
public class ShareImageItem extends ImagePreviewBean {
    private String fromUk;

    public ShareImageItem(ShareFileWrapper shareFileWrapper) {
        super(shareFileWrapper);
        // Converted once here, so later changes to the wrapper's detail bean are not reflected.
        fromUk = String.valueOf(shareFileWrapper.fileDetailBean.mFromUk);
    }

    public String getFromUk() {
        return fromUk;
    }
}

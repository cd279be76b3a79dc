package com.baidu.netdisA.transfer.base;

import android.net.Uri;

/**
 * Decides which picked files may be uploaded and tells the user about the ones refused.
 */
public interface IUploadFilterable {

    boolean isUploadable(Uri uri);

    void showRejectedMessage();
}

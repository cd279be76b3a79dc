package com.baidu.netdisA.transfer.base;

import java.util.List;

/**
 * Gives the files an upload request is made of; null when none can be read.
 */
public interface IUploadInfoGenerator {

    List<UploadItem> getUploadItems();
}

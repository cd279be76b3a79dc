package com.baidu.netdisA.transfer.base;

/**
 * Turns a downloadable file into the item a download request is made of; null when it cannot be
 * downloaded (no link, a path outside the download directory).
 */
public interface IFileInfoGenerator {
    TransferItem createFileInfo(IDownloadable downloadable);
}

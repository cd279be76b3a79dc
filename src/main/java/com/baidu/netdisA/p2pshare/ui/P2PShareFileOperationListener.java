/*
 * Callbacks a host implements to send chosen files, show the selected count and switch select
 * mode.
 */
package com.baidu.netdisA.p2pshare.ui;

import com.baidu.netdisA.p2pshare.transmit.TransmitFileInfo;

import java.util.List;

/**
 * 文件操作回调接口
 */

public interface P2PShareFileOperationListener {
    void transfer(List<TransmitFileInfo> files);
    void setSelectedFilesCount(int count);
    void setSelectMode(boolean selectMode);
}

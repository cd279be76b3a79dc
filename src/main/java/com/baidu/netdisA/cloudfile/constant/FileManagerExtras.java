package com.baidu.netdisA.cloudfile.constant;

/**
 * 专门用于文件管理的Extras
 */
public interface FileManagerExtras {
}

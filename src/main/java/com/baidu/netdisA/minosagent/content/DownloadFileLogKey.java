package com.baidu.netdisA.minosagent.content;

/**
 * 下载文件日志标识
 */
public interface DownloadFileLogKey {
}

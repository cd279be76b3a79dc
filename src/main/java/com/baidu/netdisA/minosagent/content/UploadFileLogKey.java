package com.baidu.netdisA.minosagent.content;

/**
 * 上传文件日志标识
 */
public interface UploadFileLogKey {
}

package com.baidu.netdisA.preview.apprecommend;

/**
 * Errors passed to open listeners and returned by QueryOpenTypeTask.
 */
public enum AppRecommendHelper$OpenFileError {
    LOCAL_FILE_ERROR, // 文件不存在
    PACKAGE_NAME_ERROR, // 指定的包名错误
    APP_ERROR, // 找不到应用
    NO_DEFAULT_APP_ERROR, // 无默认app
    NOT_DLINK_ERROR,
    OTHER_ERROR
}

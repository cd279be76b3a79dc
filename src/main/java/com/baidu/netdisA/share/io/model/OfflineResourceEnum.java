package com.baidu.netdisA.share.io.model;

/**
 * 离线下载任务的状态枚举变量
 * 
 */
public enum OfflineResourceEnum {
    TASK_INVALID(-1), //以下为任务的查询返回的状态
    DOWNLOAD_COMPLETE(0), //下载完成
    DOWNLOADING(1), //下载中
    SYSTEM_ERROR(2), //系统错误
    RESOURCE_NO_EXISTS(3), //资源不存在
    DOWNLOAD_TIMEOUT(4), //下载超时
    DOWNLOAD_FAILED(5), //下载失败
    NO_REMOTE_SPACE(6), //存储空间不足
    TASK_EXISTS(7), //该任务存在请查看详情
    DOWNLOAD_CANCEL(8), //下载任务取消
    TASK_DELETE(9) //下载任务删除后不在列表中
    ;//以上为任务的查询返回的状态
    /**
     * mStatus stores these ints rather than the enum, and they are compared against server status
     * values. The numbers must not change.
     */
    private int mValue;

    private OfflineResourceEnum(int value) {
        this.mValue = value;
    }

    /**
     * Returns the numeric code. This no-arg overload is separate from the enum's static
     * valueOf(String).
     */
    public int valueOf() {
        return mValue;
    }
}

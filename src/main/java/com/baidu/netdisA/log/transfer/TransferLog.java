/*
 * Holds per-transfer measurements that reporters turn into log lines: ids, times, byte counts,
 * response codes, and network and account context. Callers fill it through setters while a
 * transfer runs, and TransferLogReporter then reads the getters. Several getters derive their
 * values, such as bytes received net of the start offset, and the video flag and file name taken
 * from localPath. checkSpeedLimit and getSpeedLimitedAverage work as a pair: the first records the
 * moment 4 MiB past the start offset is crossed, and the second turns that moment into an average
 * rate. An optional ITransferCalculable supplies live file count and speed for instant-speed logs.
 */
package com.baidu.netdisA.log.transfer;

import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.network.NetworkUtils;
import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.log.ILogField;

public abstract class TransferLog implements ILogField {

    /**
     * Threshold of 4 × 1024 × 1024 = 4,194,304 bytes past the start offset, used by
     * checkSpeedLimit.
     */
    private final long speedLimitBytes = 4 * 1024 * 1024;
    protected final String clientKey;
    protected final int vipType;
    protected ITransferCalculable calculable;

    public TransferLog(String clientKey) {
        this.clientKey = clientKey;
        // The account level is read once here, so later account changes do not show in vipType.
        // getUid, by contrast, reads the account on each call.
        vipType = AccountUtils.getInstance().getLevel();
    }

    protected String taskId;
    protected String requestId;
    protected String pcsRequestId;
    //File Size
    protected long fileSize;

    //Transfer First Body
    /**
     * 传输开始时间
     */
    protected long startTime = 0;
    // 达到限速阈值的时间
    protected long startTimeMillis;
    /**
     * 传输开始偏移量
     */
    protected long endTime = 0;
    // 达到限速阈值时已接收的字节数
    protected long endPosition;
    //Transfer Last Body
    /**
     * 传输结束时间
     */
    protected long endTimeMillis = 0;
    /**
     * Total position including the start offset; getRecvBytes subtracts endTime from it. For
     * example, an offset of 1000 and recvBytes of 5000 gives 4000.
     */
    protected long recvBytes = 0;
    /**
     * 响应码
     */
    protected int pcsCode = 0;
    protected int otherCode = 0;
    protected int httpCode = 0;
    /**
     * 错误信息
     */
    protected String errorMessage;
    protected String otherErrorMessage;

    protected long blockSuccessCount = 0;
    protected long blockFailCount = 0;

    /**
     * Cached by getSpeedLimitedAverage once a positive value has been computed.
     */
    private long averageSpeed;
    /**
     * getAverageSpeed returns this field, and TransferLogReporter writes it as speed_limit when it
     * is positive.
     */
    protected long lastTime = 0;

    /**
     * 是否成功
     */
    protected int isSuccess = 0;
    protected String netType;
    protected String fileId;

    protected TransferLog.LogUploadType uploadType = null;
    protected String localPath;
    protected String requestUrl;

    protected int fileType;

    protected int speedLimit;
    protected String fileName;
    /**
     * Only checkSpeedLimit sets this, and nothing here clears it, so the threshold is recorded at
     * most once per log.
     */
    private boolean speedLimitReached = false;
    protected long currentRate;
    protected long locateTime;

    public String getRequestId() {
        return requestId;
    }

    public String getPcsRequestId() {
        return pcsRequestId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Calls calculate on every call and returns null when no calculable has been set.
     */
    public Pair<Integer, Long> getCalculatePair() {
        return calculable != null ? calculable.calculate() : null;
    }

    public String getNetType() {
        return netType;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Rounds the millisecond difference up to whole seconds, with a minimum of 1 so callers never
     * divide by zero. For example, 2500 ms gives 3, and 0 or a negative difference gives 1.
     */
    private long elapsedSeconds(long end, long begin) {
        long result = (long) Math.ceil(((double) (end - begin) / 1000.0));
        return result <= 0 ? 1 : result;
    }

    //该接口会返回限速产生之后的平均传输速率
    public long getSpeedLimitedAverage() {
        // Returns 0 until checkSpeedLimit has fired. A computed value of zero or less is not
        // cached, so it is computed again on the next call. Example: with offset 0, endPosition
        // 5,000,000, startTime 10,000 and startTimeMillis 12,500, elapsed is ceil(2.5) = 3, giving
        // 1,666,666. startTime must use the same millisecond clock as System.currentTimeMillis for
        // the result to be bytes per second.
        if (!speedLimitReached) {
            return 0;
        }
        if (averageSpeed > 0) {
            return averageSpeed;
        }
        averageSpeed = (endPosition - getEndTime())
                / elapsedSeconds(startTimeMillis, getStartTime());
        return averageSpeed > 0 ? averageSpeed : 0;
    }

    public void setPcsCode(int pcsCode) {
        this.pcsCode = pcsCode;
    }

    public void setCalculable(ITransferCalculable calculable) {
        this.calculable = calculable;
    }

    public void setUploadType(TransferLog.LogUploadType uploadType) {
        this.uploadType = uploadType;
    }

    public abstract String getType();

    public void setOtherCode(int otherCode) {
        this.otherCode = otherCode;
    }

    public void setOtherErrorMessage(String otherErrorMessage) {
        this.otherErrorMessage = otherErrorMessage;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setEndTimeMillis(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public void setRecvBytes(long recvBytes) {
        this.recvBytes = recvBytes;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }


    public void setBlockSuccessCount(long blockSuccessCount) {
        this.blockSuccessCount = blockSuccessCount;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Decided from localPath, so setLocalPath must be called before this.
     */
    public String getIsVideo() {
        return FileType.isVideo(localPath) ? "1" : "0";
    }

    public void setBlockFailCount(long blockFailCount) {
        this.blockFailCount = blockFailCount;
    }

    public void setPcsRequestId(String pcsRequestId) {
        this.pcsRequestId = pcsRequestId;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * The signed-in account the log is sent for.
     */
    public String getUid() {
        return AccountUtils.getInstance().getUid();
    }

    /**
     * Rate (bytes per second) last measured while the transfer ran.
     */
    public void setCurrentRate(long currentRate) {
        this.currentRate = currentRate;
    }

    public long getCurrentRate() {
        return currentRate;
    }

    /**
     * How long finding the download addresses took, in milliseconds.
     */
    public void setLocateTime(long locateTime) {
        this.locateTime = locateTime;
    }

    public long getLocateTime() {
        return locateTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * The first call where curRecvBytes minus the offset is strictly greater than 4,194,304 stores
     * that position and the current time, then returns true. Every later call returns false. With
     * offset 0, 4,194,305 returns true and 4,194,304 returns false.
     */
    public boolean checkSpeedLimit(long curRecvBytes) {
        boolean ret = false;
        if (speedLimitReached) {
            return ret;
        }
        if ((curRecvBytes - getEndTime()) > speedLimitBytes) {
            ret = true;
        }
        if (ret) {
            this.endPosition = curRecvBytes;
            this.startTimeMillis = System.currentTimeMillis();
            this.speedLimitReached = true;
        }
        return ret;
    }

    /**
     * Samples the network type at the moment of the call; until it is called, getNetType returns
     * null.
     */
    public void initNetType() {
        netType = NetworkUtils.getNetworkType(BaseApplication.getAppContext());
    }

    public int getFileType() {
        return fileType;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public long getStartTime() {
        return startTime;
    }


    public long getEndTimeMillis() {
        return endTimeMillis;
    }


    public long getRecvBytes() {
        return recvBytes - endTime;
    }

    public int getPcsCode() {
        return pcsCode;
    }

    public int getOtherCode() {
        return otherCode;
    }


    public int getHttpCode() {
        return httpCode;
    }

    public String getOtherErrorMessage() {
        return otherErrorMessage;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getIsSuccess() {
        return isSuccess;
    }


    public long getEndTime() {
        return endTime;
    }

    public long getAverageSpeed() {
        return lastTime;
    }

    /**
     * Every appendParam call in the reporters passes this separator between fields.
     */
    public String getSeparator() {
        return "@#";
    }

    public String getFileName() {
        // Derived from localPath; the fileName field set by setFileName is not read here.
        return FileUtils.getFileName((localPath));
    }

    public long getBlockSuccessCount() {
        return blockSuccessCount;
    }

    public long getBlockFailCount() {
        return blockFailCount;
    }

    public String getClientIp() {
        // Reads the stored client_ip entry on each call, so reporters see the latest stored value.
        return ConfigStore.getInstance().getString("client_ip");
    }

    public String getClientKey() {
        return clientKey;
    }

    public int getVipType() {
        return vipType;
    }

    public enum LogUploadType {
        FILE,
        BLOCK_SUCCESS,
        BLOCK_FAIL
    }
}

/*
 * Base for stats uploaders that take pending records from a subclass, may append them to a
 * per-user local file, then send them either compressed as bytes (type 1) or as a plain string.
 * restart drives one attempt: it zeroes the retry count, runs the subclass's onPrepare hook, then
 * tryUpload checks the network, collects records and hands them to uploadPayload, which ends in
 * onSuccess or onUploadFailed. The uploading flag and the boolean stored under the params' config
 * key carry state between these steps. The public upload methods are left to subclasses, with
 * upload and uploadArray fixing type 1.
 */
package com.baidu.netdisA.stats;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.storage.config.StoragePaths;
import com.baidu.netdisA.kernel.debug.DebugConfig;
import com.baidu.netdisA.kernel.device.network.NetWorkUtils;
import com.baidu.netdisA.kernel.device.storage.DevicePaths;
import com.baidu.netdisA.kernel.file.FileUtils;
import com.baidu.netdisA.kernel.job.PriorityJobScheduler;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.stats.storage.db.StatsDatabase;
import com.baidu.netdisA.stats.upload.IUploadStatsListener;
import com.baidu.netdisA.stats.upload.compress.CompressorBuilder;
import com.baidu.netdisA.stats.upload.compress.ICompress;
import com.baidu.netdisA.stats.upload.network.NetworkUploader;
import com.baidu.netdisA.stats.upload.network.NetworkUploaderBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public abstract class BaseStatsUploader implements IUploadStatsListener {
    protected PriorityJobScheduler job;
    int retryCount = 0;
    /**
     * Set by markUploading inside tryUpload and cleared by onSuccess and onUploadFailed.
     */
    boolean uploading = false;
    private boolean enabled = false;
    protected boolean uploadSucceeded = false;
    protected final StatsParams params;
    private final NetworkUploader network;
    private final ICompress compressor;
    protected StatsDatabase database;

    /**
     * The network uploader is built from the params' context and the compressor is picked by the
     * params' type, so both stay fixed for the life of the uploader.
     */
    BaseStatsUploader(StatsParams params) {
        this.params = params;
        this.network = new NetworkUploaderBuilder().withContext(params.getContext());
        this.compressor = new CompressorBuilder().forType(params.getType());
        this.database = new StatsDatabase();
    }

    public abstract void execute();

    protected void setJob(PriorityJobScheduler job) {
        this.job = job;
    }

    public void upload(String url) {
        uploadWithType(url, 1);
    }

    public abstract void uploadWithType(String url, int type);

    public abstract void uploadWithParams(String url, int type, String[] params);

    public abstract void uploadData(String json, String url);

    protected void printData(String tag, String string, int max) {
        if (DebugConfig.isEnabled() && !TextUtils.isEmpty(string)) {
            // Caps the text at max characters; for a 500-character string and max 200, only the
            // first 200 are kept.
            int end = string.length() <= max ? string.length() : max;
            String outputString = string.substring(0, end);
            StringBuilder builder = new StringBuilder();
            builder.append(tag);
            builder.append("printStr data:");
            builder.append(outputString);
        }
    }

    public void uploadArray(String url, String[] array) {
        uploadWithParams(url, 1, array);
    }

    protected abstract void onUploadSucceeded(List<Integer> keyIds);

    /**
     * 上传前处理
     */
    protected abstract void onPrepare();

    protected void printString(String string, int max) {
        printData("", string, max);
    }

    /**
     * 重置重试次数，处理后尝试上传
     */
    protected void restart() {
        this.retryCount = 0;
        onPrepare();
        tryUpload();
    }

    public void onSuccess(List<Integer> keyIds) {
        // The subclass hook runs before the success flag is computed and before uploading is
        // cleared.
        onUploadSucceeded(keyIds);
        // 本次上传的条数与期望条数一致时才算全部上传成功
        uploadSucceeded = CollectionUtils.isNotEmpty(keyIds) && params.getExpectedCount() == keyIds.size();

        // The key is stored as true after any reported success, even a partial one, while
        // onUploadFailed stores false, so it holds the outcome of the latest finished attempt.
        PersonalConfigStore.getInstance().putBoolean(params.getConfigKey(), true);
        PersonalConfigStore.getInstance().commit();

        uploading = false;
        // 统计上传成功
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("statistics_upload_succeeded");
    }

    private void uploadPayload(List<Integer> keyIds, String payload) {
        boolean success = false;
        // Type 1 sends compressed bytes tagged with the upload suffix; any other type sends the
        // payload text unchanged.
        if (params.getType() == 1) {
            byte[] data = compress(payload);
            success = network.uploadBytes(data, params.getUploadSuffix());
        } else {
            success = network.uploadString(payload);
        }
        if (success) {
            onSuccess(keyIds);
        } else {
            onUploadFailed();
        }
    }

    protected byte[] compress(String data) {
        // Returns null when no compressor was built for this type.
        return compressor == null ? null : compressor.compress(data);
    }

    /**
     * Must return the ids of the collected records as first and their serialized payload as
     * second; a null pair or an empty id list makes tryUpload report failure.
     */
    protected abstract Pair<List<Integer>, String> collectPending();

    public void markUploading() {
        uploading = true;
    }

    public void onUploadFailed() {
        PersonalConfigStore.getInstance().putBoolean(params.getConfigKey(), false);
        PersonalConfigStore.getInstance().commit();

        uploading = false;
        // 统计上传失败
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("statistics_upload_failed");
    }

    private void tryUpload() {
        // The stored flag is reset to false at the start of each attempt, so an attempt that stops
        // at the network check leaves it false without logging a failure event.
        if (PersonalConfigStore.getInstance().getBoolean(params.getConfigKey(), false)) {
            PersonalConfigStore.getInstance().putBoolean(params.getConfigKey(), false);
            PersonalConfigStore.getInstance().commit();
        }

        // 检查wifi状态
        boolean networkReady = false;
        if (params.isWifiOnly()) {
            networkReady = NetWorkUtils.isWifi(BaseApplication.getAppContext());
        } else {
            networkReady = NetWorkUtils.isConnected(BaseApplication.getAppContext());
        }
        // Returning here leaves uploading untouched, since markUploading has not run yet.
        if (!networkReady) {
            return;
        }
        // Raised before collection; each return path below ends in onSuccess or onUploadFailed,
        // which clear it.
        markUploading();
        Pair<List<Integer>, String> data = collectPending();
        if (data == null || CollectionUtils.isCollectionEmpty(data.first)) {
            onUploadFailed();
            return;
        }

        // The file gets the raw uncompressed payload, written before the network send.
        if (params.shouldLog()) {
            appendToFile(data.second);
        }

        // 调用上传接口

        if (network != null) {
            uploadPayload(data.first, data.second);
        } else {
            onUploadFailed();
        }
    }

    /**
     * Appends the payload as UTF-8 to the file from getStatsFilePath; I/O errors are ignored and
     * the stream is closed in finally.
     */
    private void appendToFile(String payload) {
        String statsFilePath = getStatsFilePath();
        if (TextUtils.isEmpty(statsFilePath) || TextUtils.isEmpty(payload)) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(statsFilePath, true);
            out.write(payload.getBytes("UTF-8"));
        } catch (FileNotFoundException e) {
        } catch (IOException ioe) {
        } finally {
            try {
                if (out != null) {
                    out.close();
                }

            } catch (IOException ioe) {
            }
        }

    }

    /**
     * Works only when the SD card is available; the path is the configured default_directory, or
     * StoragePaths.rootDir when none is stored, plus the separator, the account uid and the upload
     * suffix. A missing directory and file are created; null is returned when there is no SD card
     * or creation fails.
     */
    private String getStatsFilePath() {
        String filePath = null;
        if (DevicePaths.isSdCardAvailable()) {
            String defaultDir = PersonalConfigStore.getInstance().getString("default_directory", StoragePaths.rootDir);
            String fileName = defaultDir + FileUtils.SEPARATOR + AccountUtils.getInstance().getUid() + params.getUploadSuffix();
            File file = new File(fileName);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
            try {
                File dir = new File(defaultDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (file.createNewFile()) {
                    return file.getAbsolutePath();
                }
            } catch (FileNotFoundException fnfe) {
            } catch (IOException ioe) {
            }
        }
        return filePath;
    }


}

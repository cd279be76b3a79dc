package com.baidu.netdisA.statistics;

import com.baidu.netdisA.kernel.storage.config.ConfigStore2;
import com.baidu.netdisA.stats.upload.IUploadStatsListener;

import java.util.List;

/**
 * Keeps the outcome of the last multi-field statistics upload in the per-account store. The
 * service reads the error flag on its next start and asks for the upload to be repeated.
 */
public class NetdiskStatsListener implements IUploadStatsListener {
    static final String KEY_UPLOAD_ERROR = "mutil_field_statistics_upload_error";

    @Override
    public void onSuccess(List<Integer> keyIds) {
        ConfigStore2.getInstance().putBoolean(KEY_UPLOAD_ERROR, false);
        ConfigStore2.getInstance().commit();
    }

    @Override
    public void onUploadFailed() {
        ConfigStore2.getInstance().putBoolean(KEY_UPLOAD_ERROR, true);
        ConfigStore2.getInstance().commit();
    }
}

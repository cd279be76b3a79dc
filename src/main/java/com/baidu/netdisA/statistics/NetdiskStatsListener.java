package com.baidu.netdisA.statistics;

import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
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
        PersonalConfigStore.getInstance().putBoolean(KEY_UPLOAD_ERROR, false);
        PersonalConfigStore.getInstance().commit();
    }

    @Override
    public void onUploadFailed() {
        PersonalConfigStore.getInstance().putBoolean(KEY_UPLOAD_ERROR, true);
        PersonalConfigStore.getInstance().commit();
    }
}

package com.baidu.netdisA.stats.upload;

import java.util.List;

/**
 * Told how a stats upload ended: the ids of the uploaded records, or failure.
 */
public interface IUploadStatsListener {
    void onSuccess(List<Integer> keyIds);

    void onUploadFailed();
}

package com.baidu.pimcontact;

import com.baidu.pim.PimProgressBean;
import com.baidu.pimcontact.contact.business.worker.SyncResults;

/**
 * Callbacks of one contact sync. onEnd comes last and carries the counts of what changed on each
 * side.
 */
public interface IPimTaskListener {

    void onStart();

    void onProgress(PimProgressBean progress);

    void onError(int errorCode, String message);

    void onCancel(String message);

    void onEnd(SyncResults results);
}

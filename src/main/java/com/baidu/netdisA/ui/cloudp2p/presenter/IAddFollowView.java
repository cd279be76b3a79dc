package com.baidu.netdisA.ui.cloudp2p.presenter;

import android.os.Bundle;

import com.baidu.netdisA.ui.view.IBaseView;

/**
 * Add follow view.
 */
public interface IAddFollowView extends IBaseView {

    /**
     * On add follow finished.
     * @param resultCode result code
     * @param resultData result data
     * @param targetId target id
     */
    void onAddFollowFinished(int resultCode, Bundle resultData, long targetId);

    /**
     * On add follow cancel.
     * @param targetId target id
     */
    void onAddFollowCancel(long targetId);
}

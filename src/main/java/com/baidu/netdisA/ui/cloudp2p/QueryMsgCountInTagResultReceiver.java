/*
 * Handles the answer to the tag message count query that precedes a transfer with tags. On
 * success, it sums the message counts of all tags and adds the number of selected messages. Over
 * 100 it shows the limit error and marks the tags in the activity; otherwise it refreshes them and
 * starts the transfer. Failures show either the network error or an error string mapped from the
 * code.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferMsgCountInTagResponse;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTagInfoBean;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class QueryMsgCountInTagResultReceiver extends WeakRefResultReceiver<BatchTransferCopyByUserFragment> {

    QueryMsgCountInTagResultReceiver(BatchTransferCopyByUserFragment reference, Handler handler) {
        super(reference, handler);
    }

    @Override
    protected void onResult(@NonNull BatchTransferCopyByUserFragment fragment, int resultCode, Bundle resultData) {
        if (fragment == null
                || !fragment.isAdded()
                || fragment.getActivity() == null
                || fragment.getActivity().isFinishing()) {
            return;
        }

        switch (resultCode) {
            case 1:
                BatchTransferMsgCountInTagResponse response = resultData.getParcelable("com.baidu.netdisA.RESULT");
                // A null response, a nonzero errno or a missing tag list all show the generic save
                // error.
                if (response != null && response.errno == 0 && response.mTagInfoList != null) {
                    int tagTotalNum = 0;
                    for (BatchTransferTagInfoBean transferTagInfoBean : response.mTagInfoList) {
                        tagTotalNum += transferTagInfoBean.mMsgNum;
                    }

                    // E.g. 30 messages plus tags holding 50 and 25 gives 105, which is rejected; a
                    // total of exactly 100 still passes.
                    if (fragment.mMsgId.length + tagTotalNum > 100) {
                        fragment.showError(fragment.getContext().getResources().getString(R.string.batchtransfer_exceeding_maximum));
                        ((BatchTransferTaskListActivity) fragment.getActivity()).refreshTagListInfo(response, true);
                    } else {
                        // 更新被转解的标签
                        ((BatchTransferTaskListActivity) fragment.getActivity()).refreshTagListInfo(response, false);
                        // Starts the real transfer, which shows loading again and sets both
                        // transfer flags.
                        fragment.batchTransferTagAndMsg();
                    }
                } else {
                    fragment.showError(fragment.getContext().getResources()
                            .getString(R.string.save_error));
                }
                break;
            case 2:
                // Unlike the transfer receiver, a failure here doesn't refresh the activity's
                // adapter.
                if (CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    fragment.showError(fragment.getContext().getString(R.string.cloudp2p_connect_error));
                } else {
                    int errorCode = resultData
                            .getInt("com.baidu.netdisA.ERROR");
                    fragment.showError(fragment.getContext().getResources()
                            .getString(CloudP2pServiceLauncher.getTransferErrorRes(errorCode,
                                    R.string.save_error)));
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Watches the member list request. On code 2 it switches to the error view only when the grid has
 * nothing to show, so members already loaded stay visible after a failed refresh. Other codes need
 * no work here.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;

class GroupListResultReceiver extends WeakRefResultReceiver<GroupConversationDetailActivity> {

    GroupListResultReceiver(GroupConversationDetailActivity activity, Handler handler) {
        super(activity, handler);
    }

    @Override
    protected void onResult(@NonNull GroupConversationDetailActivity host, int resultCode,
                            Bundle resultData) {
        switch (resultCode) {
            case 2:
                if(host.mGirdviewAdapter.isEmpty()){
                    host.showErrorEmptyView();
                }
                break;
            default:
                break;
        }
    }
}

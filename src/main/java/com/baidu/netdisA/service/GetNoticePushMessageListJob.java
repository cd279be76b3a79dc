/*
 * Fetches one page of notice push messages for the calling account and returns it through an
 * optional ResultReceiver. Type, page, page size and status are read as strings from the intent
 * extras. They are passed unchanged, with the stored bduss and uid, to
 * ServiceRequests.fetchNoticePushMessageList. Code 1 carries the parcelable response under the
 * RESULT key, and code 2 means there was no response.
 */
package com.baidu.netdisA.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.io.model.filesystem.NoticePushMessageListResponse;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

/**
 * 查询提醒列表信息
 * 
 */
class GetNoticePushMessageListJob extends BaseJob {

    private final Context context;

    private final Intent intent;

    private final ResultReceiver receiver;

    private final String bduss;

    private final String uid;

    public GetNoticePushMessageListJob(Context context, Intent intent,
        ResultReceiver receiver, String bduss, String uid) {
        super("GetNoticePushMessageListJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    @Override
    protected void doRun() {
        NoticePushMessageListResponse response = null;
        // A missing extra comes back as null and is passed on as null; no defaults are applied
        // here.
        String pushType = intent.getStringExtra("com.baidu.netdisA.EXTRA_PUSH_TYPE");
        String page = intent.getStringExtra("com.baidu.netdisA.EXTRA_PUSH_PAGE");
        String pageSize = intent.getStringExtra("com.baidu.netdisA.EXTRA_PUSH_PAGESIZE");
        String status = intent.getStringExtra("com.baidu.netdisA.EXTRA_PUSH_STATUS");
        try {
            ServiceRequests reqeusts = new ServiceRequests();
            response = reqeusts.fetchNoticePushMessageList(pushType, page, pageSize, status, bduss, uid);
            if (receiver != null) {
                // A null response also covers the key, TLS and JSON exceptions that
                // fetchNoticePushMessageList swallows.
                if (response != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.baidu.netdisA.RESULT", response);
                    receiver.send(1, bundle);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            // These catch clauses run whether or not a receiver was supplied, and a null receiver
            // is handed to ServiceHelper as it is.
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}

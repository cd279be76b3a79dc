/*
 * Queries video duration metadata for a list of paths and returns the list to the caller. doRun
 * requires EXTRA_PATH and passes the list to fetchVideoDurations. That method makes a fresh
 * CloudFileApi from the stored account and token and calls getVideoDurations. doRun then sends
 * code 1 with the list under RESULT, or code 2 with Bundle.EMPTY. Nothing is cached locally;
 * RemoteException goes to ServiceHelper.sendErrorResult and IOException to sendNetworkError.
 */
package com.baidu.netdisA.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.VideoDurationMetas;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * pcs video duration 信息的结果查询<br/>
 * 
 * 
 */
class GetPcsVideoDurationMetaJob extends BaseJob {

    /** 账号上下文 */
    private final Context context;
    /** {@link Intent} */
    private final Intent intent;
    /** 结果回调接口 */
    private final ResultReceiver receiver;
    /** 账号名称 */
    private final String account;
    /** 接入代码 */
    private final String sessionToken;

    /**
     * 构造函数
     * 
     * @param intent {@link Intent}
     * @param receiver 结果回调接口
     * @param account 账号名称
     * @param sessionToken 接入代码
     */
    public GetPcsVideoDurationMetaJob(Context context, Intent intent, ResultReceiver receiver, String account,
            String sessionToken) {
        super("GetPcsVideoDurationMetaJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.account = account;
        this.sessionToken = sessionToken;
    }

    /**
     * 网络获取video duration
     * 
     * @param paths 文件路径集合
     * @return video duration集合
     */
    private ArrayList<VideoDurationMetas> fetchVideoDurations(List<String> paths) throws RemoteException, IOException {
        // Null is returned not only when the API returns null but also when a key management, key
        // store, algorithm or JSON exception occurs, since those are caught and dropped; only
        // RemoteException and IOException reach doRun.
        ArrayList<VideoDurationMetas> videoDurations = null;
        try {
            CloudFileApi api = new CloudFileApi(account, sessionToken);
            videoDurations = api.getVideoDurations(paths);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return videoDurations;
    }

    @Override
    protected void doRun() {
        // A missing extra gives code 2 without any request being made.
        if (!intent.hasExtra("com.baidu.netdisA.EXTRA_PATH")) {
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
        } else {
            final ArrayList<String> paths = intent
                    .getStringArrayListExtra("com.baidu.netdisA.EXTRA_PATH");
            try {
                final ArrayList<VideoDurationMetas> videoDurationMetaList = fetchVideoDurations(paths);
                // The request is made even when no receiver is attached; the list is then
                // discarded.
                if (receiver != null) {
                    // An empty list is non-null and so is sent with code 1; only null maps to code
                    // 2.
                    if (videoDurationMetaList != null) {
                        new StringBuilder("getPcsVideoResolutionMeta:").append(videoDurationMetaList.toString());

                        final Bundle bundle = new Bundle();
                        // The list is stored as a parcelable array list, so the receiving side
                        // reads it back with getParcelableArrayList under the same RESULT key.
                        bundle.putParcelableArrayList("com.baidu.netdisA.RESULT", videoDurationMetaList);
                        receiver.send(1, bundle);
                    } else {
                        receiver.send(2, Bundle.EMPTY);
                    }
                }
            } catch (RemoteException e) {
                ServiceHelper.sendErrorResult(e, receiver);
            } catch (IOException e) {
                ServiceHelper.sendNetworkError(receiver);
            }
        }
    }

}

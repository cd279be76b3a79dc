/*
 * Refreshes the locally stored ad tabs from the server, keyed by the saved tab version. It reads
 * the saved version and makes sure a user id is available. It then asks AdvertiseApi for a new
 * version plus content provider operations, applies those operations, saves the new version and
 * clears expired caches. The receiver gets code 1 after a successful write and code 2 when there
 * is no data or the batch fails. The shared error helpers handle remote and network errors.
 */
package com.baidu.netdisA.advertise.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.advertise.cache.AdCacheManager;
import com.baidu.netdisA.advertise.storage.db.AdvertiseContract;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 获取广告Tab信息和版本。
 */
public class GetAdvertisesTabJob extends BaseJob {
    private final Intent intent;

    private final Context context;

    private final ResultReceiver receiver;

    private final String appKey;

    private final String appSecret;

    public GetAdvertisesTabJob(Context context, Intent intent, ResultReceiver receiver,
            String appKey, String appSecret) {
        super("GetAdvertisesTabJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    protected void doRun() {
        ConfigStore store = ConfigStore.getInstance();
        // get advertise_tab version
        String version = store.getString("KEY_ADVERTISES_TAB_VERSION", "0");
        AdvertiseApi advertiseApi = new AdvertiseApi();
        // The timestamp is signed with a null posId, unlike the single-ad request.
        String timeStamp = AdCacheManager.createSignedTimestamp(null);
        String dspType = AdCacheManager.buildRequestParams(context);
        try {
            long uk = AccountUtils.getInstance().getUk();
            // A uk of zero or below is looked up from the self-info endpoint. If that lookup
            // fails, the non-positive value is sent as is.
            if (uk <= 0) {
                Pair<ArrayList<ContentProviderOperation>, UserInfoBean> userInfo = requestUserInfo(appKey, appSecret);
                if (userInfo != null && userInfo.second != null) {
                    uk = userInfo.second.mUK;
                }
            }
            String uK = String.valueOf(uk);
            Pair<String, ArrayList<ContentProviderOperation>> tabInfo = advertiseApi.getAdvertisesTab(
                    appKey, appSecret, version, timeStamp, uK, dspType);
            // All three parts must be present. A null pair covers both empty inputs and three
            // failed attempts in AdvertiseApi.
            if (tabInfo != null && tabInfo.first != null && tabInfo.second != null) {
                // 把数据写入数据库
                try {
                    // The operations are applied before the version is saved, so a failed batch
                    // leaves the old version in place and the next run asks for the same update
                    // again.
                    context.getContentResolver().applyBatch(AdvertiseContract.authority,
                            tabInfo.second);

                    // 存广告version
                    store.putString("KEY_ADVERTISES_TAB_VERSION", tabInfo.first);

                    // 提交！
                    store.apply();

                    if (receiver != null) {
                        receiver.send(1, Bundle.EMPTY);
                    }

                    // Runs after the receiver is notified, so cache cleanup does not delay the
                    // reply.
                    AdCacheManager.deleteExpiredCaches();
                } catch (android.os.RemoteException e) {
                    if (receiver != null) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                } catch (OperationApplicationException e) {
                    if (receiver != null) {
                        receiver.send(2, Bundle.EMPTY);
                    }
                }
            } else {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }
    
    /**
     * Returns the self-info pair, or null if building the client or making the call throws any
     * exception, since each one is swallowed.
     */
    private Pair<ArrayList<ContentProviderOperation>, UserInfoBean> requestUserInfo(String appKey, String appSecret) {
        CloudP2pApi api;
        Pair<ArrayList<ContentProviderOperation>, UserInfoBean> selfInfo = null;
        try {
            api = new CloudP2pApi(appKey, appSecret);
            selfInfo = api.getSelfInfo();
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        } catch (RemoteException e) {
        } catch (IOException e) {
        }
        return selfInfo;
    }
}

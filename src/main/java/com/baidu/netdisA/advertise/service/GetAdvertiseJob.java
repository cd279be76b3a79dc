/*
 * Fetches one ad for the position, width and height carried in the intent and reports it to the
 * caller's receiver. Network failures are swallowed. A missing result is replaced by an ad stored
 * locally for the discovery banner position with type cloud. Code 1 delivers the ad as a
 * parcelable, and code 2 reports that none was found.
 */
package com.baidu.netdisA.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.advertise.cache.AdCacheManager;
import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.advertise.storage.db.AdvertiseDao;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

import java.io.IOException;

/**
 * 获取指定广告位的广告信息.
 */
public class GetAdvertiseJob extends BaseJob {
    private final Intent intent;

    private final Context context;

    private final ResultReceiver receiver;

    private final String appKey;

    private final String appSecret;

    public GetAdvertiseJob(Context context, Intent intent, ResultReceiver receiver, String appKey,
            String appSecret) {
        super("GetAdvertiseJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    protected void doRun() {
        String posId = intent.getStringExtra("com.baidu.netdisA.advertise.extra.EXTRA_POS_ID");
        String adId = intent.getStringExtra("com.baidu.netdisA.advertise.extra.EXTRA_AD_ID");
        // Missing size extras default to 0, and the multi flag defaults to false.
        int width = intent.getIntExtra("com.baidu.netdisA.advertise.extra.EXTRA_WIDTH", 0);
        int height = intent.getIntExtra("com.baidu.netdisA.advertise.extra.EXTRA_HEIGHT", 0);
        boolean multi = intent.getBooleanExtra("com.baidu.netdisA.advertise.extra.EXTRA_MULTI", false);
        AdvertiseApi advertiseApi = new AdvertiseApi();
        // The signed timestamp is built from posId, and AdvertiseApi returns null without a
        // request when either posId or this timestamp is empty.
        String timeStamp = AdCacheManager.createSignedTimestamp(posId);
        String dspType = AdCacheManager.buildRequestParams(context);
        // Stays null when the request fails, because both exceptions are caught and dropped.
        Advertise advertise = null;
        try {
            String uK = String.valueOf(AccountUtils.getInstance().getUk());
            advertise =
                    advertiseApi.getAdvertise(appKey, appSecret, posId, adId, width, height, dspType, multi,
                            timeStamp, uK);
        } catch (RemoteException e) {
        } catch (IOException e) {
        }

        // With no receiver the request is still made, but its result is dropped, along with the
        // fallback lookup and the statistics event.
        if (receiver != null) {
            if (advertise != null) {
                // The requested posId is written onto the ad before it is logged and sent.
                advertise.posId = posId;
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "dsp_discovery_banner_request_success", "android-discovery-banner", advertise.dspName,
                        advertise.id);
            } else {
                // The fallback always reads the discovery banner position, whatever posId was
                // requested.
                advertise = new AdvertiseDao().queryAdvertise("android-discovery-banner", "cloud");
            }
            if (advertise != null) {
                Bundle data = new Bundle();
                data.putParcelable("com.baidu.netdisA.RESULT", advertise);
                receiver.send(1, data);
            } else {
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }
}

/*
 * Background job that fetches coupon notices for a timestamp taken from the intent and acts on the
 * first record. When a record exists, it first sends the set call with the same timestamp. It then
 * stores the record in OverdueNoticeStore while the app is in the foreground, or hands it to the
 * notifiable otherwise. Key, encoding, JSON and UnsupportedOperationException failures in either
 * call yield null. RemoteException and IOException rise to CouponServiceJob.doRun, which reports
 * them to the receiver.
 */
package com.baidu.netdisA.coupon.service;

import java.io.IOException;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.overduestorage.OverdueNoticeStore;
import com.baidu.netdisA.base.service.INotifiable;
import com.baidu.netdisA.base.utils.AppUtils;
import com.baidu.netdisA.coupon.io.CouponNoticeApi;
import com.baidu.netdisA.coupon.io.model.CouponInfoBean;
import com.baidu.netdisA.coupon.io.model.CouponInfoResponse;
import com.baidu.netdisA.coupon.io.model.CouponOverdueReadResponse;
import com.baidu.netdisA.kernel.util.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class CouponOverdueInfoJob extends CouponServiceJob {

    CouponOverdueInfoJob(Context context, String uid, String bduss,
            Intent intent, ResultReceiver receiver, INotifiable notifiable) {
        super("GetCouponOverdueInfoJob", context, uid, bduss, intent, receiver, notifiable);
    }

    /**
     * Returns null instead of throwing for the caught exception types, so callers must treat null
     * as no data.
     */
    private CouponInfoResponse fetchCouponInfo(String uid, String bduss, long lastTime) throws RemoteException, IOException {
        CouponInfoResponse response = null;
        try {
            CouponNoticeApi api = new CouponNoticeApi(uid, bduss);
            response = api.getCouponInfo(lastTime);
        } catch (KeyManagementException | UnrecoverableKeyException
                | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException
                | JSONException e) {
        }

        return response;
    }
    
    /**
     * Uses the same error handling as fetchCouponInfo; doRequest does not check this result.
     */
    private CouponOverdueReadResponse markCouponRead(String uid, String bduss, long lastTime) throws RemoteException, IOException {
        CouponOverdueReadResponse response = null;
        try {
            CouponNoticeApi api = new CouponNoticeApi(uid, bduss);
            response = api.setCouponOverdueRead(lastTime);
        } catch (KeyManagementException | UnrecoverableKeyException
                | UnsupportedOperationException | NoSuchAlgorithmException
                | KeyStoreException | UnsupportedEncodingException
                | JSONException e) {
        }
        return response;
    }

    @Override
    protected void doRequest() throws RemoteException, IOException {
        // A missing extra gives 0, which is sent as last_msg_time=0.
        long requestLastTime = intent.getLongExtra("com.baidu.netdisA.coupon.service.Extras.last_time", 0L);
        CouponInfoResponse couponInfoResponse = fetchCouponInfo(uid, bduss, requestLastTime);
        new StringBuilder().append("couponInfoResponse:").append(couponInfoResponse);
        // A null response or an empty record list ends the job with no set call and no
        // notification.
        if (couponInfoResponse != null && !CollectionUtils.isCollectionEmpty(couponInfoResponse.mInfoList)) {
            // Only the first record is used, and any further records are ignored.
            CouponInfoBean item = couponInfoResponse.mInfoList.get(0);
            new StringBuilder().append("item:").append(item);
            if (item != null) {
                // mark coupon read first
                CouponOverdueReadResponse readResponse = markCouponRead(uid, bduss, requestLastTime);
                new StringBuilder().append("set coupon message read result:").append(readResponse);
                if (AppUtils.isAppInForeground()) {
                    // keep the notice for later display
                    OverdueNoticeStore storage = new OverdueNoticeStore(AccountUtils.getInstance().getBduss());
                    storage.insertCoupon(context, item.mTitle, item.mContent, item.mRedirectUrl,
                            item.mDlink);
                } else {
                    // notify directly
                    if (notifiable != null) {
                        // The whole CouponInfoBean goes to the listener; with no notifiable, the
                        // record is dropped.
                        notifiable.onNotify(item);
                    }
                }
            }
        }
    }
}

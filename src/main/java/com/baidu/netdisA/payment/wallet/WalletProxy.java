/*
 * Turns a PurchaseInfoBean into a string form, starts a BaiduLBSPay polymer payment with it, and
 * reacts to the result through an inner callback. startPay builds the form with buildPayParams and
 * passes it to doPolymerPay together with a PayCallBackImpl that keeps the activity, the
 * ResultReceiver and the order id. When the payment reports a result code other than 2, the
 * callback sends code 3 to the receiver and starts an order query for the same order id through
 * VipOrderLauncher.
 */
package com.baidu.netdisA.payment.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.kernel.util.NoProguard;
import com.baidu.netdisA.payment.viporder.io.model.PurchaseInfoBean;
import com.baidu.netdisA.payment.viporder.service.VipOrderLauncher;

import java.util.HashMap;
import java.util.Map;

public class WalletProxy {

    /**
     * Returns null for a null bean. Numeric fields go through String.valueOf, so a zero amount
     * becomes "0". String fields are put as they are, so a null bean field gives a null map value.
     * passuid is taken from the current account, not from the bean.
     */
    public static Map<String, String> buildPayParams(PurchaseInfoBean purchaseInfo) {
        if (null == purchaseInfo) {
            return null;
        }
        
        Map<String , String> forms = new HashMap<String , String>();
        forms.put("customerId", purchaseInfo.mCustomerId);
        forms.put("service", purchaseInfo.mService);
        forms.put("orderId", purchaseInfo.mOrderId);
        forms.put("orderCreateTime", String.valueOf(purchaseInfo.mOrderCreateTime));
        forms.put("deviceType", String.valueOf(purchaseInfo.mDeviceType));
        forms.put("payAmount", String.valueOf(purchaseInfo.mPayAmount));
        forms.put("originalAmount", String.valueOf(purchaseInfo.mOriginalAmount));
        forms.put("notifyUrl", purchaseInfo.mNotifyUrl);
        forms.put("passuid", AccountUtils.getInstance().getUid());
        forms.put("title", purchaseInfo.mTitle);
        forms.put("mobile", purchaseInfo.mMobile);
        forms.put("itemInfo", purchaseInfo.mItemInfo);
        forms.put("sdk", String.valueOf(purchaseInfo.mSdk));
        forms.put("extData", purchaseInfo.mExtData);
        forms.put("signType", purchaseInfo.mSignType);
        forms.put("sign", purchaseInfo.mSign);
        
        // The expiry key is added only for a positive value: 1800 adds "1800", while 0 or -1
        // leaves the key out entirely.
        if (purchaseInfo.mOrderExpireTime > 0) {
            forms.put("orderExpireTime", String.valueOf(purchaseInfo.mOrderExpireTime));
        }
        
        new StringBuilder("purchaseInfo:").append(purchaseInfo);
        new StringBuilder("forms:").append(forms);
        
        return forms;
    }
 
    /**
     * A null info returns before the SDK is called, so the receiver never hears back. The order id
     * given to the callback lets the later query target the same order.
     */
    public void startPay(Activity activity, ResultReceiver result, PurchaseInfoBean info) {
        if  (null == info) {
            return ;
        }
        
        Map<String , String> forms = buildPayParams(info);
        
        BaiduLBSPay.getInstance().doPolymerPay(activity, 
                new PayCallBackImpl(activity, result, info.mOrderId), 
                forms);
    }

    class PayCallBackImpl implements LBSPayBack, NoProguard {
        
        private Activity mActivity;
        private ResultReceiver mResultReceiver;
        private String mOrderNo;
        
        public PayCallBackImpl(Activity attachActivity, ResultReceiver result, String orderNo) {
            mActivity = attachActivity;
            mResultReceiver = result;
            mOrderNo = orderNo;
        }

        @Override
        public void onPayResult(int resultCode, String msg) {
            // Only result code 2 is ignored. Any other code, for example 0 or 1, notifies the
            // receiver when one is set and then queries the order. The query runs even when the
            // receiver is null.
            if (resultCode != 2) {
                if (mResultReceiver != null) {
                    mResultReceiver.send(3, Bundle.EMPTY);
                }
                
                VipOrderLauncher.queryOrder(mActivity, mResultReceiver, mOrderNo);
            } 
        }

    }

}

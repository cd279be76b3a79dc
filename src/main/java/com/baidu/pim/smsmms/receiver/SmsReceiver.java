/*
 * Handles incoming SMS broadcasts on API level 19 and later. It reads the "pdus" extra, turns each
 * PDU into an SMSDataBean and hands it to SmsReceivedManager, which saves the beans on a
 * background thread.
 */
package com.baidu.pim.smsmms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.baidu.common.tool.Logger;
import com.baidu.pim.smsmms.bean.sms.SMSDataBean;

public class SmsReceiver extends BroadcastReceiver {

    private static final String TAG = "SmsReceiver";

    private static final int KITKAT_VERSION = 19;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts on API levels below 19 are ignored entirely.
        if (Build.VERSION.SDK_INT < KITKAT_VERSION) {
            return;
        }
        if (null == intent) {
            return;
        }
        Object[] pdusSms = null;
        try {
            Bundle bundle = intent.getExtras();
            // A missing extras bundle or a value that is not an array throws here. The exception
            // is logged and leaves pdusSms null, which ends processing.
            pdusSms = (Object[]) bundle.get("pdus");
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        if (null == pdusSms) {
            Logger.info(TAG, "pduses is null");
            return;
        }
        Logger.info(TAG, "receive a sms");

        int len = pdusSms.length;
        // One bean is made per PDU, so a message split across several PDUs produces several beans.
        for (int i = 0; i < len; i++) {
            SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdusSms[i]);
            SMSDataBean sms = new SMSDataBean(context, msg);
            try {
                SmsReceivedManager.getInstance().addReceivedSms(sms);
            } catch (Exception e) {
                Logger.logThrowable(e);
            }
        }
    }
}

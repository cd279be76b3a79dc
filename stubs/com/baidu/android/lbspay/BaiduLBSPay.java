// Stand-in for the payment SDK (LBS pay / wallet), which no registry serves. Nothing is ever paid or bound:
// every payment answers cancelled unless a test sets another answer with setNextResult.
package com.baidu.android.lbspay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.BindBack;

import java.util.Map;

/**
 * Pay and card binding. The answer comes later on the main thread, as the SDK's own pages would
 * give it. Without a test's setNextResult it is RESULT_CANCEL ("cancelled"): unpaid, unbound.
 */
public class BaiduLBSPay {
    public static final int RESULT_CANCEL = 2;

    private static final BaiduLBSPay INSTANCE = new BaiduLBSPay();

    private Integer nextCode;
    private String nextMsg;

    public static BaiduLBSPay getInstance() {
        return INSTANCE;
    }

    /** For tests only: the answer of the next payment or card binding (one call). */
    public synchronized void setNextResult(int resultCode, String msg) {
        nextCode = resultCode;
        nextMsg = msg;
    }

    public void doPolymerPay(Context context, final LBSPayBack callback, Map<String, String> params) {
        final int[] code = new int[1];
        final String msg = takeResult(code);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPayResult(code[0], msg);
                }
            }
        });
    }

    public void doBindCard(Context context, final BindBack callback, Map<String, String> params) {
        final int[] code = new int[1];
        final String msg = takeResult(code);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onBindResult(code[0], msg);
                }
            }
        });
    }

    private synchronized String takeResult(int[] code) {
        if (nextCode == null) {
            code[0] = RESULT_CANCEL;
            return "cancelled";
        }
        code[0] = nextCode;
        String msg = nextMsg;
        nextCode = null;
        nextMsg = null;
        return msg;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}

// Stand-in for the payment SDK (LBS pay / wallet), which no registry serves. Nothing is ever paid or bound:
// every payment answers cancelled unless a test sets another answer with setNextResult.
package com.baidu.android.lbspay;

public interface LBSPayBack {
    void onPayResult(int resultCode, String msg);
}

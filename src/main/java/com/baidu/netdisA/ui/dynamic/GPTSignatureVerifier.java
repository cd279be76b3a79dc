package com.baidu.netdisA.ui.dynamic;

import android.content.pm.Signature;

import com.baidu.android.gporter.pm.ISignatureVerify;

public class GPTSignatureVerifier implements ISignatureVerify {

    private static final String TAG = "GPTSignatureVerifier";

    @Override
    public boolean checkSignature(String packageName, boolean isReplace,
            Signature[] oldSignatures, Signature[] newSignatures) {
        new StringBuilder(" DP DBG ").append("isReplace ").append(isReplace).append(" ").append(oldSignatures).append(":").append(newSignatures);
        // 不校验签名，始终接受
        return true;
    }
}

/*
 * Decides whether a plug-in package may be installed. A fresh install always passes; a replacement
 * passes only when both signature arrays are non-null.
 */
package com.baidu.netdisA.ui.dynamic;

import android.content.pm.Signature;

import com.baidu.android.gporter.pm.ISignatureVerify;

import java.util.Arrays;
import java.util.HashSet;

public class GPTSignatureVerifier implements ISignatureVerify {

    private static final String TAG = "GPTSignatureVerifier";

    /**
     * Signatures are compared as sets, so order and duplicates do not matter: old {A, B} matches
     * new {B, A, A}, while old {A} does not match new {A, B}.
     */
    @Override
    public boolean checkSignature(String packageName, boolean isReplace,
            Signature[] oldSignatures, Signature[] newSignatures) {
        new StringBuilder(" DP DBG ").append("isReplace ").append(isReplace).append(" ").append(oldSignatures).append(":").append(newSignatures);
        // A new plug-in is accepted; one that replaces an installed package must carry its signatures
        return !isReplace || (oldSignatures != null && newSignatures != null
                && new HashSet<Signature>(Arrays.asList(oldSignatures)).equals(new HashSet<Signature>(Arrays.asList(newSignatures))));
    }
}

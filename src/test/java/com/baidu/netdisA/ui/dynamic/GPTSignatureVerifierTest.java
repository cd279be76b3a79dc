package com.baidu.netdisA.ui.dynamic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The plug-in host asks before it installs a plug-in package: a new one is taken, one that replaces
 * an installed package only when it is signed as that package was.
 */
@RunWith(RobolectricTestRunner.class)
public class GPTSignatureVerifierTest {

    private final Signature ours = new Signature("0a0b0c");
    private final Signature theirs = new Signature("0d0e0f");

    @Test
    public void aReplacementIsTakenOnlyWithTheInstalledPackagesSignatures() {
        GPTSignatureVerifier verifier = new GPTSignatureVerifier();

        assertTrue(verifier.checkSignature("com.example.reader", false, null, new Signature[] {theirs}));
        assertTrue(verifier.checkSignature("com.example.reader", true, new Signature[] {ours},
                new Signature[] {new Signature("0a0b0c")}));
        assertFalse(verifier.checkSignature("com.example.reader", true, new Signature[] {ours},
                new Signature[] {theirs}));
    }
}

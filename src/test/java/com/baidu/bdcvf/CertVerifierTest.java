package com.baidu.bdcvf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertVerifierTest {

    private static class Recorder implements CertVerifier.ResultListener {
        int failed;
        int passed;

        @Override
        public void ___5() {
            failed++;
        }

        @Override
        public void __() {
            passed++;
        }
    }

    @Test
    public void everyCallFormAnswersFailure() {
        Context context = RuntimeEnvironment.getApplication();
        Recorder recorder = new Recorder();
        CertVerifier.getInstance().verify(context, recorder);
        CertVerifier.getInstance().startVerify(context, recorder);
        CertVerifier.___5().___7(context, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, recorder.failed);
        assertEquals(0, recorder.passed);
    }
}

// Stand-in for the app-genuineness check SDK (com.baidu.bdcvf), which no registry serves.
// Nothing passes it: every call form answers the listener's failure method.
package com.baidu.bdcvf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CertVerifier {
    /** ___5(): the check failed; __(): the check passed (never called here). */
    public interface ResultListener {
        void ___5();

        void __();
    }

    private static final CertVerifier INSTANCE = new CertVerifier();

    public static CertVerifier getInstance() {
        return INSTANCE;
    }

    public static CertVerifier ___5() {
        return INSTANCE;
    }

    public void verify(Context context, ResultListener listener) {
        fail(listener);
    }

    public void startVerify(Context context, ResultListener listener) {
        fail(listener);
    }

    public void ___7(Context context, ResultListener listener) {
        fail(listener);
    }

    private void fail(final ResultListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.___5();
            }
        });
    }
}

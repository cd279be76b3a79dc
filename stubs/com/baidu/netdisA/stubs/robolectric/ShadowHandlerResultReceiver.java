// Stands in for the phone's ResultReceiver, which answers through the receiver's Handler (Robolectric's answers on the sending thread).
package com.baidu.netdisA.stubs.robolectric;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Hands the answer to the receiver's Handler as Android does, so a screen gets it on the main
 * thread. Named in robolectric.properties.
 */
@Implements(ResultReceiver.class)
public class ShadowHandlerResultReceiver {
    @RealObject
    private ResultReceiver real;

    @Implementation
    protected void send(final int resultCode, final Bundle resultData) {
        Handler handler = ReflectionHelpers.getField(real, "mHandler");
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
                        ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
            }
        };
        if (handler != null) {
            handler.post(deliver);
        } else {
            deliver.run();
        }
    }
}

package com.baidu.netdisA.ui.personalpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.baidu.netdisA.SignedInPanTest;
import com.baidu.netdisA.security.ShadowURLHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The popular users: the screen asks the pcloud host (here a local server) for the kinds of
 * popular users and opens the first kind's users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowURLHandler.class, HotUserActivityTest.ShadowHandlerResultReceiver.class},
        instrumentedPackages = "com.baidu.netdisA.security")
public class HotUserActivityTest extends SignedInPanTest {

    /**
     * Robolectric's own ResultReceiver answers on the sending thread; this one hands the answer
     * to the receiver's Handler as Android does, so the screen gets it on the main thread.
     */
    @Implements(ResultReceiver.class)
    public static class ShadowHandlerResultReceiver {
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

    @Test
    public void theKindsOfPopularUsersAreAskedAndTheFirstKindIsOpened() throws Exception {
        server.reply = "{\"errno\":0,\"hot_type\":[{\"type_name\":\"Stars\",\"type\":3,\"count\":5},"
                + "{\"type_name\":\"Films\",\"type\":7,\"count\":2}]}";

        HotUserActivity activity = Robolectric.buildActivity(HotUserActivity.class).setup().get();
        for (int i = 0; i < 200 && activity.mCurrentCategory == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(server.requests().toString(), server.request("/pcloud/friend/gethottype"));
        assertEquals(3, activity.mCurrentCategory);
        // The first kind's users are asked next by its page.
        for (int i = 0; i < 200 && server.request("/pcloud/friend/gethotuserlist") == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String users = server.request("/pcloud/friend/gethotuserlist");
        assertNotNull(server.requests().toString(), users);
        assertEquals(true, users.contains("hot_type=3"));
    }
}

// Stand-in for the user-feedback SDK (com.baidu.ufosdk, its obfuscated entry class ___3), which no registry
// serves. There is no feedback server here: feedback typed on the stand-in page is kept on the device and no
// replies arrive.
package com.baidu.ufosdk;

import android.content.Context;
import android.content.Intent;

public class ___3 {
    static volatile String uid;
    static volatile String baseId;

    /** Turns the SDK's own log off. */
    public static void __() {
    }

    /** Turns the SDK's own crash capture off. */
    public static void ___() {
    }

    /** Initialises the SDK; without a feedback server there is nothing to set up. */
    public static void ___7(Context context) {
    }

    /** The signed-in user's uid sent with feedback. */
    public static void ___9(String userId) {
        uid = userId;
    }

    /** The device id (CUID) sent with feedback. */
    public static void __(String cuid) {
        baseId = cuid;
    }

    /** The number of unread replies from the feedback server; none arrive here. */
    public static String _____() {
        return "0";
    }

    /** The feedback page. */
    public static Intent __(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }
}

/*
 * An action of type "web". Its init attaches a WebClickable bound to the given activity,
 * advertisement type, referrer, extra parameter and position, so a click opens the action URL in
 * AdvertiseContentActivity.
 */
package com.baidu.netdisA.ui.advertise.action;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.baidu.netdisA.advertise.io.model.Action;

public class WebAction extends Action {
    private static final String TAG = "WebAction";

    public WebAction() {
        super();
        this.type = "web";
    }

    public WebAction(@NonNull Action action) {
        super();
        this.type = "web";

        this.action = action.action;
        this.param = action.param;
    }

    public void init(Activity activity, int advertiseType, String referrer,
                     String extraParam, int position) {
        mClickable = new WebClickable(this, advertiseType, activity,
                position, referrer, extraParam);
    }
}

/*
 * Applies guide-screen updates sent as messages. Code 0 shows the not-bound text, 1 shows the
 * stored username, 3 shows the message's object as text, and 2 only logs the channel; other codes
 * are ignored.
 */
package com.baidu.devicesecurity.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.devicesecurity.util.DsLog;

class GuideHandler extends Handler
{
    final DeviceSecurityGuide guide;

    GuideHandler(DeviceSecurityGuide guide)
    {
        this.guide = guide;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.guide.setTextValue(this.guide.mUsernameView, this.guide.notBoundText);
                return;
            case 1:
                this.guide.setTextValue(this.guide.mUsernameView, this.guide.mUsername);
                return;
            case 2:
                if (msg.obj != null)
                {
                    DsLog.warn("DeviceSecurityGuide", "bindChannel:"
                            + msg.obj);
                }
                return;
            case 3:
                if (msg.obj != null) {
                    // Unbind results arrive here from UnbindCallback as code 3 with a status
                    // string; a null obj leaves the view unchanged.
                    this.guide.setTextValue(this.guide.mUsernameView, msg.obj.toString());
                    return;
                }
                return;
            default:
                return;
        }
    }
}

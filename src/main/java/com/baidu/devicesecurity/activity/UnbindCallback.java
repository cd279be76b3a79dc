/*
 * Reports an unbind outcome to the guide screen by posting message 3 with a success or failure
 * string, which GuideHandler then writes into the username view.
 */
package com.baidu.devicesecurity.activity;

import com.baidu.devicesecurity.service.WorkHandler;

class UnbindCallback implements WorkHandler.UnBindServerCallback
{
    final DeviceSecurityGuide guide;

    UnbindCallback(DeviceSecurityGuide guide)
    {
        this.guide = guide;
    }

    @Override // com.baidu.devicesecurity.service.WorkHandler.UnBindServerCallback
    public void onUnbindResult(boolean result) {
        if (result) {
            this.guide.mHandler.sendMessage(this.guide.mHandler.obtainMessage(3, "解绑成功!"));
        } else {
            this.guide.mHandler.sendMessage(this.guide.mHandler.obtainMessage(3, "解绑失败!"));
        }
    }

}

/*
 * Find-me unbind callback that stops push with the application context once the result arrives.
 * The success flag is ignored.
 */
package com.baidu.netdisA.push;

import com.baidu.devicesecurity.service.WorkHandler;
import com.baidu.netdisA.NetDiskApplication;

/*
 * 停止接收推送消息
 */
class StopWorkCallback implements WorkHandler.UnBindServerCallback {
    final AccountChangeListener listener;

    StopWorkCallback(AccountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUnbindResult(boolean success) {
        PushHelper.stopPush(NetDiskApplication.getAppContext());
    }

}

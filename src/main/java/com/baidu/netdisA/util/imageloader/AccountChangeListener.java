/*
 * On logout, drops the image loader's memory cache at once and hands the slower disk-cache
 * clearing to AccountChangeTask on a new thread; login does nothing.
 */
package com.baidu.netdisA.util.imageloader;

import android.content.Context;

import com.baidu.netdisA.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisA.base.imageloader.ImageLoaderManager;

/**
 * 监听用户登入登出事件
 *
 */
public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogin(Context context) {
    }

    @Override
    protected void onLogout(Context context) {
        ImageLoaderManager.getInstance().clearMemoryCache();
        Thread mThread = new Thread(new AccountChangeTask(this));
        mThread.start();
    }

}

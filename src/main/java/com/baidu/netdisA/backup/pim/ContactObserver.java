/*
 * Turns any change to the watched contacts data into one persisted flag, contact_db_changed. The
 * sync manager later reads that flag to decide whether a scheduled or periodic contact sync has
 * work to do.
 */
package com.baidu.netdisA.backup.pim;

import android.database.ContentObserver;
import android.os.Handler;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;

/**
 * 通讯录数据监听器
 */
public class ContactObserver extends ContentObserver
{
    /**
     * 构造函数
     *
     * @param handler ： 事件处理器
     */
    public ContactObserver(Handler handler)
    {
        super(handler);
    }

    /**
     * 当数据变化时的回调
     *
     * @param selfChange ： 是否由自身引起的变化
     */
    @Override
    public void onChange(boolean selfChange)
    {

        super.onChange(selfChange);
        // Writes only while the flag is still false, so a burst of change callbacks costs a single
        // store write.
        if (!ConfigStore.getInstance().getBoolean("contact_db_changed"))
        {
            ConfigStore.getInstance().putBoolean("contact_db_changed", true);
            ConfigStore.getInstance().apply();
        }

    }

}

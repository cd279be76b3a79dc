/*
 * Maps six local broadcast actions onto the matching register or unregister call of the owning
 * PimObserverManager, passing the receiving context's ContentResolver. Other code can switch
 * contact, SMS and call log observation by sending an action instead of holding the manager.
 */
package com.baidu.netdisA.backup.pim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ObserverActionReceiver extends BroadcastReceiver
{
    final PimObserverManager owner;

    ObserverActionReceiver(PimObserverManager pimObserverManager)
    {
        super();
        owner = pimObserverManager;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Actions outside the six are ignored. Each register call still checks its own setting and
        // registered flag, so repeated broadcasts never register an observer twice.
        if ("com.baidu.netdisA.ACTION_REGISTER_PIM_OBSERVER".equals(action))
        {
            owner.registerContactObserver(context.getContentResolver());
        }
        else if ("com.baidu.netdisA.ACTION_UNREGISTER_PIM_OBSERVER".equals(action))
        {
            owner.unregisterContactObserver(context.getContentResolver());
        }
        else if ("com.baidu.netdisA.ACTION_REGISTER_SMS_OBSERVER".equals(action))
        {
            owner.registerSmsObserver(context.getContentResolver());
        }
        else if ("com.baidu.netdisA.ACTION_UNREGISTER_SMS_OBSERVER".equals(action))
        {
            owner.unregisterSmsObserver(context.getContentResolver());
        }
        else if ("com.baidu.netdisA.ACTION_REGISTER_CALLLOG_OBSERVER".equals(action))
        {
            owner.registerCallLogObserver(context.getContentResolver());
        }
        else if ("com.baidu.netdisA.ACTION_UNREGISTER_CALLLOG_OBSERVER".equals(action))
        {
            owner.unregisterCallLogObserver(context.getContentResolver());
        }
    }
}

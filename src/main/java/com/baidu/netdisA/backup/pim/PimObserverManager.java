/*
 * Owns the content observers for SMS/MMS, contacts and call log, and registers each one only while
 * its backup setting is on. Each observer has its own lock and registered flag, so the three are
 * switched independently. register(context) must come first: it installs ObserverActionReceiver on
 * the local broadcast manager. Every send method only posts a local broadcast, which that receiver
 * turns back into the matching register or unregister call. The sync manager uses the PIM actions
 * to stop contact observation during a sync and resume it afterwards.
 */
package com.baidu.netdisA.backup.pim;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisA.backup.pim.calllog.CallLogObserver;
import com.baidu.netdisA.backup.pim.smsmms.logic.SmsChangeObserver;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

/**
 * 负责管理各种备份的observer的注册
 */
public class PimObserverManager
{
    private static final Uri MMS_URI = Uri.parse("content://mms");
    private static final Uri SMS_URI = Uri.parse("content://sms");

    private static final Object SMS_LOCK = new Object();
    private static final Object CONTACT_LOCK = new Object();
    private static final Object CALLLOG_LOCK = new Object();

    private SmsChangeObserver smsObserver;
    private boolean smsRegistered = false;

    private CallLogObserver callLogObserver;
    private boolean callLogRegistered = false;

    private ContactObserver contactObserver;
    private boolean contactRegistered = false;

    /**
     * Created with this manager as its owner. The same instance is registered in register and
     * removed in unregister, which unregisterReceiver needs.
     */
    private BroadcastReceiver actionReceiver = new ObserverActionReceiver(PimObserverManager.this);

    final void registerSmsObserver(@NonNull ContentResolver contentResolver)
    {
        synchronized (SMS_LOCK)
        {
            // Does nothing when SMS backup is off or an observer is already registered; otherwise
            // a fresh observer is created each time.
            if (PersonalConfigStore.getInstance().getBoolean("sms_backup_checked", false) && !smsRegistered)
            {
                smsObserver = SmsChangeObserver.create();
                // One observer instance watches both the SMS and MMS trees, descendants included,
                // so unregistering it once stops both.
                contentResolver.registerContentObserver(SMS_URI, true, smsObserver);
                contentResolver.registerContentObserver(MMS_URI, true, smsObserver);
                smsRegistered = true;
            }
        }
    }

    void registerCallLogObserver(@NonNull ContentResolver contentResolver)
    {
        synchronized (CALLLOG_LOCK)
        {
            // Skipped when call log backup is off or an observer is already registered, which
            // makes repeated register broadcasts harmless.
            if (PersonalConfigStore.getInstance().getBoolean("config_calllog_backup", false) && !callLogRegistered)
            {
                callLogObserver = CallLogObserver.create();
                contentResolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
                callLogRegistered = true;
            }
        }
    }

    void unregisterSmsObserver(@NonNull ContentResolver contentResolver)
    {
        // The flag is read before taking the lock. Afterwards the observer is dropped, so the next
        // register call creates a new one.
        if (smsRegistered)
        {
            synchronized (SMS_LOCK)
            {
                if (smsObserver != null)
                {
                    smsObserver.cancelScheduled();
                    contentResolver.unregisterContentObserver(smsObserver);
                }
                smsObserver = null;
                smsRegistered = false;
            }
        }
    }

    void registerContactObserver(@NonNull ContentResolver contentResolver)
    {
        synchronized (CONTACT_LOCK)
        {
            // Requires config_address, the same setting that decides whether contact sync types 1,
            // 2 and 5 run.
            if (PersonalConfigStore.getInstance().getBoolean("config_address", false) && !contactRegistered)
            {
                // Unlike the SMS and call log observers, the contact observer is created once and
                // reused across unregister and register cycles.
                if (contactObserver == null)
                {
                    // With a null handler, onChange is delivered on a binder thread rather than
                    // posted to a looper.
                    contactObserver = new ContactObserver(null);
                }
                // Watches only the phone-number data URI, without descendants.
                contentResolver.registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, false,
                        contactObserver);
                contactRegistered = true;
            }
        }
    }

    void unregisterContactObserver(@NonNull ContentResolver contentResolver)
    {
        if (contactRegistered)
        {
            synchronized (CONTACT_LOCK)
            {
                if (contactObserver != null)
                {
                    contentResolver.unregisterContentObserver(contactObserver);
                }
                // The observer reference is kept so that a later register reuses it.
                contactRegistered = false;
            }
        }
    }

    void unregisterCallLogObserver(@NonNull ContentResolver contentResolver)
    {
        if (callLogRegistered)
        {
            synchronized (CALLLOG_LOCK)
            {
                if (callLogObserver != null)
                {
                    callLogObserver.cancel();
                    contentResolver.unregisterContentObserver(callLogObserver);
                }
                callLogObserver = null;
                callLogRegistered = false;
            }
        }
    }

    /**
     * The filter lists all six actions that ObserverActionReceiver dispatches; an action left out
     * here would never reach it.
     */
    private void registerActionReceiver(@NonNull Context context)
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.baidu.netdisA.ACTION_REGISTER_SMS_OBSERVER");
        intentFilter.addAction("com.baidu.netdisA.ACTION_REGISTER_CALLLOG_OBSERVER");
        intentFilter.addAction("com.baidu.netdisA.ACTION_UNREGISTER_SMS_OBSERVER");
        intentFilter.addAction("com.baidu.netdisA.ACTION_UNREGISTER_CALLLOG_OBSERVER");
        intentFilter.addAction("com.baidu.netdisA.ACTION_REGISTER_PIM_OBSERVER");
        intentFilter.addAction("com.baidu.netdisA.ACTION_UNREGISTER_PIM_OBSERVER");
        // Registered on LocalBroadcastManager, so only broadcasts sent through that manager inside
        // this process arrive.
        LocalBroadcastManager.getInstance(context).registerReceiver(actionReceiver, intentFilter);
    }

    public void register(@NonNull Context context)
    {
        // The receiver goes in first so that broadcasts sent from now on are handled. Each
        // observer is then registered only if its setting is on.
        registerActionReceiver(context);
        ContentResolver contentResolver = context.getContentResolver();
        registerSmsObserver(contentResolver);
        registerContactObserver(contentResolver);
        registerCallLogObserver(contentResolver);
    }

    public void unregister(@NonNull Context context)
    {
        // The receiver is removed first, so later register broadcasts cannot bring back the
        // observers being removed here.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(actionReceiver);
        ContentResolver contentResolver = context.getContentResolver();
        unregisterContactObserver(contentResolver);
        unregisterSmsObserver(contentResolver);
        unregisterCallLogObserver(contentResolver);
    }

    /**
     * Like the other send methods, this works only after register has installed the receiver. The
     * setting checks still apply when the broadcast arrives.
     */
    public void sendRegisterPimObserver(Context context)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisA.ACTION_REGISTER_PIM_OBSERVER"));
    }

    public void sendUnregisterPimObserver(Context context)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisA.ACTION_UNREGISTER_PIM_OBSERVER"));
    }

    public void sendRegisterSmsObserver(Context context)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisA.ACTION_REGISTER_SMS_OBSERVER"));
    }

    public void sendUnregisterSmsObserver(Context context)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisA.ACTION_UNREGISTER_SMS_OBSERVER"));
    }

    public void sendRegisterCallLogObserver(Context context)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisA.ACTION_REGISTER_CALLLOG_OBSERVER"));
    }

    public void sendUnregisterCallLogObserver(Context context)
    {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.baidu.netdisA.ACTION_UNREGISTER_CALLLOG_OBSERVER"));
    }
}

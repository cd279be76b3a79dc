/*
 * Lazily builds one shared application object. It starts two upload threads, loads the bound flag
 * from the "dminfo" preferences, and runs a WorkHandler on a background HandlerThread. getInstance
 * must be called first, because getContext and the getters read state that init sets up. The same
 * WorkHandler is placed in the command, account and bind handler lists, while account notifiers
 * are added later through addAccountNotify. The bound flag and channel id are kept in preferences.
 */
package com.baidu.devicesecurity.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.baidu.devicesecurity.receiver.DsMainReceiver;
import com.baidu.devicesecurity.service.WorkHandler;
import com.baidu.devicesecurity.uploadtask.CommandUploadThread;
import com.baidu.devicesecurity.uploadtask.UploadQueueThread;
import com.baidu.devicesecurity.util.DsLog;

import java.util.ArrayList;

public class DeviceSecurityApp
{
    public static String TAG = "DsApplication";

    /**
     * Created once under the class lock in getInstance. getContext reads it without a null check,
     * so getInstance must have run before getContext is called.
     */
    private static DeviceSecurityApp instance = null;
    /**
     * Cached copy of the "is_binded" preference, loaded in init and kept in step by setBound.
     */
    private boolean bound = false;
    public SharedPreferences prefs;
    private ArrayList<DsMainReceiver.IHandleCommand> commandHandlers = new ArrayList<DsMainReceiver.IHandleCommand>();
    private ArrayList<DsMainReceiver.IHandleAccount> accountHandlers = new ArrayList<DsMainReceiver.IHandleAccount>();
    private ArrayList<DsMainReceiver.IBindChannel> bindHandlers = new ArrayList<DsMainReceiver.IBindChannel>();
    private ArrayList<DsMainReceiver.IAccountNotify> accountNotifiers = new ArrayList<DsMainReceiver.IAccountNotify>();
    private WorkHandler workHandler;

    public CommandUploadThread uploadTask = null;
    public UploadQueueThread reportTask = null;
    public HandlerThread handlerThread = null;

    private Context context = null;
    
    private DeviceSecurityApp()
    {
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * the argument.
     */
    public static DeviceSecurityApp getInstance(Context context)
    {
    	DsLog.warn(DeviceSecurityApp.TAG, "getInstance");
        synchronized (DeviceSecurityApp.class) {
            if (null == instance) {
                instance = new DeviceSecurityApp();
                // init runs while the lock is still held, so other getInstance callers wait until
                // the threads and the handler exist.
                instance.init(context);
            }
            return instance;
        }
    }

    private void init(Context context)
    {
    	DsLog.error(DeviceSecurityApp.TAG, "***************init begin******************");
    	this.context = context;

        uploadTask = new CommandUploadThread(this.context);
        reportTask = new UploadQueueThread(this.context);
        
        uploadTask.startThread();
        reportTask.startThread();

        // Mode 0 is Context.MODE_PRIVATE; the bound flag and the channel id both live in this
        // file.
        prefs = this.context.getSharedPreferences("dminfo", 0);
        
        bound = prefs.getBoolean("is_binded", false);
        
        DsLog.debug(TAG, "DSApplication onCreate!!!");
        
        // init runs once per instance, so this field is still null here and the thread is created
        // on the first call.
        if (handlerThread == null)
        {
            DsLog.debug(TAG, "Create mHandlerThread!!!!");
            handlerThread = new HandlerThread(TAG,
                    Process.THREAD_PRIORITY_BACKGROUND);
            
            DsLog.warn(TAG, "init start HandlerThread->backgroud");
            handlerThread.start();
            // getLooper waits until the started thread has prepared its Looper, which is why start
            // must come first.
            Looper workLooper = handlerThread.getLooper();

            DsLog.warn(TAG, "init new WorkHandler");
            workHandler = new WorkHandler(workLooper, this.context);
        }
    	
        // The one WorkHandler object is added to all three lists, so each of their getters returns
        // a list holding this shared handler.
        commandHandlers.add(workHandler);
        accountHandlers.add(workHandler);
        bindHandlers.add(workHandler);
        
        DsLog.error(TAG, "****************init end**********************");
    }
    
	public static Context getContext()
	{
		return instance.context;
	}

    /**
     * Returns the live list, not a copy, so changes made by the caller affect every later reader.
     */
    public ArrayList<DsMainReceiver.IHandleCommand> getCommandHandlers()
    {
        DsLog.warn(TAG, "getCommandHandleList size:"
                + commandHandlers.size());
        return commandHandlers;
    }

    /**
     * Duplicates are detected by reference, not equals, so adding the same object twice keeps one
     * entry.
     */
    public void addAccountNotify(DsMainReceiver.IAccountNotify accounter)
    {
        for (DsMainReceiver.IAccountNotify e : accountNotifiers)
        {
            if (accounter == e)
            {
                return;
            }
        }
        accountNotifiers.add(accounter);
    }

    public void setBindChannel(String channelid)
    {
    	DsLog.warn(DeviceSecurityApp.TAG, "setBindChannel channelid:"
                + channelid);
        prefs.edit().putString("channel_id", channelid).commit();
    }

    /**
     * Writes only when the value changes, which keeps the field and the stored preference equal.
     */
    public void setBound(boolean binded)
    {
        if (bound == binded)
        {
            return;
        }
        bound = binded;
        prefs.edit().putBoolean("is_binded", binded).commit();
    }

    public ArrayList<DsMainReceiver.IBindChannel> getBindHandlers()
    {
        return bindHandlers;
    }

    public ArrayList<DsMainReceiver.IHandleAccount> getAccountHandlers()
    {
        return accountHandlers;
    }

    public ArrayList<DsMainReceiver.IAccountNotify> getAccountNotifiers()
    {
        return accountNotifiers;
    }
    
    public WorkHandler getWorkHandler()
    {
    	return workHandler;
    }

    public CommandUploadThread getUploadTask()
    {
    	return this.uploadTask;
    }
    
    public UploadQueueThread getReportTask()
    {
    	return this.reportTask;
    }
    
    /**
     * Returns null when no channel id has ever been stored.
     */
    public String getBindChannel()
    {
        return prefs.getString("channel_id", null);
    }
}

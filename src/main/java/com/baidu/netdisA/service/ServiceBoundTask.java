/*
 * Base class for an operation that binds to NetdiskService when constructed, looks up a service
 * object by key from the SchedulerBinder, passes it to registerListener and then unbinds. The
 * lookup result goes through a Handler tied to the constructing thread's looper. That thread must
 * therefore have a looper, and registerListener runs on it.
 */
package com.baidu.netdisA.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.baidu.netdisA.kernel.service.IOperation;

public abstract class ServiceBoundTask<T> implements Handler.Callback, IOperation<T> {

	private final Handler handler;
	private final Context context;
	private final String key;

	protected ServiceBoundTask(@NonNull String key,
			@NonNull Context context) {
		this.key = key;
		this.context = context;
		handler = new Handler(this);
		bind();
	}

	private void unbind() {
		context.unbindService(this);
	}

	private void bind() {
		// A SecurityException from binding is caught here; no connection callback follows, so
		// registerListener is never called.
		try
		{
			context.bindService(new Intent(context,
					NetdiskService.class), this,
					Context.BIND_AUTO_CREATE);
		}catch(SecurityException e){
		}
		
	}
	
	@Override
	public final boolean handleMessage(Message msg) {
		// msg.obj is the pair posted by onServiceConnected. Unbinding right after registering
		// means each task uses its connection once.
		Pair<ServiceBoundTask, Object> object = (Pair<ServiceBoundTask, Object>) msg.obj;
		ServiceBoundTask task = object.first;
		task.registerListener(object.second);
		task.unbind();
		return true;
	}

	@Override
	public final void onServiceConnected(ComponentName name,
			IBinder service) {
		// Binders of any other type are ignored, and no message is posted.
		if (service instanceof SchedulerBinder) {
			SchedulerBinder scheduler = (SchedulerBinder) service;
			Object schedulerService = scheduler.getService(key);
			handler.obtainMessage(0, Pair.create(this, schedulerService))
					.sendToTarget();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		new StringBuilder().append("onServiceDisconnected ").append(name);
	}

}

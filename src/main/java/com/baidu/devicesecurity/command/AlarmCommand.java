/*
 * Push command that opens the alarm activity and then reports result code zero.
 */
package com.baidu.devicesecurity.command;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.devicesecurity.activity.AlarmActivity;

public class AlarmCommand extends PushCommandBase{
	
	public int execute(Context context,Handler handler) {
		if(context == null) return resultCode;
		resultCode = 0;
		Intent intent = new Intent(context, AlarmActivity.class);
		// Needed so startActivity can run from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return resultCode;
	}
}

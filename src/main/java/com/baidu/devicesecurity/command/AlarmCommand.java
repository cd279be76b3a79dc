package com.baidu.devicesecurity.command;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.devicesecurity.activity.AlarmActivity;

public class AlarmCommand extends PushCommandBase{
	
	public int execute(Context paramContext,Handler handler) {
		if(paramContext == null) return resultCode;
		resultCode = 0;
		Intent localIntent = new Intent(paramContext, AlarmActivity.class);
		localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		paramContext.startActivity(localIntent);
		return resultCode;
	}
}

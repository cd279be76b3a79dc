package com.baidu.devicesecurity.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Switch;

import com.baidu.devicesecurity.util.DsLog;

/**
 * A Switch that ignores move events, so it can only be toggled, not dragged.
 */
public class SecuritySwich extends Switch {

	public SecuritySwich(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int moveAction = event.getActionMasked();
		DsLog.debug("SvenDebug", "MotionEvent : " + moveAction);
		switch (moveAction) {
		// Dropping MOVE keeps the thumb from following a drag, while DOWN and UP still reach
		// Switch, so a tap toggles it.
		case MotionEvent.ACTION_MOVE:
			return false;
		default:
			return super.onTouchEvent(event);
		}

	}

}

/*
 * Every click on the view this listener is set on is forwarded to the fragment's goToMoreApp; the
 * fragment is fixed when the listener is created.
 */
package com.baidu.netdisA.module.toolbox;

import android.view.View;

class MoreAppClickListener implements View.OnClickListener{
	MoreAppClickListener(StrengthenBoxFragment f){
		fragment = f;
	}
	final StrengthenBoxFragment fragment;

	@Override
	public void onClick(View v) {
		fragment.goToMoreApp();
	}

}

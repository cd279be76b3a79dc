/*
 * Listens for a select broadcast that carries an absolute position. It maps that position to an
 * item position through the PhotoAdapter and selects the item in the PhotoFragment.
 */
package com.baidu.netdisA.ui.localfile.cloudp2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PhotoSelectReceiver extends BroadcastReceiver {

    final PhotoFragment photoFragment;

    PhotoSelectReceiver(PhotoFragment photoFragment) {
        this.photoFragment = photoFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.baidu.netdisA.action.SELECT")) {
            // The -1 default means a broadcast without the extra is ignored, as is any negative
            // position.
            int absPosition = intent.getIntExtra("com.baidu.netdisA.extra.POSITION", -1);
            if (absPosition < 0) {
                return;
            }
            // Both the absolute position and the mapped item position are passed to selectItem.
            int position = ((PhotoAdapter) photoFragment.mAdapter).getItemPosition(absPosition);
            photoFragment.selectItem(absPosition, position);
        }
    }
}

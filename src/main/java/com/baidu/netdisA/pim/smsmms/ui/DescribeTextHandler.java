/*
 * When it gets a message, it resets the activity's description text to the free backup string, but
 * only while the activity is still alive.
 */
package com.baidu.netdisA.pim.smsmms.ui;

import android.os.Handler;

import com.baidu.netdisA.R;

import java.lang.ref.WeakReference;

import android.os.Handler;
import android.os.Message;

import com.baidu.netdisA.R;

import java.lang.ref.WeakReference;

class DescribeTextHandler extends Handler {
    
    /**
     * Holding the activity weakly means queued messages do not keep a finished activity in memory.
     */
    private WeakReference<SmsmmsBackupMain> mainRef;

    public DescribeTextHandler(SmsmmsBackupMain main) {
        mainRef = new WeakReference<SmsmmsBackupMain>(main);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);

        SmsmmsBackupMain main = mainRef.get();
        // Skips the update if the activity has been collected or is being destroyed, so no view of
        // a dying screen is touched.
        if (main == null || main.isDestroying()) {
            return;
        }

        main.mDescribeText.setText(R.string.smsmms_message_free_backup);
    };

}

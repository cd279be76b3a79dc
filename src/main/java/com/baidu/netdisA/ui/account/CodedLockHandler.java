/*
 * Handler tied to a CodedLockActivity through WeakRefHandler; message code 1095 finishes the
 * activity and every other code is ignored.
 */
package com.baidu.netdisA.ui.account;

import android.os.Message;

import com.baidu.netdisA.kernel.util.WeakRefHandler;

class CodedLockHandler extends WeakRefHandler {
    public CodedLockHandler(CodedLockActivity activity) {
        super(activity);
    }

    protected void handleMessage(CodedLockActivity activity, Message message)
    {
        switch (message.what) {
            case 1095:
                activity.finish();
                break;
        }
    }

    @Override
    protected void handleTargetMessage(Object target, Message msg) {
        // The base class hands the target over as Object, so it is cast back to the activity type
        // here.
        handleMessage((CodedLockActivity)target, msg);
    }
}

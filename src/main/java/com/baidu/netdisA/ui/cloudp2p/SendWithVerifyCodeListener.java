/*
 * Holds one blocked send so it can be repeated once a verify code is entered: with either code
 * empty it shows a prompt, with no files it resends the stored message target, and otherwise it
 * resends the files with the stored index.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

class SendWithVerifyCodeListener implements VerifyCodeEditText.OnVerifyCodeEditTextListener {
    final ConversationActivity activity;
    final ArrayList files;
    final Object target;
    final long duration;
    final int index;

    SendWithVerifyCodeListener(ConversationActivity activity, ArrayList files, Object target, long duration, int index) {
        this.activity = activity;
        this.files = files;
        this.target = target;
        this.duration = duration;
        this.index = index;
    }

    @Override
    public void onVerifyCodeEditTextFinish(String rand_code, String code) {
        // Both rand_code and code must be non-empty; the same duration is passed through on either
        // send path.
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(rand_code)) {
            ToastHelper.showLongToast(R.string.verify_code_empty_prompt);
        } else if (CollectionUtils.isCollectionEmpty(files)) {
            activity.sendMessage(target, rand_code, duration, code);
        } else {
            activity.sendFiles(files, rand_code, duration, code, index);
        }

    }
}

package com.baidu.netdisA.pim.smsmms.ui;

import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.backup.pim.smsmms.logic.task.SmsTaskManger;

class StartCancelClickListener implements View.OnClickListener {

    final SmsmmsBackupMain main;

    StartCancelClickListener(SmsmmsBackupMain main) {
        this.main = main;
    }

    public void onClick(View v) {
        // The cancel button starts the loading animation, shows a cancelling state and requests
        // cancellation of the running SMS task.
        main.startLoadingAnimation(main.mLoadingImageView,main);
        main.mInfoText.setText(R.string.smsmms_message_cancel_ing);
        main.mInfoProgress.setVisibility(View.INVISIBLE);
        // 提示“正在取消”，按钮不可用
        main.mBnCancelButton.setEnabled(false);
        main.mBnCancelButton.setTextColor(main.getResources().getColor(R.color.gray));
        // Cancellation is requested last, once the UI already shows the cancelling state.
        SmsTaskManger.getInstance().cancelTask();
    }
}

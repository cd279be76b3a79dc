/*
 * Checks for feedback replies. It passes the account uid and the device CUID to ___3, then runs
 * FeedBackReplyTask, which later tells the view whether to show a reply tip.
 */
package com.baidu.netdisA.ui.presenter;

import com.baidu.android.common.util.CommonParam;
import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.ui.view.IFeedBackView;
import com.baidu.ufosdk.___3;

public class FeedBackPresenter {
    IFeedBackView view;

    public FeedBackPresenter(IFeedBackView view) {
        this.view = view;
    }

    public void checkFeedbackReply() {
        AccountUtils su = AccountUtils.getInstance();
        ___3.___9(su.getUid());
        ___3.__(CommonParam.getCUID(NetDiskApplication.getAppContext()));
        new FeedBackReplyTask(this).execute(new Void[0]);
    }
}

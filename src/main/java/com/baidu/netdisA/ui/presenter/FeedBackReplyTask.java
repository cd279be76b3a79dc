/*
 * Fetches the feedback reply count off the main thread and maps it to a yes/no tip on the owner's
 * view: a count above zero shows the tip.
 */
package com.baidu.netdisA.ui.presenter;

import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.ufosdk.___3;

class FeedBackReplyTask extends BaseAsyncTask {
    final FeedBackPresenter owner;

    FeedBackReplyTask(FeedBackPresenter feedBackPresenter) {
        this.owner = feedBackPresenter;
    }

    protected Integer getReplyCount() {
        int replyCount = 0;
        String value = ___3._____();
        // A value that is not an integer, such as null or "abc", throws NumberFormatException and
        // leaves the count at 0, so the tip is hidden.
        try {
            replyCount = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        return replyCount;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return getReplyCount();
    }

    protected void onReplyCountReceived(Integer num) {
        StringBuilder sb = new StringBuilder();
        sb.append(" DBG onInitFeedBackReply  replyCount:");
        sb.append(num);
        this.owner.view.showFeedBackTip(num.intValue() > 0);
    }

    @Override
    protected void onPostExecute(Object obj) {
        onReplyCountReceived((Integer) obj);
    }
}

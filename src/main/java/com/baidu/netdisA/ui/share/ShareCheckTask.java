/*
 * Runs the timeline-support check on a background thread, then settles the placeholder TypeItem
 * that ShareBuilder.addAsyncCheckItem added. On true it relabels the item through the builder's
 * context and sets type code 5, and otherwise it dismisses the item.
 */
package com.baidu.netdisA.ui.share;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.net.BaseAsyncTask;
import com.baidu.netdisA.share.wechat.WeChatShare;
import com.baidu.netdisA.ui.TypeItem;

class ShareCheckTask extends BaseAsyncTask<Void, Void, Boolean> {

    final ShareBuilder builder;
    final TypeItem item;

    ShareCheckTask(ShareBuilder builder, TypeItem item) {
        this.builder = builder;
        this.item = item;
    }

    protected Boolean runCheck() {
        return WeChatShare.getInstance().supportsTimeline();
    }

    @Override
    protected Boolean doInBackground(Void... paras) {
        return runCheck();
    }

    @Override
    protected void onPostExecute(Boolean ret) {
        super.onPostExecute(ret);
        if (ret) {
            item.update(builder.context.getString(R.string.share_check_done),
                    2130838184,
                    5
            );
        } else {
            item.dismiss();
        }
    }
}

/*
 * Clickable link text in a conversation. When tapped, it sends the text "Hi" through the adapter's
 * activity and logs a say_hi statistics event. It is drawn underlined in the cloudp2p link color.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

class SayHiSpan extends ClickableSpan {

    final ConversationAdapter owner;

    private SayHiSpan(ConversationAdapter owner) {
        super();
        this.owner = owner;
    }

    SayHiSpan(ConversationAdapter owner, byte ignored) {
        this(owner);
    }

    @Override
    public void onClick(View widget) {
        // Only the text is supplied; the other arguments are null or 0.
        owner.activity.sendMessage("Hi", null, 0L, null);

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "say_hi");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
        ds.setColor(owner.activity.getResources()
                .getColor(R.color.cloudp2p_blue_link));
    }
}

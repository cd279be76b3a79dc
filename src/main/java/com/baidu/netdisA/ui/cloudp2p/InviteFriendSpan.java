/*
 * Clickable link text in a conversation. When tapped, it sends a friend invitation for uk through
 * the adapter's activity and logs a statistics event. It is drawn underlined in the cloudp2p link
 * color.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * Invite Friend span
 */
class InviteFriendSpan extends ClickableSpan {

    final ConversationAdapter owner;
    /**
     * Passed unchanged to sendInviteFriendMsg when the span is clicked.
     */
    long uk;

    public InviteFriendSpan(ConversationAdapter owner, long uk) {
        super();
        this.owner = owner;
        this.uk = uk;
    }

    @Override
    public void onClick(View widget) {
        owner.activity.sendInviteFriendMsg(uk);

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "cloudp2p_invite_friend_in_group");
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
        ds.setColor(owner.activity.getResources()
                .getColor(R.color.cloudp2p_blue_link));
    }
}

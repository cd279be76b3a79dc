/*
 * Handles a tap on the add-follow button of a recommendation row: it bumps a statistics count
 * picked by the row's position, then hands uk and name to the adapter's mOnRecommandClick with a
 * source tag. With no callback set, nothing is counted or sent.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 推荐follow   点击加关注的listener
 */
class RecommandAddFollowClickListener implements View.OnClickListener {

    /**
     * All four values are fixed when the listener is built, so a reused row needs a new listener
     * to act on its new item.
     */
    final RecommandAdapter adapter;
    final int position;
    final long uk;
    final String name;

    RecommandAddFollowClickListener(RecommandAdapter adapter, int position, long uk, String name) {
        this.adapter = adapter;
        this.position = position;
        this.uk = uk;
        this.name = name;
    }

    @Override
    public void onClick(View view) {
        if (adapter.mOnRecommandClick != null) {
            // Positions 4 to 7 each have their own count key; any other position is not counted.
            switch (position) {
                case 4:
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                            "cloudp2p_recommand_addfollow_contact");
                    break;
                case 5:
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                            "cloudp2p_recommand_addfollow_p2p");
                    break;
                case 6:
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                            "cloudp2p_recommand_addfollow_homepage");
                    break;
                case 7:
                    NetdiskStatisticsLogForMutilFields.getInstance().updateCount(
                            "cloudp2p_recommand_addfollow_send");
                    break;
                default:
                    break;
            }
            // Only position 4 is tagged "contacts"; 5 to 7 and every other position are tagged
            // "normal".
            if (position == 4) {
                adapter.mOnRecommandClick.onClickToAddFollow(uk, name, "contacts");
            }else{
                // 其他情况
                adapter.mOnRecommandClick.onClickToAddFollow(uk, name, "normal");
            }
        }

    }
}

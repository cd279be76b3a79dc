package com.baidu.netdisA.ui.cloudp2p;

/**
 * Callback from a row's follow button. The uk identifies the user to follow.
 */
public interface NewFollowRecommendAdapter$OnNewFollowClickListener {
    /**
     * On Click Call to add follow the friend event
     */
    public void onClickToAddFollow(final long uk, String uname, final String remark);
}

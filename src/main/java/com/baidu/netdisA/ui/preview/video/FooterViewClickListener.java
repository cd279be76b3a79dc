/*
 * Handles taps on the subtitle list footer: a load-more tap shows the footer's refreshing state
 * and asks the fragment to load more subtitle data, while a follow hint tap does nothing.
 */
package com.baidu.netdisA.ui.preview.video;

import com.baidu.netdisA.ui.widget.PullDownFooterView.OnFooterViewClickListener;

class FooterViewClickListener implements OnFooterViewClickListener {

    final VideoPlayerPanelFragment fragment;

    FooterViewClickListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMoreClick() {
        fragment.mSubtitleFooterView.showFooterRefreshing();
        fragment.sendMsgLoadSubtitleData();
    }

    @Override
    public void onFollowHintClick() {
    }
}

/*
 * Applies the result of a subtitle load to the panel fragment. On success it restores the adjust
 * settings of the selected subtitle. On failure it clears the selection and the adjustment. In
 * both cases it then applies the stored subtitle switch setting to the adjust controls and the
 * subtitle presenter.
 */
package com.baidu.netdisA.ui.preview.video;

import com.baidu.netdisA.kernel.storage.config.ConfigStore;
import com.baidu.netdisA.preview.video.model.SubtitleInfo;
import com.baidu.netdisA.ui.preview.video.presenter.VideoSubtitlePresenter;
import com.baidu.netdisA.ui.preview.video.presenter.VideoSubtitlePresenter.SubtitleLoadResultListener;

class SubtitleLoadListener implements SubtitleLoadResultListener {

    final VideoPlayerPanelFragment fragment;

    SubtitleLoadListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadResult(boolean result) {
        // Results that arrive after the fragment has left its activity, or while the activity is
        // finishing, are ignored, so no views are touched.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || !fragment.isAdded()) {
            return;
        }

        if (result) {
            // The reset is skipped when no subtitle is selected (position -1), when the list is
            // null, or when the list is shorter than the position.
            if (fragment.mSelectedPosition >= 0 && fragment.mSubTitleList != null
                    && fragment.mSelectedPosition < fragment.mSubTitleList.size()) {
                SubtitleInfo info = fragment.mSubTitleList.get(fragment.mSelectedPosition);
                fragment.resetSubtitleAdjustByTitleInfo(info);
            }
        } else {
            fragment.mSelectedPosition = -1;
            fragment.mCurrentAdjust = 0;
            fragment.setSubtitleAdjustValue();
            fragment.mSubtitleListAdapter.notifyDataSetChanged();
        }

        // The switch counts as on when the subtitle_switch_button key has never been stored.
        if (ConfigStore.getInstance().getBoolean("subtitle_switch_button", true)) {
            fragment.refreshSubtitleAdjustBtnState();
            fragment.mVideoSubtitlePresenter.setShowSubtitle(true);
        } else {
            fragment.refreshSubtitleAdjustViewByCheckBtn(false);
            fragment.mVideoSubtitlePresenter.setShowSubtitle(false);
        }
    }
}

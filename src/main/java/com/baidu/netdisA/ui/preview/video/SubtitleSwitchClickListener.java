/*
 * Handles the subtitle on/off check box. It stores the choice in ConfigStore, tells the subtitle
 * presenter whether to show subtitles, and switches the panel between the subtitle list and a
 * message view. While subtitles are loading, it also resumes or pauses the feedback helper.
 */
package com.baidu.netdisA.ui.preview.video;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.netdisA.R;
import com.baidu.netdisA.kernel.storage.config.ConfigStore;

class SubtitleSwitchClickListener implements View.OnClickListener {

    final VideoPlayerPanelFragment fragment;

    SubtitleSwitchClickListener(VideoPlayerPanelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be a CheckBox, and isChecked already holds the new state, because
        // a CompoundButton toggles before it delivers the click.
        CheckBox checkBox = (CheckBox) v;
        if (checkBox.isChecked()) {
            ConfigStore.getInstance().putBoolean("subtitle_switch_button", true);
            fragment.mVideoSubtitlePresenter.setShowSubtitle(true);
            // mSubTitleList must not be null here; when it is empty, the message view shows the
            // no-subtitle text, the retry button is hidden and a load is requested.
            if (fragment.mSubTitleList.isEmpty()) {
                fragment.mSubtitleListView.setVisibility(View.GONE);
                fragment.mSubtitleEmptyView.setVisibility(View.VISIBLE);
                fragment.mSubtitleEmptyView.setText(R.string.no_subtitle_list);
                fragment.mSubtitleRetryBtn.setVisibility(View.GONE);
                fragment.sendMsgLoadSubtitleData();
            } else {
                fragment.mSubtitleListView.setVisibility(View.VISIBLE);
                // Single choice mode lets one subtitle row be marked as selected; switching off
                // sets no choice mode.
                fragment.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                fragment.mSubtitleEmptyView.setVisibility(View.GONE);
            }
            if (fragment.isLoadingSubtitle()) {
                fragment.mFeedBackHelper.resume();
            }
        } else {
            ConfigStore.getInstance().putBoolean("subtitle_switch_button", false);
            fragment.setChoiceMode(ListView.CHOICE_MODE_NONE);
            fragment.mVideoSubtitlePresenter.setShowSubtitle(false);
            fragment.mSubtitleListView.setVisibility(View.GONE);
            fragment.mSubtitleEmptyView.setVisibility(View.VISIBLE);
            fragment.mSubtitleRetryBtn.setVisibility(View.GONE);
            fragment.mSubtitleEmptyView.setText(R.string.subtitle_switch_is_off);

            if (fragment.isLoadingSubtitle()) {
                fragment.mFeedBackHelper.pause();
            }
        }
        // A single apply saves the putBoolean from either branch once the UI has been updated.
        ConfigStore.getInstance().apply();
    }
}

/*
 * Opens the album backup settings screen from the timeline and marks the request as coming from
 * cloud images.
 */
package com.baidu.netdisA.cloudimage.ui.timeline;

import android.content.Intent;
import android.view.View;

import com.baidu.netdisA.backup.ui.AlbumBackupSettingActivity;

class AlbumBackupSettingClickListener implements android.view.View.OnClickListener {
    final TimelineFragment fragment;

    AlbumBackupSettingClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), AlbumBackupSettingActivity.class);
        intent.putExtra(TimelineFragment.EXTRA_CLOUD_IMAGE_TO_ALBUM_SETTINGS, true);
        // Started through the fragment, so the result for request code 1 reaches the fragment's
        // onActivityResult.
        fragment.startActivityForResult(intent, 1);
    }
}

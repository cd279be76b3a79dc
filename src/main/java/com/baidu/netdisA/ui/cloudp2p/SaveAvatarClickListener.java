/*
 * Click handler that asks the crop image activity to save the cropped avatar.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.view.View;

/**
 * 保存图片监听
 */
class SaveAvatarClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        activity.saveAvatar();
    }

    final CropImageActivity activity;

    SaveAvatarClickListener(CropImageActivity activity) {
        this.activity = activity;
    }
}

/*
 * Opens the share-link screen for the image in FeedImageOperationFragment, choosing the album
 * variant when the image has an album id.
 */
package com.baidu.netdisA.ui.personalpage;

import android.text.TextUtils;
import android.view.View;

import com.baidu.netdisA.module.sharelink.ShareLinkActivity;

class ImageShareClickListener implements View.OnClickListener {
    final FeedImageOperationFragment fragment;

    ImageShareClickListener(FeedImageOperationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        //分享文件
        if(TextUtils.isEmpty(fragment.mImageBean.mAlbumId) ){
            ShareLinkActivity.startShareLinkActivity(fragment.getActivity(), fragment.mImageBean.mShareId, 
                    fragment.mImageBean.mUk, fragment.mImageBean.mUsername,fragment.mFile);

        } else {
            ShareLinkActivity.startShareLinkActivityForAlbum(fragment.getActivity(), fragment.mImageBean.mAlbumId, 
                    fragment.mImageBean.mUk, fragment.mImageBean.mUsername, fragment.mFile);

        }
    }
}

/*
 * Turns the result of an asynchronous thumbnail load into a WeChat share for one file. On success
 * it first hands the loaded bitmap to the owning WeChatShare's one-entry cache, so the thumbnail
 * builder there can find it under the same path. On failure it builds the message without that
 * bitmap. A cancelled load sends nothing.
 */
package com.baidu.netdisA.share.wechat;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.netdisA.base.utils.FileType;
import com.baidu.netdisA.kernel.files.BitmapUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

class ShareImageListener implements ImageLoadingListener{

    final WeChatShare outer;
    final String imagePath;
    final String url;
    final String title;
    final String description;
    final boolean timeline;

    ShareImageListener(WeChatShare owner, String pathToShare, String url,
                       String title, String description, boolean timeline) {
        this.outer = owner;
        this.imagePath = pathToShare;
        this.url = url;
        this.title = title;
        this.description = description;
        this.timeline = timeline;
    }

    @Override
    public void onLoadingStarted(String imageuri, View view) {

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    	// This must run before buildFileMessage, because its image and video thumbnails are read
    	// from this cache entry.
    	outer.cacheBitmap(imagePath, loadedImage);
        WXMediaMessage message = null;
    	if (timeline && FileType.isImage(imagePath)) {
            message = outer.buildFileMessage(imagePath, url, title, description, false);
    		WXImageObject imgObj = new WXImageObject(loadedImage);
    		message.mediaObject = imgObj;
    		// The image object already holds the full-size bitmap. Only the thumbnail is forced to
    		// 120x120, without keeping the aspect ratio.
    		loadedImage = Bitmap.createScaledBitmap(loadedImage, 120, 120, true);
    		message.thumbData = BitmapUtils.compressToJpeg(loadedImage, true);
    	} else {
    		message = outer.buildFileMessage(imagePath, url, title, description, false);
    	}
        outer.sendMessage(message, timeline);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        WXMediaMessage message = outer
                .buildFileMessage(imagePath, url, title,
                        description, false);
        outer.sendMessage(message, timeline);
    }

}

/*
 * Runnable that opens a share dialog for a rich-text link. It packs title, content, link, image
 * url and source id into a message bean, asks the activity for share options matching shareType,
 * and shows them through the gift-pack link share controller.
 */
package com.baidu.netdisA.ui.webview;

import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.ui.share.GiftPackLinkShareController;
import com.baidu.netdisA.ui.share.ShareData;

class ShareLinkRunnable implements Runnable {
    final BaseWebViewActivity activity;
    final String content;
    final String imageUrl;
    final String link;
    final String shareType;
    final String sourceId;
    final String title;

    ShareLinkRunnable(BaseWebViewActivity baseWebViewActivity, String title, String content, String link, String imageUrl, String sourceId, String shareType) {
        this.activity = baseWebViewActivity;
        this.title = title;
        this.content = content;
        this.link = link;
        this.imageUrl = imageUrl;
        this.sourceId = sourceId;
        this.shareType = shareType;
    }

    @Override
    public void run() {
        // The bean takes the first five constructor values in the same order; shareType is used
        // only to pick the share options.
        MsgRichTextBean msgRichTextBean = new MsgRichTextBean(this.title, this.content, this.link, this.imageUrl, this.sourceId);
        ShareData shareOption = this.activity.getShareOption(msgRichTextBean, this.shareType);
        new GiftPackLinkShareController(this.activity, shareOption).showShareDialog();
    }
}

/*
 * Shares a prepared rich-text link from ShareData.richText without any server request.
 * handleShareFile sends it to the in-app share list, the clipboard, WeChat friends or moments, or
 * other apps. When a URL is present, it also logs that URL's path.
 */
package com.baidu.netdisA.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.kernel.util.TextHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.share.wechat.WeChatShare;
import com.baidu.netdisA.ui.cloudp2p.PickShareListActivity;
import com.baidu.netdisA.util.ToastHelper;

public class GiftPackLinkShareController extends BaseShareController {
    private static final String TAG = "GiftPackLinkShareController";

    private MsgRichTextBean mRichText;

    /**
     * No handler is passed to the base, and the share info type is fixed to GIFT_PACK_LINK.
     */
    public GiftPackLinkShareController(Activity activity, ShareData shareData) {
        super(activity, shareData.items, null);
        mRichText = shareData.richText;
        setShareInfoType(ShareInfoType.GIFT_PACK_LINK);
    }

    @Override
    public void handleShareFile(int shareType, int from) {
        super.handleShareFile(shareType, from);
        mNowShareFrom = from;
        // Share types 0, 1 and any other value do nothing beyond the base handling.
        if (shareType == 6) {
            Bundle shareBundle = new Bundle();
            // Passes the whole rich text with a section count of 0.
            shareBundle.putParcelable("extra_rich_text", mRichText);
            PickShareListActivity.startPickShareListActivity(mActivity, shareBundle, 0);
            // Only the path part of the URL is logged: a URL ending in /gift/abc?x=1 logs
            // /gift/abc, and an empty URL logs nothing.
            if (!TextUtils.isEmpty(mRichText.mUrl)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("richmedia_share_to_baidu_friends", Uri.parse(mRichText.mUrl).getPath());
            }
        } else if (shareType == 2) {
            // The copy and other-app routes use mCopyLink, while the WeChat routes and logging use
            // mUrl.
            TextHelper.copyToClipboard(mRichText.mCopyLink, mActivity.getApplicationContext());
            ToastHelper.showLongToast(R.string.copy_to_clip_board_tips_short);
        } else if (shareType == 4) {
            NetdiskStatisticsLog.logEvent("share_to_weixin");
            // The last argument is false for friends; the moments branch below passes true.
            WeChatShare.getInstance().shareWebpage(mRichText.mUrl, mRichText.mTitle, mRichText.mContent, mRichText.mThumbUrl, false);
            if (!TextUtils.isEmpty(mRichText.mUrl)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("richmedia_share_to_weixin", Uri.parse(mRichText.mUrl).getPath());
            }
        } else if (shareType == 5) {
            NetdiskStatisticsLog.logEvent("share_to_weixin_quan");
            WeChatShare.getInstance().shareWebpage(mRichText.mUrl, mRichText.mTitle, mRichText.mContent, mRichText.mThumbUrl, true);
            if (!TextUtils.isEmpty(mRichText.mUrl)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("richmedia_share_to_weixin_quan", Uri.parse(mRichText.mUrl).getPath());
            }
        } else if (shareType == 3) {
            Intent mIntent = new Intent(Intent.ACTION_SEND);
            mIntent.setType("text/plain");
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String[] filterAction = {"com.baidu.netdisA.ui.ReceiveShareFileActivity",
                    "com.baidu.netdisA.p2pshare.ui.ReceiverP2PShareFileActivity"};
            // The copy link is the only shared text; the extra text argument is null.
            this.buildAppChooseDialog(R.string.share_file_dialog_title,
                    this.getShareAppListInfo(mActivity.getApplicationContext(),
                            "text/plain", Intent.ACTION_SEND, filterAction,
                            mRichText.mCopyLink, null), mIntent);
            if (!TextUtils.isEmpty(mRichText.mUrl)) {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent("richmedia_share_to_other_app", Uri.parse(mRichText.mUrl).getPath());
            }
        }
    }

    /**
     * Only delegates to the base.
     */
    @Override
    protected void lauchShareApp(String localPackageName, Intent result) {
        super.lauchShareApp(localPackageName, result);
    }

}

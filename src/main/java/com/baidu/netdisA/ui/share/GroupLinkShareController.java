/*
 * Shares a group link in one of two modes. When built with a ShareEmptyGroupLinkHelper,
 * handleShareFile passes the share type to the helper and asks it to create an empty group. When
 * built with rich text and an image, it calls doShare at once. doShare copies the URL, opens an
 * app chooser, or sends a web page with a thumbnail to WeChat, then sends SHARE_FINISHED_MESSAGE
 * and logs events keyed by the share info type. For the chooser route, that message and the
 * logging happen in lauchShareApp instead.
 */
package com.baidu.netdisA.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.kernel.util.TextHelper;
import com.baidu.netdisA.statistics.NetdiskStatisticsLog;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.share.wechat.WeChatShare;
import com.baidu.netdisA.ui.cloudp2p.ShareEmptyGroupLinkHelper;
import com.baidu.netdisA.util.ToastHelper;

public class GroupLinkShareController extends BaseShareController {

    private static final String TAG = "GroupLinkShareController";
    /**
     * Used only when mIsNeedCreateGroup is true; it can be set after construction through
     * setShareHelper.
     */
    private ShareEmptyGroupLinkHelper mShareHelper;
    private long[] mUks;
    private MsgRichTextBean mRichText;
    private byte[] mImage;
    /**
     * Fixed by the constructor: true for the helper constructor, false for the rich-text one.
     */
    private boolean mIsNeedCreateGroup = false;

    /**
     * Create-group mode stores no rich text or image, so doShare must receive them from its
     * caller.
     */
    public GroupLinkShareController(Activity activity, ShareData shareData,
            Handler handler, ShareInfoType shareInfoType, ShareEmptyGroupLinkHelper shareHelper) {
        super(activity, shareData.items, handler);
        this.setShareInfoType(shareInfoType);
        mShareHelper = shareHelper;
        mIsNeedCreateGroup = true;
    }

    /**
     * Direct mode with a ready link and thumbnail bytes.
     */
    public GroupLinkShareController(Activity activity, ShareData shareData, byte[] image, Handler handler, ShareInfoType shareInfoType) {
        super(activity, shareData.items, handler);
        mRichText = shareData.richText;
        mImage = image;
        this.setShareInfoType(shareInfoType);
        mIsNeedCreateGroup = false;
    }

    /**
     * Takes the rich text and image as parameters rather than reading the fields, so it can run
     * with data other than the stored ones. Types other than 2 to 5 do nothing. For types 2 to 5,
     * richText must not be null because its fields are read directly.
     */
    public void doShare(int shareType, MsgRichTextBean richText, byte[] image) {
        switch (shareType) {
            case 2: {
                TextHelper.copyToClipboard(richText.mUrl, mActivity.getApplicationContext());
                if (mIsNeedCreateGroup) { // 创建群组的
                    ToastHelper.showLongToast(R.string.cp2p_create_group_share_link_success);
                } else {
                    ToastHelper.showLongToast(R.string.copy_to_clip_board_tips_short);
                }

                // Copy-link logs only its channel event, not the per-context event the WeChat
                // routes log.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(SHARE_FINISHED_MESSAGE);
                }
                NetdiskStatisticsLogForMutilFields.getInstance()
                        .logEvent("cloudp2p_share_empty_group_to_copy_link_success");
            }
            break;
            case 3: {
                Intent mIntent = new Intent(Intent.ACTION_SEND);
                mIntent.setType("text/plain");
                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String[] filterAction = {"com.baidu.netdisA.ui.ReceiveShareFileActivity",
                        "com.baidu.netdisA.p2pshare.ui.ReceiverP2PShareFileActivity"};
                // No finished message is sent here; lauchShareApp sends it and does the logging.
                this.buildAppChooseDialog(R.string.share_file_dialog_title,
                        this.getShareAppListInfo(
                                mActivity.getApplicationContext(),
                                "text/plain",
                                Intent.ACTION_SEND,
                                filterAction,
                                richText.mUrl,
                                null), mIntent);
            }
            break;
            case 4: {
                NetdiskStatisticsLog.logEvent("share_to_weixin");
                // The thumbnail goes as bytes; false targets a friend, and the moments case passes
                // true.
                WeChatShare.getInstance().shareWebpageWithThumb(richText.mUrl, richText.mTitle,
                        richText.mContent, image, false);

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(SHARE_FINISHED_MESSAGE);
                }

                // Logs which context the group link came from, then the channel event; unlisted
                // types log only the channel event.
                switch (getShareInfoType()) {
                    case GROUP_LINK_SHARE_FILE: {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "cloudp2p_share_file_share_empty_group_success");
                    }
                    break;
                    case GROUP_LINK_CREATE_GROUP:
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "cloudp2p_create_group_share_empty_group_success");
                        break;
                    case GROUP_LINK_SINGLE_CONVERSATION: {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "cloudp2p_single_conversation_share_empty_group_success");
                    }
                    break;
                    case GROUP_LINK_GROUP_CONVERSATION: {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "cloudp2p_group_conversation_share_empty_group_success");
                    }
                    break;
                    default:
                        break;
                }
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_share_empty_group_to_weixin_success");
            }
            break;
            case 5: {
                NetdiskStatisticsLog.logEvent("share_to_weixin_quan");
                WeChatShare.getInstance().shareWebpageWithThumb(richText.mUrl, richText.mTitle,
                        richText.mContent, image, true);

                if (mHandler != null) {
                    mHandler.sendEmptyMessage(SHARE_FINISHED_MESSAGE);
                }

                // Same per-context logging as the friend case, followed by the moments channel
                // event.
                switch (getShareInfoType()) {
                    case GROUP_LINK_SHARE_FILE: {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "cloudp2p_share_file_share_empty_group_success");
                    }
                    break;
                    case GROUP_LINK_CREATE_GROUP:
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "cloudp2p_create_group_share_empty_group_success");
                        break;
                    case GROUP_LINK_SINGLE_CONVERSATION: {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "cloudp2p_single_conversation_share_empty_group_success");
                    }
                    break;
                    case GROUP_LINK_GROUP_CONVERSATION: {
                        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                                "cloudp2p_group_conversation_share_empty_group_success");
                    }
                    break;
                    default:
                        break;
                }
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_share_empty_group_to_weixin_quan_success");
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void handleShareFile(int shareType, int from) {
        super.handleShareFile(shareType, from);
        mNowShareFrom = from;
        // With a helper, the share type is stored on it before the empty group is requested. In
        // create-group mode without a helper, nothing happens. The two checks exclude each other,
        // so one call never both creates a group and shares.
        if (mIsNeedCreateGroup && mShareHelper != null) {
            mShareHelper.setShareType(shareType);
            mShareHelper.createEmptyGroup(null, null);
        }

        if (!mIsNeedCreateGroup) {
            doShare(shareType, mRichText, mImage);
        }
    }

    /**
     * After the base handling, sends the finished message, logs the per-context event and then the
     * other-app channel event.
     */
    @Override
    protected void lauchShareApp(String localPackageName, Intent result) {
        super.lauchShareApp(localPackageName, result);
        if (mHandler != null) {
            mHandler.sendEmptyMessage(SHARE_FINISHED_MESSAGE);
        }

        switch (getShareInfoType()) {
            case GROUP_LINK_SHARE_FILE: {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_share_file_share_empty_group_success");
            }
            break;
            case GROUP_LINK_CREATE_GROUP:
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_create_group_share_empty_group_success");
                break;
            case GROUP_LINK_SINGLE_CONVERSATION: {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_single_conversation_share_empty_group_success");
            }
            break;
            case GROUP_LINK_GROUP_CONVERSATION: {
                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                        "cloudp2p_group_conversation_share_empty_group_success");
            }
            break;
            default:
                break;
        }
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "cloudp2p_share_empty_group_to_other_success");
    }

    /**
     * Replaces the helper used by handleShareFile; with the direct constructor it has no effect,
     * because mIsNeedCreateGroup stays false.
     */
    public void setShareHelper(ShareEmptyGroupLinkHelper shareHelper) {
        mShareHelper = shareHelper;
    }
}

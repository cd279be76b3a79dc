/*
 * Creates an empty chat group through the cloud P2P service, then builds an invitation message and
 * hands it to a share dialog or share send. startShareWithIds stores the selected ids and,
 * depending on mode, either requests group creation or opens the share dialog at once. The
 * creation result arrives in CreateEmptyGroupResultReceiver, which copies the link, group id, name
 * and avatar urls onto the helper and starts buildRichText. buildRichText fills a missing name or
 * avatar from the people provider, then starts a GroupAvatarComposer thread with the urls, row
 * count and a key. handleMessage acts on key 1 by showing the share dialog and on key 2 by sending
 * the share.
 */
package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.model.GroupPhotoInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.MsgRichTextBean;
import com.baidu.netdisA.cloudp2p.network.model.SpecialCreateGroupResponse;
import com.baidu.netdisA.cloudp2p.provider.PeopleUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.files.BitmapUtils;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.presenter.BindPhoneDialogPresenter;
import com.baidu.netdisA.ui.share.BaseShareController.ShareInfoType;
import com.baidu.netdisA.ui.share.GroupLinkShareController;
import com.baidu.netdisA.ui.share.ShareBuilder;
import com.baidu.netdisA.ui.share.ShareData;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * 群邀请分享
 */
public class ShareEmptyGroupLinkHelper {

    /**
     * These are the message keys handleMessage understands, and also the keys passed through
     * buildRichText; key 1 opens the dialog built from richText, and key 2 sends the current share
     * data.
     */
    private static final int                       WAITING_TO_DIALOG = 1;               // 弹分享dialog
    private static final int                       WAITING_TO_SHARE  = 2;               // 执行分享
    /**
     * This receives WAITING_TO_DIALOG and WAITING_TO_SHARE from requestShareDialog and
     * requestShareSend.
     */
    private final Handler                          actionHandler;
    /**
     * The constructor takes the application context from the activity, and it stays null when that
     * activity is null; every resource lookup and provider query below uses it.
     */
    Context                                           context;
    Activity                                          activity;
    // 创建群回调
    private final CreateEmptyGroupResultReceiver createResultReceiver;

    /**
     * It gets the new group id and name after a successful create; the receiver calls it without a
     * null check, so it must be set before creation succeeds.
     */
    IShareEmptyGroupLink                              listener = null;

    /**
     * These member ids go with the create request; setSelectedIds keeps an earlier array when
     * given null.
     */
    private long[] selectedIds;
    private MsgRichTextBean                           richText;
    /**
     * The link comes from the create response or setLinkAndAvatars, and buildRichText starts
     * avatar composition only when it is non-empty.
     */
    String                                     groupLinkUrl;
    long                                       groupId;
    String                                     groupName;
    private String                                    chatKey;
    /**
     * It is passed unchanged to doShare when a WAITING_TO_SHARE message is handled.
     */
    private int                                       shareType;
    // 根据好友头像合成的bitmap
    Bitmap                                     shareBitmap;
    // 压缩过的bitmap
    private byte[]                                    bitmapBytes      = null;
    // 分享
    private GroupLinkShareController                  shareController;
    /**
     * Each GroupLinkShareController created here gets this handler.
     */
    private final Handler                          shareHandler;
    // 类别：决定 startShareWithIds 和创建成功后的处理
    int                                            mode             = 0;

    /**
     * It defaults to OTHER and is given to the share controller; when it is GROUP_LINK_SHARE_FILE,
     * a successful create skips updateGroupTimestamp.
     */
    ShareInfoType                               shareInfoType    = ShareInfoType.OTHER;
    private String                                    showName;
    /**
     * It is forwarded to the service with both the group creation and the empty-conversation
     * update.
     */
    private final String                                     sourceKey;
    /**
     * A list of size 1 is composed in one row, and any other size in two.
     */
    ArrayList<String>                            avatarUrls;
    Dialog                                dialog;
    /**
     * It gets the buildRichText key directly when there are no avatar urls to compose.
     */
    final Handler                          resultHandler;

    /**
     * This delegates first and then sets mode, which picks the branch in startShareWithIds and in
     * the receiver's success path; the other constructor leaves mode at 0.
     */
    public ShareEmptyGroupLinkHelper(Activity activity, IShareEmptyGroupLink linkListener, int mode, String chatKey, String sourceKey) {
        this(activity, linkListener, chatKey, sourceKey);
        this.mode = mode;
    }

    /**
     * The receiver's Handler is bound to the calling thread's looper, so creation results are
     * delivered on the thread that built the helper.
     */
    public ShareEmptyGroupLinkHelper(Activity activity, IShareEmptyGroupLink linkListener, String chatKey,
            String sourceKey) {
        shareHandler = new ShareEmptyGroupSuccessHandler(this);
        actionHandler = new ShareEmptyGroupLoadingHandler(this);
        resultHandler = new ShareEmptyGroupLinkHandler(this);
        if (activity != null) {
            context = activity.getApplicationContext();
        }
        this.activity = activity;
        this.listener = linkListener;
        this.chatKey = chatKey;
        this.sourceKey = sourceKey;
        createResultReceiver = new CreateEmptyGroupResultReceiver(this, new Handler());
    }

    // 异步线程加载头像然后合成bitmap
    private void loadAvatarsAsync(int avatarPx, int row, ArrayList<String> mAvatarUrlList, final int key) {
        // Each call starts a new plain thread; the key travels with the urls, the row count and
        // the 160 px size.
        new Thread(new GroupAvatarComposer(this, mAvatarUrlList, row, avatarPx, key)).start();
    }

    /**
     * 处理线程返回结果
     */
    final void handleMessage(Message msg) {
        StringBuilder stringBuilder = new StringBuilder("GroupLinkDBG bmp:");
        stringBuilder.append(shareBitmap);
        // The bitmap is recompressed before either action, so the dialog and the send use the
        // latest composed image; a missing or recycled bitmap leaves bitmapBytes as it was.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            bitmapBytes = BitmapUtils.compressToJpeg(shareBitmap, true);
        }
        switch (msg.what) {
        case WAITING_TO_DIALOG://弹出分享dialog
            shareGroupLink();
            break;

        case WAITING_TO_SHARE://发送数据到sharecontroller
            // This relies on shareController having been created earlier by shareGroupLink or by
            // mode 2 in startShareWithIds.
            shareController.doShare(this.shareType, this.richText, this.bitmapBytes);
            break;

        default:
            break;
        }
    }

    // 生成bmp和rich text
    private void buildRichText(int key) {
        Cursor mCursor = null;
        // 获取userinfo
        if ((null == this.showName || avatarUrls == null || avatarUrls.isEmpty())) {
            final AccountUtils aUtils = AccountUtils.getInstance();
            // The person row is keyed by the current user's uk and chatKey.
            final Uri uri = PeopleUris.buildPersonUri(aUtils.getUk(), this.chatKey);
            mCursor = this.context.getContentResolver().query(uri, new String[] {"name", "avatar_url"}, null, null,
                    null);
            String avatarUrl;
            // Only the first row is read; a null or empty cursor leaves the name and avatars
            // unchanged.
            if (null != mCursor && mCursor.moveToFirst()) {
                try {
                    // 名字
                    if (null == this.showName) {
                        this.showName = mCursor.getString(mCursor.getColumnIndex("name"));
                        StringBuilder stringBuilder = new StringBuilder("initRichText DBG onLoadDB  mShowName:");
                        stringBuilder.append(showName);
                    }
                    // avatar urls
                    if (avatarUrls == null) {
                        avatarUrls = new ArrayList<String>();
                    }
                    // The person's single avatar is added only when no list was given, so a list
                    // from the create response is kept.
                    if (avatarUrls.isEmpty()) {
                        avatarUrl = mCursor.getString(mCursor.getColumnIndex("avatar_url"));
                        avatarUrls.add(avatarUrl);
                    }
                    // The cursor is closed on the normal path and in both catch branches, since no
                    // finally block is used.
                    if (mCursor != null) {
                        mCursor.close();
                    }
                } catch (IllegalStateException e) {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                } catch (Exception e) {
                    if (mCursor != null) {
                        mCursor.close();
                    }
                }
            } else if (null != mCursor) {
                mCursor.close();
            }
        }
        // A new bean is built on every call, replacing earlier rich text even when the link is
        // empty.
        richText = new MsgRichTextBean();
        // 标题
        richText.mTitle = context.getString(R.string.share_group_link_title_text, this.showName);
        // 内容
        richText.mContent = context.getString(R.string.share_group_link_content_text);
        // 链接地址
        richText.mUrl = groupLinkUrl;
        // With an empty link the method stops here: no avatar load and no message, so the key goes
        // nowhere.
        if (!TextUtils.isEmpty(groupLinkUrl)) {
            StringBuilder stringBuilder = new StringBuilder("GroupLinkDBG \u7fa4\u9080\u8bf7\u94fe\u63a5 mGroupLinkUrl: ");
            stringBuilder.append(groupLinkUrl).append("  \u6211\u7684\u663e\u793a\u540d\u79f0\uff1a");
            stringBuilder.append(showName);
            stringBuilder.append(" \u5934\u50cf\u5217\u8868\uff1a");
            stringBuilder.append(avatarUrls != null ? avatarUrls.toString() : avatarUrls);
            if (avatarUrls != null) {
                // For example, one url gives loadAvatarsAsync(160, 1, ...), and three urls give
                // loadAvatarsAsync(160, 2, ...).
                if (avatarUrls.size() == 1) {
                    // 加载合成1个头像的图片
                    loadAvatarsAsync(160, 1, avatarUrls, key);
                } else {
                    loadAvatarsAsync(160, 2, avatarUrls, key);
                }
            } else {
                // Without avatars the key is posted at once on resultHandler, skipping bitmap
                // composition.
                resultHandler.sendEmptyMessage(key);
            }
        }
    }

    // 供创建群回调生成rich text
    static void requestRichText(ShareEmptyGroupLinkHelper helper, int key) {
        // This lets callers choose the key for buildRichText; the receiver passes 2 in mode 2.
        helper.buildRichText(key);
    }

    /**
     * 设置选择返回的id
     */
    private void setSelectedIds(long[] selectedIds) {
        // A null argument keeps the existing array, and an empty array is stored only if none
        // exists, so selectedIds is non-null after any call.
        if (selectedIds == null) {
            if (this.selectedIds == null) {
                this.selectedIds = new long[0];
            }
        } else {
            this.selectedIds = selectedIds;
        }
    }

    final void showVerifyCodeDialog(int order) {
        // order is the captcha error number from the create response, and the finish listener gets
        // this helper.
        VerifyCodeDialog.show(this.activity, R.string.batchoperation_failed_title,
                R.string.transfer_failed_process, order, "mbox", new EmptyGroupVerifyCodeFinishListener(this));
    }

    private void shareGroupLink() {
        // Nothing happens until buildRichText has produced richText; bitmapBytes may still be null
        // at this point.
        if (null != richText) {
            final ShareData data = new ShareBuilder(this.context).addItemType4IfAllowed().addAsyncCheckItem()
                    .addItemType2().addItemType3().setRichText(richText).build();
            shareController = new GroupLinkShareController(this.activity, data, bitmapBytes, shareHandler, shareInfoType);//弹出分享窗口并处理分享逻辑
            String title = context.getResources().getString(R.string.group_title);
            // Each call replaces the previous controller, which a later WAITING_TO_SHARE message
            // uses.
            shareController.showShareDialog(title);
        }

    }

    public void prepareRichText() {
        // The key is WAITING_TO_DIALOG, so the share dialog opens once the bitmap step finishes.
        buildRichText(WAITING_TO_DIALOG);
    }

    public void setShareType(int type) {
        this.shareType = type;
    }

    public void updateGroupTimestamp(long gid, long timestamp) {
        // From the receiver, timestamp arrives in milliseconds because the response seconds are
        // multiplied by 1000.
        CloudP2pServiceLauncher.addGroupEmptyConversations(context, null, gid, timestamp, chatKey, this.sourceKey);
    }

    public void setShareInfoType(ShareInfoType shareInfoType) {
        this.shareInfoType = shareInfoType;
    }

    public void setShowName(String sName) {
        this.showName = sName;
    }

    /**
     * 创建空群
     * @param strChat
     * @param strChatKey
     */
    public void createEmptyGroup(String strChat, String strChatKey) {
        // Clearing the link means the emptiness check below always passes, so each call sends a
        // create request.
        this.groupLinkUrl = "";//空群链接置空
        if (TextUtils.isEmpty(this.groupLinkUrl)) {
            CloudP2pServiceLauncher.specialCreateGroup(this.context, createResultReceiver, this.selectedIds, null, null,
                    null, null, strChat, strChatKey, this.chatKey, this.sourceKey);
            // The dialog is requested right after the create call, before its result; if richText
            // is still null, shareGroupLink shows nothing.
            requestShareDialog();
        }
    }

    public void setLinkAndAvatars(String linkUrl, ArrayList<String> avatars) {
        // Group creation is skipped here: with a known link and avatars, the rich text is built
        // and the dialog follows.
        this.groupLinkUrl = linkUrl;
        this.avatarUrls = avatars;
        prepareRichText();
    }

    /**
     * 按类别创建群或弹出分享窗口
     * @param selectedIds 选中的id
     */
    public void startShareWithIds(long[] selectedIds) {
        // The ids are stored before branching so that createEmptyGroup sends them.
        setSelectedIds(selectedIds);
        switch (this.mode) {
        // Modes 0 and 1 both create a group; in the receiver, mode 1 then builds rich text for the
        // dialog, and mode 0 does not.
        case 0:
            createEmptyGroup(null, null);
            break;
        case 1:
            createEmptyGroup(null, null);
            break;
        // Mode 2 opens the dialog without rich text, and its controller also gets this helper.
        case 2:
            // 不创建群，直接弹出分享窗口
            final ShareData data = new ShareBuilder(this.context).addItemType4IfAllowed().addAsyncCheckItem()
                    .addItemType2().addItemType3().build();
            shareController = new GroupLinkShareController(this.activity, data, shareHandler, shareInfoType, this);
            String title = context.getResources().getString(R.string.group_title);
            shareController.showShareDialog(title);
            break;
        default:
            break;
        }
    }

    public void requestShareDialog() {
        actionHandler.sendEmptyMessage(WAITING_TO_DIALOG);
    }

    public void requestShareSend() {
        actionHandler.sendEmptyMessage(WAITING_TO_SHARE);
    }

    /**
     * It gets the service's result for specialCreateGroup and acts on the helper it was built
     * with.
     */
    static class CreateEmptyGroupResultReceiver extends WeakRefResultReceiver<ShareEmptyGroupLinkHelper> {
    	public CreateEmptyGroupResultReceiver(ShareEmptyGroupLinkHelper helper, Handler handler) {
    		super(helper, handler);
    	}

    	protected void onResult(@NonNull ShareEmptyGroupLinkHelper resultHelper, int resultCode, Bundle resultData) {
    		// WAITING_TO_SHARE is sent for every result code, before the code is inspected.
    		resultHelper.requestShareSend();
    		StringBuilder stringBuilder;
    		switch (resultCode) {
    		// For code 2, network errors handled by the launcher come first, then the account,
    		// remote-exception and bind-phone handlers in order; a toast appears only when none of
    		// them took the error.
    		case 2: // 失败
    			if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
    				if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
    					int errno = resultData.getInt("com.baidu.netdisA.ERROR");
    					RemoteExceptionInfo exceptionInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
    					if (!new AccountErrorHandler().handleAccountError(resultHelper.activity, errno) && !new AccountErrorHandler().handleRemoteExceptionInfo(resultHelper.activity, exceptionInfo)
    							&& !new BindPhoneDialogPresenter(resultHelper.activity).showBindPhoneDialog(errno)) {
    						ToastHelper.setAndShowLongToast(CloudP2pServiceLauncher.getTransferErrorRes(
    								errno, R.string.share_failed_title));
    					}
    				} else {
    					ToastHelper.showToast(R.string.share_failed_title);
    				}
    			}
    			break;
    		// Code 1 can still carry a member-limit, captcha or non-zero errno result; only errno
    		// 0 reaches the success branch.
    		case 1:
    			SpecialCreateGroupResponse response = (SpecialCreateGroupResponse) resultData.getParcelable("com.baidu.netdisA.RESULT");
    			if (response.isExceedMemberLimit()) {
    				// 群成员过多 限制创建
    				ToastHelper.showToast(String.format(resultHelper.context.getResources().getString(R.string.cloudp2p_create_group_members_exceed),
    						response.mMemberCount));
    			} else if (response.needVcode()) {
    				resultHelper.showVerifyCodeDialog(response.mErrNoCaptcha);
    			} else if (response.errno != 0) {
    				// Among the other non-zero errnos only 2158 shows a toast, and the rest stay
    				// silent.
    				if (response.errno == 2158) {
    					ToastHelper.showToast(R.string.create_group_exceed_limit);
    				}
    			} else {
    				ArrayList<GroupPhotoInfoBean> photoInfoList;
    				stringBuilder = new StringBuilder("emptygroupDBG creat  gid: ");
    				stringBuilder.append(response.mGroupId);
    				// These are stored on the helper because buildRichText reads them from there.
    				resultHelper.groupLinkUrl = response.mLink;
    				resultHelper.groupId = response.mGroupId;
    				resultHelper.groupName = response.mGroupName;
    				// 设置urls
    				if (null != response.mGroupInfo && !response.mGroupInfo.isEmpty() && null != response.mGroupInfo.get(0) && null != response.mGroupInfo.get(0).mPhotoInfo) {
    					photoInfoList = response.mGroupInfo.get(0).mPhotoInfo;
    					stringBuilder = new StringBuilder("FollowListDBG  enptyGroup mAvatarUrl:");
    					stringBuilder.append(response.mGroupInfo.get(0).mAvatarUrl);
    					resultHelper.avatarUrls = new ArrayList<String>();
    					for (int i = 0; i < photoInfoList.size(); ++i) {
    						if (null != photoInfoList.get(i)) {
    							resultHelper.avatarUrls.add(photoInfoList.get(i).mPhoto);
    							stringBuilder = new StringBuilder("FollowListDBG  enptyGroup mPhoto[");
    							stringBuilder.append(i).append("]:").append(photoInfoList.get(i).mPhoto);
    						}
    					}
    				}
    				resultHelper.listener.onCreatEmptyGroupOk(resultHelper.groupId, resultHelper.groupName);
    				// Mode 1 builds rich text with WAITING_TO_DIALOG, mode 2 with key 2, the
    				// WAITING_TO_SHARE value, and mode 0 builds none.
    				switch (resultHelper.mode) {
    				case 1:
    					resultHelper.prepareRichText();
    					break;
    				case 2:
    					ShareEmptyGroupLinkHelper.requestRichText(resultHelper, 2);
    					break;
    				default:
    					break;
    				}
    				if (resultHelper.shareInfoType != ShareInfoType.GROUP_LINK_SHARE_FILE) {
    					// For example, an mTimeStamp of 1700 seconds becomes 1700000 ms.
    					resultHelper.updateGroupTimestamp(resultHelper.groupId, response.mTimeStamp * 1000L);
    				}
    			}
    			break;
    		default:
    			break;
    		}

    	}
    }

}

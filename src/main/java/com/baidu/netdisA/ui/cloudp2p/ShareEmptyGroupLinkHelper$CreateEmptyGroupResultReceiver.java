package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.cloudp2p.network.model.GroupPhotoInfoBean;
import com.baidu.netdisA.cloudp2p.network.model.SpecialCreateGroupResponse;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.presenter.BindPhoneDialogPresenter;
import com.baidu.netdisA.ui.share.BaseShareController.ShareInfoType;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

class ShareEmptyGroupLinkHelper$CreateEmptyGroupResultReceiver extends WeakRefResultReceiver<ShareEmptyGroupLinkHelper> {
	public ShareEmptyGroupLinkHelper$CreateEmptyGroupResultReceiver(ShareEmptyGroupLinkHelper helper, Handler handler) {
		super(helper, handler);
	}

	protected void onResult(@NonNull ShareEmptyGroupLinkHelper resultHelper, int resultCode, Bundle resultData) {
		// Posted for every result code, including failures, before the fields below are updated.
		resultHelper.requestShareSend();
		StringBuilder stringBuilder;
		switch (resultCode) {
		case 2: // 失败
			// Network errors are handled first. Next come account errors, remote exception info
			// and the bind-phone dialog, and a toast appears only if none of them took the error.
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
		case 1:
			SpecialCreateGroupResponse response = (SpecialCreateGroupResponse) resultData.getParcelable("com.baidu.netdisA.RESULT");
			// Checks run in order: member limit, captcha, non-zero errno, then success. Among the
			// errnos here, only 2158 shows a toast.
			if (response.isExceedMemberLimit()) {
				// 群成员过多 限制创建
				ToastHelper.showToast(String.format(resultHelper.context.getResources().getString(R.string.cloudp2p_create_group_members_exceed),
						response.mMemberCount));
			} else if (response.needVcode()) {
				resultHelper.showVerifyCodeDialog(response.mErrNoCaptcha);
			} else if (response.errno != 0) {
				if (response.errno == 2158) {
					ToastHelper.showToast(2131165885);
				}
			} else {
				ArrayList<GroupPhotoInfoBean> photoInfoList;
				stringBuilder = new StringBuilder("emptygroupDBG creat  gid: ");
				stringBuilder.append(response.mGroupId);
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
				// The listener must be non-null here. It is told before any rich text is built.
				resultHelper.listener.onCreatEmptyGroupOk(resultHelper.groupId, resultHelper.groupName);
				switch (resultHelper.mode) {
				case 1:
					resultHelper.prepareRichText();
					break;
				case 2:
					// Key 2 equals WAITING_TO_SHARE, so the share is sent without showing a
					// dialog. Mode 0 does neither.
					ShareEmptyGroupLinkHelper.requestRichText(resultHelper, 2);
					break;
				default:
					break;
				}
				if (resultHelper.shareInfoType != ShareInfoType.GROUP_LINK_SHARE_FILE) {
					// The response timestamp is scaled by 1000, for example 1700 becomes 1700000,
					// to match updateGroupTimestamp. File-link shares skip this update.
					resultHelper.updateGroupTimestamp(resultHelper.groupId, response.mTimeStamp * 1000L);
				}
			}
			break;
		default:
			break;
		}

	}
}

package com.baidu.netdisA.ui.cloudp2p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.NetDiskApplication;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.model.CreateGroupResponse;
import com.baidu.netdisA.cloudp2p.provider.GroupUris;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.cloudp2p.presenter.BindPhoneDialogPresenter;
import com.baidu.netdisA.util.ToastHelper;

import java.util.ArrayList;

/**
 * Result of createGroup, from confirm with several members or adding members from a single chat.
 * Result code 1 can still mean refusal: member limit, captcha, or a nonzero errno.
 */
class FollowListTabActivity$CreateGroupResultReceiver extends WeakRefResultReceiver<FollowListTabActivity> {
    FollowListTabActivity$CreateGroupResultReceiver(FollowListTabActivity obj, Handler handler) {
        super(obj, handler);
    }

    @Override
    protected void onResult(@NonNull FollowListTabActivity obj, int resultCode, Bundle resultData) {
        obj.dismissDialog();
        switch (resultCode) {
            case 1: {// 成功
                CreateGroupResponse response = resultData.getParcelable("com.baidu.netdisA.RESULT");
                // Over the member limit only a toast is shown. The activity stays open so the
                // selection can be changed.
                if (response.isExceedMemberLimit()) {
                    obj.getContext();
                    ToastHelper.showToast(String.format(obj.getResources().getString(2131166354), response.mMemberCount));
                } else if (response.needVcode()) {
                    // CONRIRM_BTN marks the retry after the captcha as a confirm click.
                    obj.showVCodeDialog(FollowListTabActivity$CommitType.CONRIRM_BTN, response.mErrNoCaptcha);
                } else {
                    if (response.errno == 0) {
                        final long earliestGID = response.mGroupId;

                        // Message loading for the new group is started before its conversation
                        // opens.
                        CloudP2pServiceLauncher.listGroupMsg(NetDiskApplication.getAppContext(), null, earliestGID);
                        new StringBuilder("creat group gid: ").append(response.mGroupId);

                        // 从网盘发文件分享好友，成功创建群后跳入群聊界面
                        if (obj.mActivityStyle == FollowListTabActivity.ACTIVITY_STYLE_SHAERFILE) {
                            // Only the share style passes the intent extras on to the
                            // conversation; the other styles pass null.
                            ConversationActivity.startConversationActivity(obj, GroupUris.groupUri(earliestGID, AccountUtils.getInstance().getBduss()), obj.creatConversationName(), null, obj.getIntent().getExtras());
                            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_netdisk_share");
                            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("cloudp2p_netdisk_share_group");
                            ArrayList<?> filesList = (ArrayList<?>) obj.getIntent().getSerializableExtra(FollowListTabActivity.EXTRA_FILES);
                            if (filesList != null) {
                                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(filesList.size(), "cloudp2p_netdisk_share_files");
                                NetdiskStatisticsLogForMutilFields.getInstance().logEvent(filesList.size(), "cloudp2p_netdisk_share_files_group");
                            }
                        } else {
                            ConversationActivity.startConversationActivity(obj, GroupUris.groupUri(earliestGID, AccountUtils.getInstance().getBduss()), obj.creatConversationName(), null, null);
                        }
                        // Group info uses the activity's own receiver. Its failures still toast
                        // after this activity has finished.
                        CloudP2pServiceLauncher.getGroupInfo(obj, obj.mGetGroupInfofResultReceiver, earliestGID);
                        // Only the add-from-single caller gets a result, and it is always true
                        // here.
                        if (obj.mActivityStyle == FollowListTabActivity.ACTIVITY_STYLE_ADDMEMBER_FROM_SINGLE) {
                            Intent intent = new Intent();
                            intent.putExtra(FollowListTabActivity.START_ACTIVITY_RESULT, true);
                            obj.setResult(Activity.RESULT_OK, intent);
                        }
                        obj.finish();
                    } else {
                        // Any other nonzero errno shows nothing and leaves the activity open.
                        if (response.errno == 2158) {
                            ToastHelper.showLongToast(2131165885);
                        }
                    }
                }

                break;
            }
            case 2: {// 失败
                // Failure keeps the activity and selection. After the account handlers, a
                // bind-phone dialog may take the error before the fallback toast.
                if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        RemoteExceptionInfo info = (RemoteExceptionInfo) resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        if (!new AccountErrorHandler().handleErrorCode(obj, errorCode)
                                && !new AccountErrorHandler().handleRemoteException(obj, info)
                                && !new BindPhoneDialogPresenter(obj).showBindPhoneDialog(errorCode)) {
                            int errorId = 2131165886;
                            errorId = CloudP2pServiceLauncher.getTransferErrorRes(errorCode, errorId);
                            obj.getContext();
                            ToastHelper.setAndShowLongToast(errorId);
                        }
                    } else {
                        obj.getContext();
                        ToastHelper.showToast(2131165886);
                    }
                }

                break;
            }
        }
    }
}

package com.baidu.netdisA.ui.cloudp2p;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.cloudp2p.service.CloudP2pServiceLauncher;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.manager.DialogHelper;

/**
 * Closes the progress dialog for every result code. Only codes 1 and 2 show anything further.
 */
class AddFollowActivity$SubResultReceiver extends WeakRefResultReceiver<AddFollowActivity> {

    public AddFollowActivity$SubResultReceiver(AddFollowActivity object, Handler handler) {
        super(object, handler);
    }

    protected void onResult(@NonNull final AddFollowActivity activity, final int resultCode,
            final Bundle resultData) {
        // Kept despite @NonNull, so a missing activity ends handling quietly.
        if (activity == null) {
            return;
        }

        activity.dismissDialog();
        DialogHelper helper = new DialogHelper();
        switch (resultCode) {
        	case 1:
                SearchUserResponse response = (SearchUserResponse) resultData
                        .getParcelable("com.baidu.netdisA.RESULT");
                // The captcha type from the response selects the kind of verify dialog.
                if (response.needVcode()) {
                    activity.showVCodeDialog(response.mErrNoCaptcha);
                } else {
                    if (!CollectionUtils.isCollectionEmpty(response.mUserInfo)) {
                	    // Only the first returned user is used.
                	    UserInfoBean user = response.mUserInfo.get(0);
                        long myUK = AccountUtils.getInstance().getUk();
                        // Finding one's own uk shows a notice instead of opening a profile.
                        if (user.mUK == myUK) {
                            activity.mAlertDialog = helper.createSimpleDialogFromRes(activity, R.string.find_user, R.string.search_user_self, R.string.btn_yes);
                        } else {
                            UserInfoActivity.startUserInfoActivity(activity, user.mUK, activity.getIntent().getExtras());
                        }
                    } else {
                        activity.mAlertDialog = helper.createSimpleDialogFromRes(activity, R.string.search_user_fail, R.string.search_user_fail_info, R.string.btn_yes);
                    }
                }
                break;
        	case 2:
            	// Error handling goes in order: network errors handled by the launcher, then
            	// account error codes, then remote exception info. Only unhandled errors reach the
            	// dialogs below.
            	if (!CloudP2pServiceLauncher.handleNetworkError(resultData)) {
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        final int error = resultData.getInt("com.baidu.netdisA.ERROR");
                        final RemoteExceptionInfo info = (RemoteExceptionInfo) resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        if (!(new AccountErrorHandler().handleErrorCode(activity, error) || new AccountErrorHandler().handleRemoteException(activity, info))) {
                            switch (error) {
                            	case -80:
            		                activity.mAlertDialog = helper.createSimpleDialogFromRes(activity, R.string.find_user,
                                    		R.string.search_user_userinfo_not_exist, 2131167343);
                            		break;
                            	default:
            		                activity.mAlertDialog = helper.createSimpleDialogFromRes(activity, R.string.search_user_fail,
                                            R.string.search_user_fail_info, R.string.btn_yes);
                            		break;
                            }
                        }
                    } else {
    	                // A failure without an error code gets the generic failure dialog.
    	                activity.mAlertDialog = helper.createSimpleDialogFromRes(activity, R.string.search_user_fail,
                                R.string.search_user_fail_info, R.string.btn_yes);
                    }
            	}
            	break;
        }
    }

}

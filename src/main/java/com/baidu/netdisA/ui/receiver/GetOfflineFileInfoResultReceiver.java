/*
 * Handles the answer to a rest-task status query: on result code 1 it converts the response into
 * offline resources and updates their stored rows on a background thread, and on any other code it
 * shows an error on the view. The error path shows a timeout message for network errors, lets
 * AccountErrorHandler deal with remote exceptions first, and otherwise shows the numeric error
 * from the bundle.
 */
package com.baidu.netdisA.ui.receiver;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.baidu.netdisA.R;
import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.share.io.model.QueryRestTaskListResponse;
import com.baidu.netdisA.share.resttask.RestTaskLauncher;
import com.baidu.netdisA.share.storage.db.OfflineResourceDao;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.ui.view.IView;

import java.util.ArrayList;

public class GetOfflineFileInfoResultReceiver extends WeakRefResultReceiver<IView> {
    private static final String TAG = GetOfflineFileInfoResultReceiver.class.getSimpleName();

    public GetOfflineFileInfoResultReceiver(IView view) {
        super(view, new Handler());
    }

    @Override
    protected void onResult(@NonNull IView view, int resultCode, Bundle resultData) {
        // A view that is being torn down gets neither a database update nor an error message.
        if (view.isDestroying()) {
            return;
        }
        switch (resultCode) {
            case 1:
                QueryRestTaskListResponse response = RestTaskLauncher.getQueryRestTaskListResponse(resultData);
                // The DAO is built on each call with the current account's bduss.
                String bduss = AccountUtils.getInstance().getBduss();
                OfflineResourceDao dao = new OfflineResourceDao(bduss);
                ArrayList<OfflineResource> offlineResources = OfflineResource.changeQueryRestTaskInfoResponse2OfflineResource(response);
                new StringBuilder("GetOfflineFileInfoResultReceiver::onResult response =").append(response);
                // The database update runs on a new thread, off the handler's thread. An empty or
                // missing list starts no thread.
                if (!CollectionUtils.isCollectionEmpty(offlineResources)) {
                    new Thread(new OfflineFileListSaveTask(this, dao, view, offlineResources)).start();
                }
                break;
            default:
                if (ServiceHelper.hasNetworkError(resultData)) {
                    view.showError(view.getContext().getString(R.string.timeout));
                } else {
                    RemoteExceptionInfo errInfo = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                    // The Activity for the account handler is the view itself, or a support
                    // Fragment's host, or null for any other IView.
                    Activity activity = view instanceof Activity ? (Activity) view
                            : view instanceof Fragment ? ((Fragment)view).getActivity() : null;
                    AccountErrorHandler errHandler = new AccountErrorHandler();
                    // When the handler consumes the exception, showError gets null; otherwise the
                    // int under the ERROR key is shown, which is 0 when the key is absent.
                    if (errHandler.handleRemoteException(activity, errInfo)) {
                        view.showError(null);
                    } else {
                        view.showError(resultData.getInt("com.baidu.netdisA.ERROR"));
                    }
                }
                break;
        }
    }
}

package com.baidu.netdisA.module.sharelink;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import com.baidu.netdisA.R;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;
import com.baidu.netdisA.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisA.ui.account.AccountErrorHandler;
import com.baidu.netdisA.util.ToastHelper;

/**
 * Receives the result of the quota query started in initView and applies it to the fragment.
 */
class MutilShareFileFragment$GetQuotaResultReceiver extends WeakRefResultReceiver<MutilShareFileFragment> {


    public MutilShareFileFragment$GetQuotaResultReceiver(MutilShareFileFragment fragment, Handler handler) {
        super(fragment, handler);
    }
    
    @Override
    protected void onResult(@NonNull MutilShareFileFragment fragmet, int resultCode, Bundle resultData) {
        // The result may arrive after the fragment is detached. In that case nothing is touched.
        if (fragmet.isAdded()) {
            fragmet.mUserQuota.setIsStatusGettingSapce(false);
            switch (resultCode) {
                // Code 1 carries the Quota. Storing it and calling updateRemainSpace redraws the
                // bar with the current selection added to used space.
                case 1: {
                    // 获取到了数据
                    Quota quota = resultData.getParcelable("com.baidu.netdisA.RESULT");
                    
                    fragmet.mUserQuota.setVisibility(View.VISIBLE);
                    
                    fragmet.mQuota = quota;
                    fragmet.updateRemainSpace();
                    
                    break;
                }
                // 没有拿到数据
                case 2: {
                    // Code 2 marks a failure. Network errors show a toast, and any error code or
                    // remote exception info is passed to AccountErrorHandler.
                    fragmet.mUserQuota.setIsStatusGetSpaceFailed(true);
                    
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        fragmet.getContext();
                        ToastHelper.showToast(R.string.service_error_network);
                    }
                    if (resultData.containsKey("com.baidu.netdisA.ERROR")) {
                        int errorCode = resultData.getInt("com.baidu.netdisA.ERROR");
                        new AccountErrorHandler().handleErrorCode(fragmet.getActivity(), errorCode);
                        
                        RemoteExceptionInfo info = resultData.getParcelable("com.baidu.netdisA.ERROR_INFO");
                        new AccountErrorHandler().handleRemoteException(fragmet.getActivity(), info);
                    }
                    break;
                }
            }
        }
        
    }
}

/*
 * Static helpers for service requests: building the target Intent, checking network and
 * credentials before work, and turning failures into RemoteException or ResultReceiver results.
 * Every failure sent to a receiver uses result code 2 and is told apart by bundle keys. One lazily
 * created static network checker is shared by all callers.
 */
package com.baidu.netdisA.base.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.netdisA.BaseApplication;
import com.baidu.netdisA.SchedulerManager;
import com.baidu.netdisA.account.constant.BanCodeUtil;
import com.baidu.netdisA.base.network.NetworkStateChecker;
import com.baidu.netdisA.kernel.net.BaseResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.exception.RemoteExceptionInfo;

public class ServiceHelper {

    /**
     * Built on the first checkNetwork call from an application context and reused for the life of
     * the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static NetworkStateChecker networkChecker;

    @CheckResult
    @NonNull
    public static RemoteException newRemoteException(int errorCode, @Nullable String errorMsg, @Nullable BaseResponse response) {
        if (response != null) {
            int errno = response.errno;
            // The ban check uses the response errno, not errorCode; only a ban code attaches a
            // RemoteExceptionInfo.
            if (BanCodeUtil.isServerBanCode(errno)) {
                return new RemoteException(errorCode, errorMsg, new RemoteExceptionInfo(errno, response.errmsg));
            }
        }
        return new RemoteException(errorCode, errorMsg);
    }

    /**
     * Does nothing without a receiver; the ERROR_NETWORK key is what hasNetworkError looks for.
     */
    public static void sendNetworkError(ResultReceiver resultReceiver) {
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
            resultReceiver.send(2, bundle);
        }
    }

    public static void sendErrorResult(RemoteException e, ResultReceiver resultReceiver) {
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            // Present only when newRemoteException saw a server ban code in the response.
            RemoteExceptionInfo serverBanInfo = e.getErrorInfo();
            if (serverBanInfo != null) {
                bundle.putParcelable("com.baidu.netdisA.ERROR_INFO", serverBanInfo);
            }
            bundle.putInt("com.baidu.netdisA.ERROR", e.getErrorCode());
            resultReceiver.send(2, bundle);
        }
    }

    public static boolean hasNetworkError(Bundle targetBundle) {
        // Tests key presence only, so a bundle holding ERROR_NETWORK set to false still counts as
        // a network error.
        return targetBundle.containsKey("com.baidu.netdisA.ERROR_NETWORK");
    }

    protected static boolean isValid(ServiceParams serviceParams) {
        // A null ServiceParams is rejected before any network check or receiver message.
        return serviceParams != null && validateRequest(serviceParams.getContext(), serviceParams.receiver, serviceParams.bduss, serviceParams.uid);
    }

    protected static Intent buildIntent(Context context, String bduss, String uid, ResultReceiver receiver) {
        // No action is set here; handleIntent reads it from intent.getAction(), so callers supply
        // it. Null values are left out, and a missing BDUSS counts as unchanged there.
        Intent intent = new Intent(context, BaseApplication.getServiceClass());
        if (bduss != null) {
            intent.putExtra("com.baidu.netdisA.extra.BDUSS", bduss);
        }
        if (uid != null) {
            intent.putExtra("com.baidu.netdisA.extra.UID", uid);
        }
        if (receiver != null) {
            intent.putExtra("com.baidu.netdisA.extra.RESULT_RECEIVER", receiver);
        }
        return intent;
    }

    protected static SchedulerManager getSchedulerManager(Context context) {
        return ((BaseApplication) context.getApplicationContext()).getScheduler();
    }

    protected static boolean validateRequest(Context context, ResultReceiver receiver, String bduss, String uid) {
        // Order matters: the network check runs first and is the only step that sends a message,
        // so no network with an empty bduss reports a network error, while a working network with
        // an empty uid returns false and sends nothing.
        return context != null && checkNetwork(context, receiver) &&
                !TextUtils.isEmpty(bduss) &&
                !TextUtils.isEmpty(uid);
    }

    protected static boolean checkNetwork(Context context, ResultReceiver receiver) {
        if (networkChecker == null) {
            if (context != null) {
                networkChecker = new NetworkStateChecker(context.getApplicationContext());
            } else {
                // A null context falls back to the application context; only the first call's
                // context is ever used.
                networkChecker = new NetworkStateChecker(BaseApplication.getAppContext());
            }
        }
        if (!networkChecker.isNetworkAvailable()) {
            if (receiver != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                receiver.send(2, bundle);
            }
            return false;
        } else {
            return true;
        }
    }

}

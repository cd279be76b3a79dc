/*
 * Background job that fetches the account's third info and returns it to a receiver.
 * fetchThirdInfo turns key-store and JSON failures into null, and doRun maps the outcome to result
 * code 1 with the info, code 2 for null, or the shared ServiceHelper error and network replies.
 */
package com.baidu.netdisA.account.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.io.AccountApi;
import com.baidu.netdisA.account.io.model.AccountThirdInfo;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * get third info.
 */
class GetAccountThirdInfoJob extends BaseJob {
    private final Context appContext;
    private final ResultReceiver receiver;
    private final String bduss;
    private final String uid;

    public GetAccountThirdInfoJob(Context context, ResultReceiver resultReceiver, String bduss, String uid) {
        super("GetAccountThirdInfoJob");
        this.appContext = context;
        this.receiver = resultReceiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    /**
     * Uses the bduss and uid it is given rather than the fields; doRun passes the fields. Returns
     * null on each caught exception, while RemoteException and IOException reach the caller.
     */
    AccountThirdInfo fetchThirdInfo(String bduss, String uid) throws RemoteException, IOException {
        AccountThirdInfo thirdInfo = null;
        try {
            thirdInfo = new AccountApi(bduss, uid).getThirdInfo();
        } catch (KeyManagementException ignore) {
        } catch (UnrecoverableKeyException ignore) {
        } catch (NoSuchAlgorithmException ignore) {
        } catch (KeyStoreException ignore) {
        } catch (JSONException ignore) {
        }
        return thirdInfo;
    }

    @Override
    protected void doRun() {
        try {
            AccountThirdInfo thirdInfo = fetchThirdInfo(bduss, uid);
            // Without a receiver the fetched info is simply discarded.
            if (receiver != null) {
                if (thirdInfo != null) {
                    Bundle bundle = new Bundle();
                    // Stored with putParcelable, so AccountThirdInfo has to be Parcelable for this
                    // to compile.
                    bundle.putParcelable("com.baidu.netdisA.RESULT", thirdInfo);
                    receiver.send(1, bundle);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            /**
             * if it's error result from server.
             */
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            /**
             * other network error.
             */
            ServiceHelper.sendNetworkError(receiver);
        }
    }
}

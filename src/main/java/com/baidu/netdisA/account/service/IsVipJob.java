/*
 * Asks the server for the account's membership level on a background job and reports the outcome
 * to an optional ResultReceiver. doRun calls queryVipStatus. queryVipStatus turns key-store,
 * encoding and JSON errors into -1, while RemoteException and IOException reach doRun and become
 * code 2 error bundles. A usable level is stored in AccountUtils and then sent with code 1 under
 * "com.baidu.netdisA.RESULT".
 */
package com.baidu.netdisA.account.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.account.io.AccountApi;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 是否是vip
 */
class IsVipJob extends BaseJob {

    private final Context context;

    private final String accountUid;

    private final String bduss;

    private final ResultReceiver receiver;

    IsVipJob(final Context context, final String uid, final String bduss, final ResultReceiver receiver) {
        super("IsVipJob");
        this.context = context;
        this.accountUid = uid;
        this.bduss = bduss;
        this.receiver = receiver;
    }

    /**
     * Builds a fresh AccountApi for each call. Returns -1 as the failure marker for the locally
     * caught exceptions; doRun treats any -1 as failure, including a -1 returned by
     * queryUserStatus itself.
     */
    private int queryVipStatus() throws RemoteException, IOException {
        int level = -1;
        try {
            final AccountApi mAccountApi = new AccountApi(accountUid, bduss);
            level = mAccountApi.queryUserStatus();
        } catch (KeyManagementException | UnrecoverableKeyException | UnsupportedOperationException
                | NoSuchAlgorithmException | KeyStoreException | UnsupportedEncodingException
                | JSONException e) {
            // level stays -1
        }

        return level;
    }

    @Override
    protected void doRun() {
        int level;
        try {
            level = queryVipStatus();
        } catch (RemoteException e) {
            if (receiver != null) {
                final Bundle bundle = new Bundle();
                // A remote failure passes on the server's error code. A network failure, handled
                // below, sets a boolean flag instead, so the receiver can tell the two apart.
                bundle.putInt("com.baidu.netdisA.ERROR", e.getErrorCode());
                receiver.send(2, bundle);
            }
            return;
        } catch (IOException e) {
            if (receiver != null) {
                final Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisA.ERROR_NETWORK", true);
                receiver.send(2, bundle);
            }
            return;
        }

        if (level != -1) {
            // The level is written to AccountUtils before the receiver hears of success, so a
            // receiver reading AccountUtils already sees it.
            AccountUtils.getInstance().setAccountLevel(level);

            if (receiver != null) {
                final Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisA.RESULT", level);
                receiver.send(1, bundle);
            }
        } else {
            if (receiver != null) {
                // A -1 level still reports code 2, but with no error key at all, unlike the remote
                // and network branches.
                receiver.send(2, Bundle.EMPTY);
            }
        }
    }
}

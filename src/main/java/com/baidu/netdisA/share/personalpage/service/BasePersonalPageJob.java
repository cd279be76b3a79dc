/*
 * Provides the shared run logic for the personal-page jobs. The constructor copies the context,
 * receiver and session values from ServiceParams and creates a fresh PersonalPageSyncApi for each
 * job. doRun checks the session before delegating to the subclass's performRequest. Network
 * failures are turned into error results on the receiver, so subclasses only report their own
 * success or failure codes.
 */
package com.baidu.netdisA.share.personalpage.service;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

/**
 * Common frame for personal-page jobs: checks the session, runs performRequest, and maps exceptions to
 * receiver errors.
 */
abstract class BasePersonalPageJob extends BaseJob {

    protected final Context context;
    protected final PersonalPageSyncApi api;
    protected final String bduss;
    protected final String uid;
    protected final ResultReceiver receiver;

    public BasePersonalPageJob(String name, ServiceParams params) {
        super(name);
        this.context = params.getContext();
        this.receiver = params.receiver;
        // The session bduss, which doRun compares against the current account's bduss.
        this.bduss = params.bduss;
        this.uid = params.uid;
        api = new PersonalPageSyncApi();
    }

    @Override
    protected void doRun() {
        // If the logged-in account no longer has the bduss this job was built with, the job ends
        // without any receiver call; a null bduss skips this check.
        boolean changedUser = bduss != null && !bduss.equals(AccountUtils.getInstance().getBduss());
        if (changedUser) {
            return;
        }

        // Guests are turned away just as silently unless a subclass overrides allowsGuest to
        // return true.
        if (!AccountUtils.getInstance().isLogin() && !allowsGuest()) {
            return;
        }
        try {
            performRequest();
        } catch (RemoteException e) {
            if (receiver != null) {
                ServiceHelper.sendErrorResult(e, receiver);
            }
        } catch (IOException e) {
            if (receiver != null) {
                ServiceHelper.sendNetworkError(receiver);
            }
        }
    }

    protected abstract void performRequest() throws RemoteException, IOException;

    protected boolean allowsGuest() {
        return false;
    }
}

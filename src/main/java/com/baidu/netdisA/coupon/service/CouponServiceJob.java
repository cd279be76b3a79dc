/*
 * Base for coupon jobs. It holds the context, credentials, intent, receiver and notifiable, and
 * wraps the subclass's doRequest with an account check and error reporting. doRun skips the
 * request when the stored uid value differs from the current account's bduss or when no user is
 * logged in. It maps RemoteException and IOException to error results on the receiver.
 */
package com.baidu.netdisA.coupon.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.INotifiable;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

abstract class CouponServiceJob extends BaseJob {

    protected final Context context;
    protected final String uid;
    protected final String bduss;
    protected final Intent intent;
    protected final ResultReceiver receiver;
    protected final INotifiable notifiable;
    
    public CouponServiceJob(String name, Context context, String uid, String bduss, Intent intent, ResultReceiver receiver, INotifiable notifiable) {
        super(name);
        this.context = context;
        this.uid = uid;
        this.bduss = bduss;
        this.intent = intent;
        this.receiver = receiver;
        this.notifiable = notifiable;
    }
    
    @Override
    protected void doRun() {
        // A null uid skips the comparison and counts as not switched.
        boolean switchUser = uid!=null && !uid.equals(AccountUtils.getInstance().getBduss());
        if (switchUser || !AccountUtils.getInstance().isLogin()) {
            return;
        }
        // Other exceptions are not caught here, and with a null receiver, failures are silent.
        try {
            doRequest();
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
    
    protected abstract void doRequest() throws RemoteException, IOException;
}

/*
 * Base for the cloud album jobs: doRun gates doWork behind an account check and turns its
 * exceptions into receiver results, while subclasses supply doWork and may override
 * skipAccountCheck.
 */
package com.baidu.netdisA.cloudimage.service;

import android.content.Context;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;

abstract class CloudImageJob extends BaseJob {
    // 云相册服务
    protected CloudImageService service;
    protected final Context context;
    protected final ResultReceiver receiver;
    protected final String uid;
    protected final String uname;

    public CloudImageJob(String name, ServiceParams params) {
    	super(name);
        context = params.getContext();
        receiver = params.receiver;
        // uid takes params.bduss and uname takes params.uid; doRun compares uid with the account's
        // bduss, and subclasses pass the pair in this order to CloudImageService.
        uid = params.bduss;
        uname = params.uid;
        service = new CloudImageService();
    }
    
	@Override
	protected void doRun() {
		// 校验账号信息
		// 如果账号不一致或者账号数据未获取下来则不允许运行服务，退出
		if ((!TextUtils.isEmpty(uid) && uid.equals(AccountUtils.getInstance()
				.getBduss())) || skipAccountCheck()) {
			// Reached only when uid is non-empty and matches the current bduss, or the check is
			// skipped; otherwise the job ends without telling the receiver anything.
			try {
				doWork();
			} catch (RemoteException excetion) {
				// RemoteException becomes an error result and IOException a network error, each
				// sent only when a receiver was given.
				if (receiver != null) {
					ServiceHelper.sendErrorResult(excetion, receiver);
				}

			} catch (IOException io) {
				if (receiver != null) {
					ServiceHelper.sendNetworkError(receiver);
				}
			}
		}
	}
    protected boolean skipAccountCheck() {
        return false;
    }
    protected abstract void doWork() throws RemoteException, IOException;
}

/*
 * Fetches the safe-box user info from the server and stores it locally. doRun calls querySafeBox;
 * network and server errors are reported and end the task, a null result sends code 2, and a
 * non-null result is saved through SafeBoxFileDao and followed by resetLoaded on a new
 * SafeBoxManager before code 1 is sent.
 */
package com.baidu.netdisA.safebox.network.job;

import android.os.Bundle;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.base.service.ServiceParams;
import com.baidu.netdisA.base.service.ServiceTask;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.network.SafeBoxApi;
import com.baidu.netdisA.safebox.network.mode.UserInfoSafeBox;
import com.baidu.netdisA.safebox.storage.SafeBoxFileDao;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class QuerySafeBoxJob extends ServiceTask {
    public QuerySafeBoxJob(ServiceParams serviceParams) {
        super("QuerySafeBoxJob", serviceParams);
    }

    @Override
    protected void doRun() throws JSONException {
        UserInfoSafeBox userInfo = null;
        try {
            userInfo = querySafeBox();
        } catch (IOException e) {
            e.getMessage();
            ServiceHelper.sendNetworkError(receiver);
            return;
        } catch (RemoteException e) {
            e.getMessage();
            ServiceHelper.sendErrorResult(e, receiver);
            return;
        }

        // Saving happens before the receiver is told, so a code 1 handler can already read the
        // stored info.
        if (userInfo != null) {
            // 保存用户信息
            SafeBoxFileDao dao = new SafeBoxFileDao(bduss);
            dao.saveUserInfo(context, userInfo);
            SafeBoxManager safeBoxManager = new SafeBoxManager();
            // resetLoaded runs only after the save call, and not at all when the query returned
            // null.
            safeBoxManager.resetLoaded();
        }

        if (receiver != null) {
            if (userInfo == null) {
                receiver.send(2, Bundle.EMPTY);
            } else {
                receiver.send(1, Bundle.EMPTY);
            }
        }
    }

    /**
     * Returns null instead of throwing when SafeBoxApi cannot be built or the reply is not valid
     * JSON; only IOException and the kernel RemoteException propagate.
     */
    private UserInfoSafeBox querySafeBox() throws IOException, RemoteException {
        try {
            SafeBoxApi boxApi = new SafeBoxApi(bduss, uid);
            return boxApi.queryUserInfo();
        } catch (JSONException e) {
            e.getMessage();
        } catch (KeyManagementException e) {
            e.getMessage();
        } catch (UnrecoverableKeyException e) {
            e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (KeyStoreException e) {
            e.getMessage();
        }
        return null;
    }
}

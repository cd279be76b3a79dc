/*
 * Marks one-to-one messages as read on the server up to a ctime and remembers the highest ctime it
 * marked, so repeated runs don't resend. doRun picks the ctime and compares it with
 * mark_read_msg_ctime in PersonalConfigStore. It then calls setAllPeopleMsgRead, which passes the
 * ctime to CloudP2pApi.setRead with fromUk 0. The stored value moves forward only after a true
 * reply.
 */
package com.baidu.netdisA.cloudp2p.service;

import com.baidu.netdisA.base.service.ServiceHelper;
import android.content.Context;

import com.baidu.netdisA.cloudp2p.network.api.CloudP2pApi;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

class SetAllPeopleMsgReadJob extends CloudP2PSyncJob {
    /**
     * A negative value given to the constructor means doRun looks up the ctime with queryLastCtime
     * instead.
     */
    private long markReadCtime;
    public SetAllPeopleMsgReadJob(Context context, String bduss, String stoken, long ctime) {
        super("SetAllPeopleMsgReadJob", context, null, null, bduss, stoken);
        markReadCtime = ctime;
    }

    boolean setAllPeopleMsgRead(String bduss, String stoken, long ctime, long fromUk) throws RemoteException, IOException {
        try {
            CloudP2pApi api = new CloudP2pApi(bduss, stoken);
            return api.setRead(ctime,fromUk);
        } catch (KeyManagementException | NoSuchAlgorithmException
                | KeyStoreException | UnrecoverableKeyException | JSONException e) {
        }
        return false;
    }

    @Override
    protected void doRun() {
        super.doRun();
        if(markReadCtime < 0) {
            markReadCtime =  queryLastCtime(userId, 0);
        }
        long lastMarkReadCtime =  PersonalConfigStore.getInstance().getLong("mark_read_msg_ctime", 0);
        // Example: with 500 stored, a markReadCtime of 500 returns at once and 600 goes on to the
        // server. With nothing stored the baseline is 0, so a ctime of 0 is never sent.
        if(markReadCtime <=  lastMarkReadCtime){
            return;
        }
        try {
            if(setAllPeopleMsgRead(userId, accessToken, markReadCtime, 0)){
                // commit persists the new baseline; a false reply or an exception leaves the old
                // one, so the next run tries again.
                PersonalConfigStore.getInstance().putLong("mark_read_msg_ctime", markReadCtime);
                PersonalConfigStore.getInstance().commit();
            }

        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }

    }
}

/*
 * Asks the server for the offline download privilege unless the stored flag shows it was already
 * granted, then sends 1 or 2 to the receiver. Error code 36023 is handled like success: the same
 * IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS flag is stored and committed.
 * RestTaskLauncher.presentOfflinePrivilege reads that flag before it starts the service at all.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.storage.config.PersonalConfigStore;
import com.baidu.netdisA.share.io.RestTaskClient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * Asks the server once for the offline download privilege. On success it stores a flag in
 * PersonalConfigStore, so later requests answer 1 without any network call.
 */
class PresentOfflinePrivilegeJob extends BaseJob {

    private final Context context;
    private final Intent intent;
    private final ResultReceiver receiver;
    private final String bduss;
    private final String uid;

    public PresentOfflinePrivilegeJob(Context context, Intent intent, ResultReceiver receiver, String bduss, String uid) {
        super("PresentOfflineDownloadPrivilegeJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    /**
     * Returns true when checkOfflinePermanent finishes without throwing. Key store, JSON and
     * UnsupportedOperationException failures become false, while IOException and RemoteException
     * go on to doRun.
     */
    private boolean tryPresent() throws IOException , RemoteException {
        try {
            RestTaskClient client = new RestTaskClient(bduss, uid);
            client.checkOfflinePermanent();
            return true;
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (UnsupportedOperationException e){
        }catch (JSONException e) {
        }
        return false;
    }

    @Override
    protected void doRun() {
        // Checking here as well means a job queued while another was still running answers 1
        // without a request once the other has stored the flag.
        boolean isPresent = PersonalConfigStore.getInstance().getBoolean("IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS");
        if(isPresent){
            if(receiver != null) {
                receiver.send(1, Bundle.EMPTY);
            }
            return ;
        }
        
        try {
                
            boolean isSuccess = tryPresent();
            if(isSuccess){
                PersonalConfigStore.getInstance().putBoolean("IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS", true);
                PersonalConfigStore.getInstance().commit();
                if(receiver != null){
                    receiver.send(1, Bundle.EMPTY);
                }
            }else{
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            // 36023错误码当做成功来处理
            if(36023 == e.getErrorCode() ){
                // The flag is stored just as on success, so later calls skip the request. Any
                // other remote error code goes to sendErrorResult below.
                PersonalConfigStore.getInstance().putBoolean("IS_PRESENT_OFFLINE_DOWNLOAD_PRIVILEGE_SUCCESS", true);
                PersonalConfigStore.getInstance().commit();
                if(receiver != null){
                    receiver.send(1, Bundle.EMPTY);
                }
                return ;
            }
            ServiceHelper.sendErrorResult(e, receiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(receiver);
        }
    }

}

/*
 * Background job that fetches one app's detail from the server, writes it into the local content
 * provider and reports the outcome to the optional ResultReceiver. doRun reads the app id from the
 * intent, insertAppDetail performs the request and a one-operation applyBatch, and doRun maps its
 * boolean to result code 1 (stored) or 2 (nothing stored). The name passed to the base is the
 * class's simple name, which the scheduler uses when removing pending detail jobs before queueing
 * a new one.
 */
package com.baidu.netdisA.strengthenapp.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.strengthenapp.io.StrengthenAppApi;
import com.baidu.netdisA.strengthenapp.storage.StrengthenAppContract;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Description：获取应用详细信息
 */
class GetStrengthenAppDetailJob extends BaseJob {
    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;
    private final String bduss;
    private final String uid;

    public GetStrengthenAppDetailJob(Context context, Intent intent, ResultReceiver resultReceiver,
                                     String bduss, String uid) {
        super(GetStrengthenAppDetailJob.class.getSimpleName());
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.bduss = bduss;
        this.uid = uid;
    }

    /**
     * A missing EXTRA_ID yields id 0, which is still sent to the server. The kernel
     * RemoteException and IOException escape insertAppDetail and become an error or network-error
     * result here instead of code 2.
     */
    @Override
    protected void doRun() {
        int id = intent.getIntExtra("com.baidu.netdisA.EXTRA_ID", 0);
        try {
            boolean updateOkay = insertAppDetail(id,1, bduss, uid);

            if (resultReceiver != null) {
                if (updateOkay) {
                    resultReceiver.send(1, Bundle.EMPTY);
                } else {
                    resultReceiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, resultReceiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(resultReceiver);
        }
    }

    /**
     * Returns true only when the server produced an operation and applyBatch accepted it; a null
     * operation, key or keystore errors, JSON errors and provider failures all leave the result
     * false.
     */
    boolean insertAppDetail(int id, int type, String bduss, String uid) throws RemoteException, IOException {
        boolean result = false;
        try {
            StrengthenAppApi strengthenAppApi = new StrengthenAppApi(bduss, uid);
            ContentProviderOperation operation = strengthenAppApi.getAppDetailOperation(id,type);
            if(operation != null){
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
                operations.add(operation);
                // applyBatch takes a list, so the single operation is wrapped in one before being
                // applied to the module's contract authority.
                context.getContentResolver().applyBatch(StrengthenAppContract.authority, operations);
                result = true;
            }
        } catch (KeyManagementException e) {
            e.getMessage();
        } catch (UnrecoverableKeyException e) {
            e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        } catch (KeyStoreException e) {
            e.getMessage();
        } catch (JSONException e) {
            e.getMessage();
        } catch (android.os.RemoteException e) {
            e.getMessage();
        } catch (OperationApplicationException e) {
            e.getMessage();
        }
        return result;
    }
}

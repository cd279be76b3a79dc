/*
 * Lists one folder inside a share, identified by the share owner, share id and file share id from
 * the intent, and returns its entries to the receiver. requestShareFiles calls listShareFolder and
 * replaces a null listing with an empty list. It returns null only when a key or JSON exception
 * was caught. doRun sends code 1 with the list, code 2 for null, and routes remote and IO errors
 * through ServiceHelper.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.share.io.ShareClient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取某个下的Share的文件列表
 *
 */
class GetShareListByRootPathAndFileShareIdJob extends BaseJob {

    /**
     * userKey and privateKey build the ShareClient; the share key used for the request comes from
     * the intent instead.
     */
    private final String userKey;
    private final String privateKey;
    private final Intent intent;
    private final ResultReceiver resultReceiver;
    private final Context context;

    public GetShareListByRootPathAndFileShareIdJob(Context context, Intent intent, ResultReceiver resultReceiver,
            String userKey, String privateKey) {
        super(GetShareListByRootPathAndFileShareIdJob.class.getSimpleName());
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.userKey = userKey;
        this.privateKey = privateKey;
    }

    /**
     * The parameter privateKey is the share key from the intent, while the client is built with
     * the field this.privateKey. RemoteException and IOException reach doRun; the other caught
     * exceptions leave filesList null.
     */
    private ArrayList<CloudFile> requestShareFiles(String uk, String shareId, String fileShareId, String privateKey) throws RemoteException , IOException {
        ArrayList<CloudFile> filesList = null;
        try {
            List<CloudFile> cloudFileList = new ShareClient(this.userKey, this.privateKey).listShareFolder(uk,
                    shareId, fileShareId, privateKey);
            // A null listing becomes an empty list, so an empty folder is reported as code 1 with
            // no files rather than as code 2.
            if (cloudFileList == null) {
                cloudFileList = new ArrayList<CloudFile>();
            }
            // The cast holds for the empty list made above; for a returned listing it relies on
            // ShareClient producing an ArrayList.
            filesList = (ArrayList<CloudFile>) cloudFileList;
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
        }
        return filesList;
    }

    @Override
    protected void doRun() {
        String uk = intent.getStringExtra("com.baidu.netdisA.EXTRA_UK");
        String shareId = intent.getStringExtra("com.baidu.netdisA.EXTRA_SHARE_ID");
        String fileShareId = intent.getStringExtra("com.baidu.netdisA.EXTRA_FILE_SHARE_ID");
        String privateKey = intent.getStringExtra("com.baidu.netdisA.EXTRA_PRIVAETE_KEY");
        try {
            ArrayList<CloudFile> filesList = requestShareFiles(uk, shareId, fileShareId, privateKey);
            // Without a receiver, the listing is fetched and then dropped.
            if (resultReceiver != null) {
                if (filesList != null) {
                    Bundle resultData = new Bundle();
                    // Callers read the files under this key, not under a generic result key.
                    resultData.putParcelableArrayList("com.baidu.netdisA.EXTRA_GET_SHARE_FILE_LIST_BY_ROOT", filesList);
                    resultReceiver.send(1, resultData);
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
}

/*
 * Fetches a share's file list, either page by page from a directory or in one request from the
 * share root. It merges the results and sorts them with ShareListComparator. A non-empty directory
 * extra enables paging from page 1. A remote error with code 2 switches to the root listing once
 * and stops. A null result from either request aborts with code 2; otherwise code 1 carries the
 * sorted list.
 */
package com.baidu.netdisA.share.resttask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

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
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

class GetShareListJob extends BaseJob {
    /**
     * A page holding exactly this many entries is taken to mean more may follow. For example,
     * pages of 100, 100 and 37 give 237 files in three requests. A final page of exactly 100 costs
     * one more request.
     */
    private static final int PAGE_SIZE = 100;
    private final String userKey;
    private final String privateKey;
    private final Intent intent;
    private final ResultReceiver resultReceiver;
    private final Context context;

    public GetShareListJob(Context context, Intent intent, ResultReceiver resultReceiver, String userKey, String privateKey) {
        super(GetShareListJob.class.getSimpleName());
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.userKey = userKey;
        this.privateKey = privateKey;
    }

    /**
     * The client is built with ownerUid, which doRun fills with userKey, and the field privateKey.
     * Unlike requestFiles, a null listing is not replaced with an empty list, so doRun reports it
     * as code 2. Key or JSON exceptions also give null.
     */
    private ArrayList<CloudFile> requestPagedFiles(String path, int page, String uk, String shareId, String ownerUid, String privateKey) throws RemoteException , IOException {
        ArrayList<CloudFile> filesList = null;
        try {
            List<CloudFile> cloudFiles = new ShareClient(ownerUid, this.privateKey).
                    listShareDir(path, page, uk, shareId, privateKey);
            filesList = (ArrayList<CloudFile>) cloudFiles;
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (JSONException e) {
        }
        return filesList;
    }

    /**
     * Root listing: a null result becomes an empty list, so an empty share root still counts as
     * success.
     */
    private ArrayList<CloudFile> requestFiles(String uk, String shareId, String privateKey) throws RemoteException , IOException {
        ArrayList<CloudFile> filesList = null;
        try {
            List<CloudFile> cloudFileList = new ShareClient(this.userKey, this.privateKey).
                    listShareRoot(uk, shareId, privateKey);
            if (cloudFileList == null) {
                cloudFileList = new ArrayList<CloudFile>();
            }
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
        String path = intent.getStringExtra("com.baidu.netdisA.EXTRA_DIRECTORY");
        String uk = intent.getStringExtra("com.baidu.netdisA.EXTRA_UK");
        // Only non-empty values are trimmed, so null stays null. The directory path itself is not
        // trimmed.
        if (!TextUtils.isEmpty(uk)) {
            uk = uk.trim();
        }
        String shareId = intent.getStringExtra("com.baidu.netdisA.EXTRA_SHARE_ID");
        if (!TextUtils.isEmpty(shareId)) {
            shareId = shareId.trim();
        }
        String privateKey = intent.getStringExtra("com.baidu.netdisA.EXTRA_PRIVAETE_KEY");
        if (!TextUtils.isEmpty(privateKey)) {
            privateKey = privateKey.trim();
        }
        // Defaults to 1, so paging continues unless the caller passes 0, in which case only the
        // first page is fetched.
        int isPreview = intent.getIntExtra("com.baidu.netdisA.EXTRA_IS_PREVIEW", 1);
        boolean canPage;
        int page = 1;
        ArrayList<CloudFile> files = new ArrayList<>();
        ArrayList<CloudFile> tempFiles;
        try {
            // Decided once from the path; afterwards only the code 2 fallback clears it.
            canPage = !TextUtils.isEmpty(path);
            do {
                if (canPage) {
                    try {
                        // The post-increment sends page 1 first, then 2, and so on.
                        tempFiles = requestPagedFiles(path, page++, uk, shareId, userKey, privateKey);
                    } catch (RemoteException e) {
                        // Error code 2 from a paged request falls back to the root listing. That
                        // result is appended like a page, and paging stops after it.
                        if (e.getErrorCode() == 2) {
                            tempFiles = requestFiles(uk, shareId, privateKey);
                            canPage = false;
                        } else {
                            // Other remote errors are reported here and end the job. An
                            // IOException from a paged request still reaches the outer catch.
                            ServiceHelper.sendErrorResult(e, resultReceiver);
                            return;
                        }
                    }
                } else {
                    // Without paging, the loop condition fails after this single request.
                    tempFiles = requestFiles(uk, shareId, privateKey);
                }
                // A null from either request discards any pages already gathered and sends code 2.
                if (tempFiles == null) {
                    if (resultReceiver != null) {
                        resultReceiver.send(2, Bundle.EMPTY);
                    }
                    return;
                }
                // Pages accumulate in request order; ordering across pages comes only from the
                // sort below.
                files.addAll(tempFiles);
            } while (isPreview != 0 && tempFiles.size() == PAGE_SIZE && canPage);
            Collections.sort(files, new ShareListComparator(this));

            if (resultReceiver != null) {
                Bundle resultData = new Bundle();
                resultData.putParcelableArrayList("com.baidu.netdisA.RESULT", files);
                resultReceiver.send(1, resultData);
            }
        } catch (RemoteException e) {
            ServiceHelper.sendErrorResult(e, resultReceiver);
        } catch (IOException e) {
            ServiceHelper.sendNetworkError(resultReceiver);
        }

    }
}

/*
 * Fetches download links for a list of cloud file ids for one session and delivers them to that
 * session's callback. doRun calls CloudFileApi only when the supplied user id matches the value
 * from getBduss. It builds one FileInfo per returned file meta and turns any failure into a
 * negative error code. The callback then gets either the file list or, when that list is empty,
 * the error code.
 */
package com.baidu.netdisA.open.service.callback;

import android.text.TextUtils;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.open.FileInfo;
import com.baidu.netdisA.open.ICallback;
import com.baidu.netdisA.open.service.OpenService;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

public class GetDownloadLinkJob extends AbstractOpenJob {
    private final Session session;
    private final ArrayList<String> fileIds;
    private final String userId;
    private final String sessionKey;

    public GetDownloadLinkJob(OpenService service, Session session
            , ArrayList<String> fileIds, String userId, String sessionKey) {
        super("GetDLinkJob", service);
        this.session = session;
        this.fileIds = fileIds;
        this.userId = userId;
        this.sessionKey = sessionKey;
    }

    @Override
    protected void doRun() {
        // This default is also reported when the request succeeds but returns no file metas,
        // because the list stays empty.
        int errorNo = -5;
        ArrayList<FileInfo> files = new ArrayList<FileInfo>();
        String localUid = AccountUtils.getInstance().getBduss();
        // Both values must be non-empty and equal; otherwise no request is made and -3 is
        // reported.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(localUid) && userId.equals(localUid)) {
            try {
                CloudFileApi api = new CloudFileApi(userId, sessionKey);
                GetMetaResponse response = api.getFileMetasForThirdParty(fileIds);
                new StringBuilder("response:").append(response);
                for (CloudFile meta : response.info) {
                    FileInfo info = new FileInfo();
                    info.serverPath = meta.path;
                    // Tags each link with the caller's app id when callback params exist; for
                    // example, link X with app id 42 becomes X&open_app_id=42.
                    info.dlink = meta.dlink + (session.callbackParams == null ?
                        "" : ("&open_app_id=" + session.callbackParams.appId));
                    new StringBuilder("info.dlink:").append(info.dlink);
                    files.add(info);
                }
            } catch (KeyManagementException e) {
                errorNo = -5;
            } catch (UnrecoverableKeyException e) {
                errorNo = -5;
            } catch (NoSuchAlgorithmException e) {
                errorNo = -5;
            } catch (KeyStoreException e) {
                errorNo = -5;
            } catch (IOException e) {
                errorNo = -2;
            } catch (RemoteException e) {
                errorNo = 5002 == e.getErrorCode() ? -3 : -5;
            } catch (JSONException e) {
                errorNo = -5;
            } catch (Exception e) {
                errorNo = -5;
            }
        } else {
            errorNo = -3;
        }
        // Without a registered callback for these params, the result is not delivered.
        final ICallback callback = openService.getCallback(session.callbackParams);
        if (null != callback) {
            // The inner catch takes the binder call's android.os.RemoteException and the outer
            // catch takes any other exception; in either case nothing further is reported.
            try {
                try {
                    // Files collected before an exception are still delivered through
                    // onFilesReady, and errorNo is then not reported.
                    if (files.isEmpty()) {
                        callback.onFileError(session.sessionId, errorNo);
                    } else {
                        callback.onFilesReady(
                            session.sessionId,
                            "com.baidu.netdisA.action.GET_DLINK",
                            files);
                    }
                } catch (android.os.RemoteException e) {
                }
            } catch (Exception e) {
            }
        }
    }
}

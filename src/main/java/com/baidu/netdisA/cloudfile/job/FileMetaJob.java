/*
 * Base for jobs that fetch file metadata from the server with the userId and token they were built
 * with. fetchMeta sends its list to the path-based lookup and fetchMetaDetail to
 * getFileMetasByFsids, both with the same false flag.
 */
package com.baidu.netdisA.cloudfile.job;

import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import org.json.JSONException;

public abstract class FileMetaJob extends BaseJob {

    protected final String userId;
    protected final String token;

    public FileMetaJob(String name, String userId, String token) {
        super(name);
        this.userId = userId;
        this.token = token;
    }

    /**
     * Returns null when the client can't be created or the JSON can't be parsed. Remote and I/O
     * errors are thrown to the caller, so callers must handle both a null result and these
     * exceptions.
     */
    protected GetMetaResponse fetchMeta(List<String> paths) throws RemoteException, IOException {
        GetMetaResponse response = null;
        try {
            final CloudFileApi cloudFileApi = new CloudFileApi(userId, token);
            response = cloudFileApi.getFileMetas(paths, false);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            response = null;
        }

        return response;
    }

    /**
     * Handles errors the same way as fetchMeta, but the list goes to the fsid-based lookup, so its
     * entries are fsids despite the parameter name.
     */
    protected GetMetaResponse fetchMetaDetail(List<String> paths) throws RemoteException, IOException {
        GetMetaResponse response = null;
        try {
            final CloudFileApi cloudFileApi = new CloudFileApi(userId, token);
            response = cloudFileApi.getFileMetasByFsids(paths, false);
        } catch (KeyManagementException | UnrecoverableKeyException | NoSuchAlgorithmException
                | KeyStoreException | JSONException e) {
            response = null;
        }

        return response;
    }

}

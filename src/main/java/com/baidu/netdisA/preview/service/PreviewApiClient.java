/*
 * Synchronous wrapper over UnzipApi used by the preview jobs. Each method builds a new UnzipApi
 * from the bduss and uid it is given, makes one call and returns the response, so no client state
 * survives between requests. Key-store, algorithm and JSON exceptions are caught and turn into a
 * null return; all but querySInfo also catch encoding and unsupported-operation exceptions.
 * RemoteException and IOException propagate. Callers such as GetSInfoJob therefore treat null as a
 * failed request and route the two checked exceptions to their own error replies.
 */
package com.baidu.netdisA.preview.service;

import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.preview.io.UnzipApi;
import com.baidu.netdisA.preview.io.model.QuerySInfoResponse;
import com.baidu.netdisA.preview.io.model.UnzipCopyTaskResponse;
import com.baidu.netdisA.preview.io.model.UnzipFileCopyResponse;
import com.baidu.netdisA.preview.io.model.UnzipFileListResponse;
import com.baidu.netdisA.preview.io.model.UnzipListTaskResponse;
import com.baidu.netdisA.preview.io.model.UnzipResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

class PreviewApiClient {
    /**
     * The five caught types yield null. UnsupportedEncodingException, a subclass of IOException,
     * is not caught here, so GetSInfoJob reports it as a network error;
     * UnsupportedOperationException also passes through.
     */
    QuerySInfoResponse querySInfo(String bduss, String uid, String path,
            int type) throws RemoteException, IOException {
        try {
            UnzipApi api = new UnzipApi(bduss, uid);
            return api.querySInfo(path, type);
        }  catch (KeyManagementException e) {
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
        return null;
    }

    /**
     * Returns null on any caught exception, including the unchecked UnsupportedOperationException,
     * so a null result carries no cause. Like querySInfo, RemoteException and IOException reach
     * the caller.
     */
    public UnzipFileCopyResponse copyZipFile(String bduss, String uid, String srcPath,
            ArrayList<String> filePaths, String dstPath, String product, String fsid,
            long primaryId, long uk, String unzipExtra, String unzipPassword) throws RemoteException,
            IOException {
        UnzipFileCopyResponse response = null;
        try {
            UnzipApi api = new UnzipApi(bduss, uid);
            // Arguments after bduss and uid are forwarded in the same order, so any change in
            // UnzipApi.copyZipFile's parameter order must be matched here.
            response = api.copyZipFile(srcPath, filePaths, dstPath, product, fsid, primaryId, uk, unzipExtra, unzipPassword);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (UnsupportedOperationException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (JSONException e) {
        }
        
        return response;
    }

 
    public UnzipFileListResponse listZipFile(String bduss, String uid, String srcPath,
            String topPath, int start, int limit, String product, String fsid, long primaryId,
            long uk, String unzipExtra, String unzipPassword) throws RemoteException,
            IOException {
        // Starts null, so any caught exception returns null. UnsupportedEncodingException is an
        // IOException, yet it is caught here, so it never reaches the caller as a network error.
        UnzipFileListResponse response = null;
        try {
            UnzipApi api = new UnzipApi(bduss, uid);
            response = api.listZipFile(srcPath,topPath,start,limit, product, fsid,primaryId, uk, unzipExtra, unzipPassword);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (UnsupportedOperationException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (JSONException e) {
        }
        
        return response;
    }


    /**
     * One UnzipApi call for taskId; null is returned when one of the caught exceptions occurs.
     */
    public UnzipListTaskResponse queryListTask(String bduss, String uid, String taskId) throws RemoteException,
            IOException {
        UnzipListTaskResponse response = null;
        try {
            UnzipApi api = new UnzipApi(bduss, uid);
            response = api.queryListTask(taskId);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (UnsupportedOperationException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (JSONException e) {
        }
        
        return response;
    }

    /**
     * isOverwrite, start and limit are passed straight through with no range check here.
     */
    UnzipResponse unzip(String bduss, String uid, String srcPath, String dstPath,
            int start, int limit, int isOverwrite, String unzipExtra, String unzipPassword) throws RemoteException,
            IOException {
        UnzipResponse response = null;
        try {
            UnzipApi api = new UnzipApi(bduss, uid);
            response = api.unzip(srcPath, dstPath, start, limit,isOverwrite, unzipExtra, unzipPassword);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (UnsupportedOperationException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (JSONException e) {
        }
        
        return response;
    }

  
    /**
     * Each poll by taskId builds a fresh UnzipApi, since nothing is kept between calls.
     */
    public UnzipCopyTaskResponse queryCopyTask(String bduss, String uid, String taskId) throws RemoteException,
            IOException {
        UnzipCopyTaskResponse response = null;
        try {
            UnzipApi api = new UnzipApi(bduss, uid);
            response = api.queryCopyTask(taskId);
        } catch (KeyManagementException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (UnsupportedOperationException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyStoreException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (JSONException e) {
        }
        return response;
    }
}

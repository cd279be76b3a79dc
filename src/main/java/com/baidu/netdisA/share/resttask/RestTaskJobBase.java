/*
 * A base for rest task jobs that need progress and file metadata. It wraps the progress query and
 * the cloud file meta lookup with key, algorithm and JSON error handling. It links progress
 * entries to cloud files by save path. collectSavePaths builds the list of paths to look up.
 * matchFsid copies a file's id onto a progress entry whose path, built the same way, equals the
 * file's path. BT tasks use the path from spliceBTServerUrl; other tasks use the save path as is.
 */
package com.baidu.netdisA.share.resttask;

import com.baidu.netdisA.kernel.net.exception.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisA.cloudfile.io.CloudFileApi;
import com.baidu.netdisA.cloudfile.io.model.CloudFile;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.kernel.job.BaseJob;
import com.baidu.netdisA.share.io.RestTaskClient;
import com.baidu.netdisA.share.io.model.OfflineResource;
import com.baidu.netdisA.share.io.model.QueryRestTaskProgressResponse;
import com.baidu.netdisA.share.io.model.RestTaskProgressInfo;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public abstract class RestTaskJobBase extends BaseJob {
    public RestTaskJobBase(String jobName) {
        super(jobName);
    }

    public QueryRestTaskProgressResponse queryRestTaskProgress(String bduss, String uid, List<String> taskIds) throws IOException , RemoteException {
        try {
            // A null reply becomes an empty response, leaving null for the key, algorithm and JSON
            // failures caught below. Remote and I/O errors propagate to the caller.
            QueryRestTaskProgressResponse result = new RestTaskClient(bduss, uid).queryTaskProgress(taskIds);
            if (result == null) {
                return new QueryRestTaskProgressResponse();
            }
            return result;
        } catch (KeyManagementException e) {
            e.getMessage();
            return null;
        } catch (UnrecoverableKeyException e) {
            e.getMessage();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
            return null;
        } catch (KeyStoreException e) {
            e.getMessage();
            return null;
        } catch (JSONException e) {
            e.getMessage();
            return null;
        }
    }

    public GetMetaResponse getMeta(List<String> pathList, String bduss, String uid) throws IOException , RemoteException {
        try {
            // Unlike the progress query, a null from getFileMetas is returned unchanged. So null
            // here means either that or one of the caught failures.
            return new CloudFileApi(bduss, uid).getFileMetas(pathList, false);
        } catch (KeyManagementException e) {
            return null;
        } catch (UnrecoverableKeyException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (KeyStoreException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    public void collectSavePaths(ArrayList<String> savePaths, RestTaskProgressInfo restTaskResult) {
        // Entries with an empty save path add nothing. A BT task contributes the spliced path
        // built from its save path, task name and file list, which is the same path matchFsid
        // compares against.
        if (!TextUtils.isEmpty(restTaskResult.savePath)) {
            if (OfflineResource.isBTTask(restTaskResult.savePath)) {
                savePaths.add(OfflineResource.spliceBTServerUrl(restTaskResult.savePath, restTaskResult.taskName, restTaskResult.fileList));
                return;
            } else {
                savePaths.add(restTaskResult.savePath);
                return;
            }
        }
        if (TextUtils.isEmpty(restTaskResult.savePath)) {
            new StringBuilder("savepath is null sourceurl=").append(restTaskResult.sourceUrl);
        }
    }

    /**
     * Sets fsid only on an exact path match and leaves it unchanged otherwise. A BT entry matches
     * when its spliced path is non-empty and equals the file's path; any other entry matches on a
     * non-empty save path. Each call checks one entry against one file.
     */
    public void matchFsid(RestTaskProgressInfo restTaskResult, CloudFile cloudFile) {
        if (OfflineResource.isBTTask(restTaskResult.savePath)) {
            String spliceUrl = OfflineResource.spliceBTServerUrl(restTaskResult.savePath, restTaskResult.taskName, restTaskResult.fileList);
            if (!TextUtils.isEmpty(spliceUrl) && spliceUrl.equals(cloudFile.path)) {
                restTaskResult.fsid = cloudFile.id;
            }
        } else if (!TextUtils.isEmpty(restTaskResult.savePath) && restTaskResult.savePath.equals(cloudFile.path)) {
            restTaskResult.fsid = cloudFile.id;
        }
    }
}

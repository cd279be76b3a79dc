/*
 * Exposes the server's archive-preview calls as blocking methods: each one builds a URL and a
 * parameter set, sends it through a new RequestExecutor using the request builders inherited from
 * BdussApi, and casts the parsed result to its response model. Each call is paired with one parser
 * from the parser package, and that parser turns a nonzero server error code into a
 * RemoteException, so server errors reach callers as exceptions rather than as fields. The methods
 * share no state beyond the credentials handed to the superclass. The two taskquery methods look
 * up a task by its id.
 */
package com.baidu.netdisA.preview.io;

import android.text.TextUtils;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.preview.io.parser.QuerySInfoParser;
import com.baidu.netdisA.preview.io.parser.UnzipFileCopyParser;
import com.baidu.netdisA.preview.io.parser.UnzipCopyTaskParser;
import com.baidu.netdisA.preview.io.parser.UnzipFileListParser;
import com.baidu.netdisA.preview.io.parser.UnzipListTaskParser;
import com.baidu.netdisA.preview.io.parser.UnzipParser;
import com.baidu.netdisA.preview.io.model.QuerySInfoResponse;
import com.baidu.netdisA.preview.io.model.UnzipCopyTaskResponse;
import com.baidu.netdisA.preview.io.model.UnzipFileCopyResponse;
import com.baidu.netdisA.preview.io.model.UnzipFileListResponse;
import com.baidu.netdisA.preview.io.model.UnzipListTaskResponse;
import com.baidu.netdisA.preview.io.model.UnzipResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

import org.json.JSONArray;

/**
 * Unzip Api
 */
public class UnzipApi extends BdussApi {

    /**
     * Unzip Api
     *
     * @param bduss Bduss
     * @param uid   Uid
     */
    public UnzipApi(final String bduss, final String uid) {
        // The credentials are kept by BdussApi; this class declares no fields of its own, so one
        // instance can serve every call below.
        super(bduss, uid);
    }


    /**
     * 查询压缩包的 sinfo 信息
     *
     * @param source_path 文件路径
     * @return QuerySInfoResponse 查询结果
     */
    public QuerySInfoResponse querySInfo(final String source_path, final int type) throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Unlike the other calls, this one targets the REST base URL rather than the user-config
        // base URL, and it names the operation in the method parameter instead of in the path.
        String querySInfoUrl = NetworkConfig.getPanRestUrl() + "2.0/services/cloud_dl";
        RequestParams allParams = new RequestParams();
        allParams.add("method", "query_sinfo");
        allParams.add("app_id", AppBuildInfo.buildTag);
        allParams.add("source_path", source_path);
        allParams.add("type", String.valueOf(type));
        RequestExecutor<Object> getExecutor = new RequestExecutor<Object>();
        // The parser throws on a nonzero errorCode or errno, so the cast is reached only with a
        // successfully parsed QuerySInfoResponse.
        return (QuerySInfoResponse) getExecutor.execute(buildPostRequest(querySInfoUrl, allParams), new QuerySInfoParser());
    }

    /**
     * 拷贝到网盘上
     *
     * @param filePath 文件路径
     * @return UnzipFileCopyResponse Unzip拷贝结果
     */
    public UnzipFileCopyResponse copyZipFile(final String filePath, final ArrayList<String> fileList,
                                             final String toPath, final String product,
                                             final String sharedId, final long primaryId, final long uk,
                                             final String shareToken, final String passwd) throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        String unzipUrl = NetworkConfig.getUserConfBaseUrl() + "zipfile/copy";
        RequestParams allParams = new RequestParams();
        allParams.add("path", filePath);

        // The subpath array is filled only from a non-null list, in list order; a null or empty
        // list leaves it empty, and the key is then left off entirely.
        JSONArray subpath = new JSONArray();
        if (fileList != null) {
            ArrayList<String> filenameList = fileList;
            for (int i = 0; i < filenameList.size(); i++) {
                subpath.put(filenameList.get(i));
            }
        }
        if (subpath.length() > 0) {
            // org.json escapes forward slashes, so an entry a/b.txt serialises as ["a\/b.txt"];
            // stripping backslashes sends ["a/b.txt"] instead.
            allParams.add("subpath", subpath.toString().replace("\\", ""));
        }
        allParams.add("topath", toPath);
        // From here on, each optional field follows one rule: empty strings and zero ids are
        // omitted rather than sent. A plain copy therefore sends only path, topath and any
        // subpath.
        if (!TextUtils.isEmpty(passwd)) {
            allParams.add("passwd", passwd);
        }
        if (!TextUtils.isEmpty(product)) {
            allParams.add("product", product);
        }
        if (!TextUtils.isEmpty(sharedId)) {
            allParams.add("fsid", sharedId);
        }
        if (primaryId != 0) {
            allParams.add("primaryid", String.valueOf(primaryId));
        }
        if (uk != 0) {
            allParams.add("uk", String.valueOf(uk));
        }
        if (!TextUtils.isEmpty(shareToken)) {
            // The share token goes out under the key extra.
            allParams.add("extra", String.valueOf(shareToken));
        }
        RequestExecutor<Object> getExecutor = new RequestExecutor<Object>();
        // A POST to zipfile/copy, read by UnzipFileCopyParser, which throws when errno is nonzero.
        return (UnzipFileCopyResponse) getExecutor.execute(buildPostRequest(unzipUrl, allParams), new UnzipFileCopyParser());
    }


    /**
     * 列出压缩包内的文件
     *
     * @param filePath 文件路径
     * @param subPath  子文件路径
     * @param start    起始位置
     * @param limit    返回个数
     * @return UnzipFileListResponse Unzip文件列表处理结果
     */
    public UnzipFileListResponse listZipFile(final String filePath, final String subPath,
                                             final int start, final int limit,
                                             final String product,
                                             final String sharedId, final long primaryId, final long uk,
                                             final String shareToken, final String passwd) throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        String unzipUrl = NetworkConfig.getUserConfBaseUrl() + "zipfile/list";
        RequestParams allParams = new RequestParams();
        allParams.add("path", filePath);
        // Here subpath, start and limit are always added, with no emptiness check, unlike
        // copyZipFile, which drops an empty file list.
        allParams.add("subpath", subPath);
        allParams.add("start", String.valueOf(start));
        allParams.add("limit", String.valueOf(limit));
        // The same omission rule as copyZipFile applies to product, fsid, primaryid, uk, extra and
        // passwd; only the order in which they are added differs.
        if (!TextUtils.isEmpty(product)) {
            allParams.add("product", product);
        }
        if (!TextUtils.isEmpty(sharedId)) {
            allParams.add("fsid", sharedId);
        }
        if (primaryId != 0) {
            allParams.add("primaryid", String.valueOf(primaryId));
        }
        if (uk != 0) {
            allParams.add("uk", String.valueOf(uk));
        }
        if (!TextUtils.isEmpty(shareToken)) {
            allParams.add("extra", String.valueOf(shareToken));
        }
        if (!TextUtils.isEmpty(passwd)) {
            allParams.add("passwd", passwd);
        }
        RequestExecutor<Object> getExecutor = new RequestExecutor<Object>();
        return (UnzipFileListResponse) getExecutor.execute(buildPostRequest(unzipUrl, allParams), new UnzipFileListParser());
    }


    /**
     * /taskquery?taskid="taskid"
     *
     * @param taskid 任务ID
     * @return 查询结果
     */
    public UnzipListTaskResponse queryListTask(String taskid) throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // The task id is appended to the query string, and no parameters are passed to the GET
        // builder.
        String taskQueryUrl = NetworkConfig.getUserConfBaseUrl() + "taskquery?taskid=" + taskid;
        RequestExecutor<Object> getExecutor = new RequestExecutor<Object>();
        // The URL is identical to queryCopyTask; only the parser and the response model differ, so
        // the caller picks the method that matches the kind of task.
        return (UnzipListTaskResponse) getExecutor.execute(buildGetRequest(taskQueryUrl, null), new UnzipListTaskParser());
    }


    /**
     * Unzip请求，authType 为 2 时 id 作为 album_id 发送，否则作为 shareid
     *
     * @param path 文件路径
     * @return UnzipResponse Unzip处理结果
     */
    public UnzipResponse unzip(final String path, final String subpath, final int start, final int limit,
                               final int authType, final String id, final String uk) throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // This is the only parameterised call sent as a GET; its parameters go to buildGetRequest
        // rather than into a POST.
        String unzipUrl = NetworkConfig.getUserConfBaseUrl() + "unzip";
        RequestParams allParams = new RequestParams();
        allParams.add("path", path);
        allParams.add("subpath", subpath);
        allParams.add("start", String.valueOf(start));
        allParams.add("limit", String.valueOf(limit));
        // auth_type is always sent, and it decides the key for id. With authType 2 and id "7", the
        // request sends album_id=7; any other authType, such as 1, sends shareid=7; an empty id
        // sends neither.
        allParams.add("auth_type", String.valueOf(authType));
        if (!TextUtils.isEmpty(id)) {
            if (authType == 2) {
                allParams.add("album_id", id);
            } else {
                allParams.add("shareid", id);
            }
        }
        // uk is a String here rather than the long used by the copy and list calls, so it is
        // dropped when empty instead of when zero.
        if (!TextUtils.isEmpty(uk)) {
            allParams.add("uk", uk);
        }
        RequestExecutor<Object> getExecutor = new RequestExecutor<Object>();
        return (UnzipResponse) getExecutor.execute(buildGetRequest(unzipUrl, allParams), new UnzipParser());
    }

    /**
     * /taskquery?taskid="taskid"
     *
     * @param taskid 任务ID
     * @return 查询结果
     */
    public UnzipCopyTaskResponse queryCopyTask(String taskid) throws IOException, RemoteException,
            JSONException, KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException {
        // Same taskquery URL as queryListTask, but the body is read as a copy task by
        // UnzipCopyTaskParser.
        String taskQueryUrl = NetworkConfig.getUserConfBaseUrl() + "taskquery?taskid=" + taskid;
        RequestExecutor<Object> getExecutor = new RequestExecutor<Object>();
        return (UnzipCopyTaskResponse) getExecutor.execute(buildGetRequest(taskQueryUrl, null), new UnzipCopyTaskParser());
    }


}

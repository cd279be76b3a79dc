/*
 * Wraps the cloud file HTTP endpoints for one account, all addressed under the base URL from
 * NetworkConfig.getUserConfBaseUrl(). Each public method follows the same path: build the URL,
 * fill a RequestParams, choose a GET or POST request from the BdussApi helpers, and pass it with
 * an endpoint-specific parser to a new RequestExecutor, whose return value is the parser's result.
 * Some parsers receive the inherited mBduss, and some also receive a ContentResolver, a record
 * list or a task type, so how the response is turned into a result lives in those parsers. Signing
 * through buildSignSource and SignHelper is used only by createTask. Every network, JSON and
 * key-store exception is declared rather than caught, so callers decide how failures are reported.
 */
package com.baidu.netdisA.cloudfile.io;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisA.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisA.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisA.cloudfile.io.model.MoveFile;
import com.baidu.netdisA.cloudfile.io.model.Quota;
import com.baidu.netdisA.cloudfile.io.model.TaskQuota;
import com.baidu.netdisA.cloudfile.io.model.VideoDurationMetas;
import com.baidu.netdisA.cloudfile.io.parser.CategoryFileListParser;
import com.baidu.netdisA.cloudfile.io.parser.ClearRecycleBinParser;
import com.baidu.netdisA.cloudfile.io.parser.CreateFileParser;
import com.baidu.netdisA.cloudfile.io.parser.CreateTaskParser;
import com.baidu.netdisA.cloudfile.io.parser.DeleteParser;
import com.baidu.netdisA.cloudfile.io.parser.DeleteRecycleBinFilesParser;
import com.baidu.netdisA.cloudfile.io.parser.DiffParser;
import com.baidu.netdisA.cloudfile.io.parser.FileManagerTaskParser;
import com.baidu.netdisA.cloudfile.io.parser.FileMetaParser;
import com.baidu.netdisA.cloudfile.io.parser.FileMoveParser;
import com.baidu.netdisA.cloudfile.io.parser.ManageResponseParser;
import com.baidu.netdisA.cloudfile.io.parser.QuotaParser;
import com.baidu.netdisA.cloudfile.io.parser.RecycleBinFileListParser;
import com.baidu.netdisA.cloudfile.io.parser.RecycleBinRestoreParser;
import com.baidu.netdisA.cloudfile.io.parser.SearchParser;
import com.baidu.netdisA.cloudfile.io.parser.TaskQuotaParser;
import com.baidu.netdisA.cloudfile.io.parser.VideoResolutionParser;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.encode.EncodeUtil;
import com.baidu.netdisA.kernel.encode.SignHelper;
import com.baidu.netdisA.kernel.net.RequestCommonParams;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云文件 API 类。
 */
public class CloudFileApi extends BdussApi {

    /**
     * Passes the account name and uid to BdussApi; the mBduss value that several parsers below
     * receive is inherited from that base class, not set here.
     */
    public CloudFileApi(String accountName, String accountUid) {
        super(accountName, accountUid);
    }

    /** 生成签名串 */
    private String buildSignSource(long timestamp, String resId) {
        // The resource id is encoded first; if encoding yields an empty string, a fixed constant
        // is used instead, so the signature source never starts with an empty segment.
        String md5Res = EncodeUtil.encode(resId, true);
        if (TextUtils.isEmpty(md5Res)) {
            md5Res = "NUHC";
        }

        StringBuffer buf = new StringBuffer();
        // The pieces are joined in a fixed order: lowercased encoded id,
        // RequestCommonParams.getParamB(), user-agent params, AppBuildInfo.extraInfo, then the
        // timestamp. Reordering them or passing a different timestamp produces a different string
        // and so a different signature.
        buf.append(md5Res.toLowerCase(Locale.getDefault()))
           .append(RequestCommonParams.getParamB())
           .append(RequestCommonParams.getUserAgentParams())
           .append(AppBuildInfo.extraInfo)
           .append(timestamp);
        return buf.toString();
    }

    /**
     * Sends a commit to the create endpoint that describes a directory: size "0", isdir "1", and
     * local_ctime and local_mtime both set to the same timestamp. The result type is whatever the
     * supplied parser returns, read as a raw ArrayList.
     */
    private ArrayList requestCreateDirectory(String path, long timestamp, List blockList,
            boolean isCovered, IApiResultParseable parser) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "create?a=commit";
        // When isCovered is true, the norename flag is added to the query string with no value;
        // otherwise the URL ends at a=commit.
        if (isCovered) {
            url += "&norename";
        }

        RequestParams params = new RequestParams();
        params.add("path", path);
        params.add("size", "0");
        params.add("isdir", "1");
        String val = String.valueOf(timestamp);
        params.add("local_ctime", val);
        params.add("local_mtime", val);
        // The block list is sent as a JSON array string; an empty list gives "[]".
        String blockListStr = new JSONArray(blockList).toString();
        params.add("block_list", blockListStr);

        RequestExecutor<ArrayList> executor = new RequestExecutor<ArrayList>();

        return executor.execute(buildPostRequest(url, params), parser);
    }

    /**
     * Requests one page of the recycle bin using start and num, and returns the int the parser
     * produces. The parser is told whether this is the first page: start 0 gives true, and start
     * 100 gives false.
     */
    public int countRecycleBin(int start, int limitCount) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "recycle/list";
        RequestParams params = new RequestParams();
        params.add("start", String.valueOf(start));
        params.add("num", String.valueOf(limitCount));
        RequestExecutor<Integer> executor = new RequestExecutor<Integer>();
        RecycleBinFileListParser parser = new RecycleBinFileListParser(mBduss, start == 0);
        return executor.execute(buildGetRequest(url, params), parser);
    }

    /**
     * Pages through one file category. The caller's start is sent as "page", not as an offset.
     * "desc" is added only when toDesc is set, "preset" is sent as "1" or "0", and the parser gets
     * the resolver along with mBduss.
     */
    public int syncCategory(ContentResolver resolver, int category, int start, int count,
            String sort, boolean toDesc, boolean isPreset, int pri) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "categorylist";
        RequestParams params = new RequestParams();
        params.add("category", String.valueOf(category));
        params.add("page", String.valueOf(start));
        params.add("num", String.valueOf(count));
        params.add("order", sort);
        if (toDesc) {
            // The desc key is added with a null value, so its presence alone carries the meaning.
            params.add("desc", null);
        }
        params.add("preset", isPreset ? "1" : "0");
        params.add("pri", String.valueOf(pri));
        RequestExecutor<Integer> executor = new RequestExecutor<Integer>();
        CategoryFileListParser parser = new CategoryFileListParser(resolver, mBduss);
        return executor.execute(buildGetRequest(url, params), parser);
    }

    /**
     * Lists one directory with offset "start" and "limit". The caller supplies the parser and so
     * decides what the returned int means. The desc key is sent when orderAsc is true and left out
     * otherwise.
     */
    public int listDirectory(String path, int start, int count, String sort, boolean orderAsc,
            boolean isPreset, IApiResultParseable parser) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "list";
        RequestParams params = new RequestParams();
        params.add("dir", path);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(count));
        params.add("order", sort);
        if (orderAsc) {
            params.add("desc", null);
        }
        params.add("preset", isPreset ? "1" : "0");
        RequestExecutor<Integer> executor = new RequestExecutor<Integer>();
        return executor.execute(buildGetRequest(url, params), parser);
    }

    /** 得到增量更新的文件信息列表 */
    public Pair<String, Boolean> getFileDiff(ContentResolver resolver, String cursor) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "filediff";
        RequestParams params = new RequestParams();
        // A null or empty cursor is sent as the literal text "null", for example on a first sync
        // before any cursor has been stored; otherwise the stored cursor is sent unchanged.
        params.add("cursor", TextUtils.isEmpty(cursor) ? "null" : cursor);
        RequestExecutor<Pair<String, Boolean>> executor =
                new RequestExecutor<Pair<String, Boolean>>();
        // DiffParser builds the returned Pair from the response using the resolver and mBduss; the
        // meaning of its two parts is set by that parser.
        return executor.execute(buildGetRequest(url, params), new DiffParser(resolver, mBduss));
    }




    /** 回收站的文件恢复 */
    public FileManagerResult restoreFromRecycle(ArrayList<Long> fidList) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Restores recycle-bin entries. The ids are sent as ArrayList.toString(), so ids 12 and 34
        // become "[12, 34]". Async mode is fixed at "2" and ondup at "newcopy", and the parser
        // gets the same id list the request used.
        String url = NetworkConfig.getUserConfBaseUrl() + "recycle/restore";
        RequestParams params = new RequestParams();
        params.add("fidlist", fidList.toString());
        params.add("async", "2");
        params.add("ondup", "newcopy");

        StringBuilder sb = new StringBuilder();
        sb.append("fsids=").append(fidList.toString());

        RequestExecutor<FileManagerResult> executor = new RequestExecutor<FileManagerResult>();
        RecycleBinRestoreParser parser = new RecycleBinRestoreParser(mBduss, fidList);
        return executor.execute(buildPostRequest(url, params), parser);
    }

    /** 回收站的文件删除 */
    public FileManagerResult deleteFromRecycle(ArrayList<Long> fidList, int asyncMode) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // Deletes recycle-bin entries. Unlike deleteFiles, the caller's asyncMode is sent without
        // any range check.
        String url = NetworkConfig.getUserConfBaseUrl() + "recycle/delete";
        RequestParams params = new RequestParams();
        params.add("fidlist", fidList.toString());
        params.add("async", String.valueOf(asyncMode));

        StringBuilder sb = new StringBuilder();
        sb.append("fsids=").append(fidList.toString());

        RequestExecutor<FileManagerResult> executor = new RequestExecutor<FileManagerResult>();
        DeleteRecycleBinFilesParser parser = new DeleteRecycleBinFilesParser(mBduss, fidList);
        return executor.execute(buildPostRequest(url, params), parser);
    }

    /** 批量删除文件 */
    public FileManagerResult deleteFiles(List<String> files, int asyncMode, String onDup) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "filemanager?opera=delete";
        RequestParams params = new RequestParams();
        // The file paths go into a single JSON array string in the "filelist" form field.
        params.add("filelist", new JSONArray(files).toString());

        // async is sent only for modes 0, 1 or 2. For example, -1 or 3 leaves the parameter out
        // entirely instead of sending an out-of-range value.
        if (asyncMode > -1 && asyncMode < 3) {
            params.add("async", String.valueOf(asyncMode));
        }
        // ondup is added only when it is non-null and non-empty.
        if (!TextUtils.isEmpty(onDup)) {
            params.add("ondup", onDup);
        }

        RequestExecutor<FileManagerResult> executor = new RequestExecutor<FileManagerResult>();
        DeleteParser parser = new DeleteParser();
        return executor.execute(buildPostRequest(url, params), parser);
    }

    /** 批量移动文件 */
    public FileManagerResult moveFiles(List<MoveFile> list, String dest, int asyncMode)
            throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "filemanager?opera=move";
        RequestParams params = new RequestParams();

        // Builds one JSON object per MoveFile, holding its path, its new name and the shared
        // destination. A fresh object is created on each pass, so entries never share state even
        // though the variable is declared outside the loop.
        JSONArray array = new JSONArray();
        JSONObject obj = null;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            obj = new JSONObject();
            MoveFile item = list.get(i);
            obj.put("path", item.path);
            obj.put("newname", item.name);
            obj.put("dest", dest);
            // The per-file ondup key is present only for entries that set it, so files in one
            // request can differ in conflict handling.
            if (!TextUtils.isEmpty(item.ondup)) {
                obj.put("ondup", item.ondup);
            }
            array.put(obj);
        }
        params.add("filelist", array.toString());
        // This uses the same 0-to-2 guard as deleteFiles, so modes outside that range omit async.
        if (asyncMode > -1 && asyncMode < 3) {
            params.add("async", String.valueOf(asyncMode));
        }

        RequestExecutor<FileManagerResult> executor = new RequestExecutor<FileManagerResult>();
        FileMoveParser parser = new FileMoveParser();
        return executor.execute(buildPostRequest(url, params), parser);
    }

    /** 查询任务执行状态 */
    public FileManagerTaskResponse queryTask(long taskId) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // The task id travels in the query string, and the GET carries no extra params (null).
        String url = NetworkConfig.getUserConfBaseUrl() + "taskquery?taskid=" + taskId;
        RequestExecutor<FileManagerTaskResponse> executor = new RequestExecutor<FileManagerTaskResponse>();
        FileManagerTaskParser parser = new FileManagerTaskParser();
        return executor.execute(buildGetRequest(url, null), parser);
    }

    /**
     * Looks up metadata for file paths sent as a JSON "target" array; dlink=1 is added only when
     * hasDlink is true.
     */
    public GetMetaResponse getFileMetas(List<String> list, boolean hasDlink) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "filemetas";
        RequestParams params = new RequestParams();
        params.add("target", new JSONArray(list).toString());
        if (hasDlink) {
            params.add("dlink", "1");
        }

        RequestExecutor<GetMetaResponse> executor = new RequestExecutor<GetMetaResponse>();
        FileMetaParser parser = new FileMetaParser();
        return executor.execute(buildPostRequest(url, params), parser);
    }

    public void createTask(long timestamp, int type, String songId) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url =
                NetworkConfig.getUserConfBaseUrl() + "task/create";
        RequestParams params = new RequestParams();
        // The signature is computed from the timestamp and songId through buildSignSource; songId
        // itself is never sent, only its signed form.
        String md5SongId = SignHelper.sign(buildSignSource(timestamp, songId));
        params.add("sign", md5SongId);

        // This sends the same timestamp that went into the signature, so the two stay consistent.
        params.add("timestamp", String.valueOf(timestamp));
        params.add("type", String.valueOf(type));
        RequestExecutor<Integer> executor = new RequestExecutor<Integer>();
        // The parser's result is discarded, so a failure reaches the caller only as a thrown
        // exception.
        executor.execute(buildGetRequest(url, params), new CreateTaskParser());
    }

    /** 获得空间的容量信息 */
    public Quota getQuota() throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "quota";
        RequestExecutor<Quota> executor = new RequestExecutor<Quota>();
        // This is a plain GET with no parameters, using the single-argument buildGetRequest
        // overload.
        return executor.execute(buildGetRequest(url), new QuotaParser());
    }

    public TaskQuota queryTaskQuota(boolean hasDetail) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "task/query";
        RequestParams params = new RequestParams();
        // Detail is sent as "1" or "0" in a POST body, not in the query string.
        params.add("detail", hasDetail ? "1" : "0");
        RequestExecutor<TaskQuota> executor = new RequestExecutor<TaskQuota>();
        TaskQuotaParser parser = new TaskQuotaParser();
        return executor.execute(buildPostRequest(url, params), parser);
    }


    /** 重命名文件 */
    public Long renameFile(String path, String newName, int asyncMode, String onDup)
            throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "filemanager?opera=rename";
        RequestParams params = new RequestParams();
        // Rename reuses the filelist format of move and delete: a one-element array holding path
        // and newname. The async and ondup guards match deleteFiles.
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        obj.put("path", path);
        obj.put("newname", newName);
        array.put(obj);
        params.add("filelist", array.toString());
        if (asyncMode > -1 && asyncMode < 3) {
            params.add("async", String.valueOf(asyncMode));
        }
        if (!TextUtils.isEmpty(onDup)) {
            params.add("ondup", onDup);
        }

        RequestExecutor<Long> executor = new RequestExecutor<Long>();
        ManageResponseParser parser = new ManageResponseParser();
        // ManageResponseParser turns the response into the returned Long.
        return executor.execute(buildPostRequest(url, params), parser);
    }

    public ArrayList<ContentProviderOperation> createDirectoryOperations(String path,
            long timestamp, List<String> blockFsList, boolean isCovered) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // CreateFileParser is bound to mBduss, so the returned ContentProviderOperations are built
        // for this account. They are only built here; the caller is responsible for applying them.
        CreateFileParser parser = new CreateFileParser(mBduss);
        return requestCreateDirectory(path, timestamp, blockFsList, isCovered, parser);
    }

    public ArrayList<ContentProviderOperation> searchFiles(String fileName, String searchPath,
            boolean recursion, int taskType) throws RemoteException, IOException,
            KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, JSONException {
        // Searches by name under searchPath; recursion is a value-less flag added only when
        // requested.
        String url = NetworkConfig.getUserConfBaseUrl() + "search";
        RequestParams params = new RequestParams();
        params.add("key", fileName);
        params.add("dir", searchPath);
        if (recursion) {
            params.add("recursion", null);
        }
        RequestExecutor<ArrayList<ContentProviderOperation>> executor = new RequestExecutor<ArrayList<ContentProviderOperation>>();
        // The parser receives taskType and returns operations without applying them.
        // CloudFileSearchJob applies them in a batch after its own delete operation.
        SearchParser parser = new SearchParser(mBduss, taskType);
        return executor.execute(buildGetRequest(url, params), parser);

    }

    public ArrayList<VideoDurationMetas> getVideoDurations(List<String> paths) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // This hits the same filemetas endpoint as getFileMetas, but always asks for media info
        // and dlink, and reads the reply with VideoResolutionParser.
        String url = NetworkConfig.getUserConfBaseUrl() + "filemetas";
        RequestParams params = new RequestParams();
        JSONArray array = new JSONArray(paths);
        params.add("target", array.toString());
        params.add("media", "1");
        params.add("dlink", "1");
        RequestExecutor<ArrayList<VideoDurationMetas>> executor = new RequestExecutor<ArrayList<VideoDurationMetas>>();
        return executor.execute(buildPostRequest(url, params), new VideoResolutionParser());
    }

	public int clearRecycleBin() throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "recycle/clear";
        // The POST carries an empty RequestParams; the endpoint needs no arguments, and the parser
        // gets mBduss.
        RequestParams params = new RequestParams();
        RequestExecutor<Integer> executor = new RequestExecutor<Integer>();
        ClearRecycleBinParser parser = new ClearRecycleBinParser(mBduss);
        return executor.execute(buildPostRequest(url, params), parser);
	}

	/**
     * 根据文件路径批量查询文件元数据信息（包括下载链接，rt=third）
     */
    public GetMetaResponse getFileMetasForThirdParty(List<String> list) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        // The same path-based lookup as getFileMetas, with dlink always "1" plus rt=third.
        String url = NetworkConfig.getUserConfBaseUrl() + "filemetas";
        RequestParams params = new RequestParams();
        params.add("target", new JSONArray(list).toString());
        params.add("dlink", "1");
        params.add("rt", "third");
        RequestExecutor<GetMetaResponse> executor = new RequestExecutor<GetMetaResponse>();
        FileMetaParser parser = new FileMetaParser();
        return executor.execute(buildPostRequest(url, params), parser);
    }

    /**
     * 根据文件fsid批量查询文件元数据信息
     */
    public GetMetaResponse getFileMetasByFsids(List<String> list, boolean hasDlink) throws IOException, RemoteException, JSONException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
        String url = NetworkConfig.getUserConfBaseUrl() + "filemetas";
        RequestParams params = new RequestParams();
        // This differs from getFileMetas only in sending the ids under "fsids" instead of paths
        // under "target"; the endpoint and parser are the same.
        params.add("fsids", new JSONArray(list).toString());
        if (hasDlink) {
            params.add("dlink", "1");
        }
        RequestExecutor<GetMetaResponse> executor = new RequestExecutor<GetMetaResponse>();
        FileMetaParser parser = new FileMetaParser();
        return executor.execute(buildPostRequest(url, params), parser);
    }

}

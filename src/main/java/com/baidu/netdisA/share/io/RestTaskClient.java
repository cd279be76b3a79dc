/*
 * Wraps the cloud download task service on the pan REST endpoint, covering adding, listing,
 * querying progress or details, cancelling and deleting tasks, and looking up magnet info, plus a
 * membership present check. Each cloud_dl call builds a RequestParams set with a method name and
 * the app's build tag, sends it as a POST through a fresh RequestExecutor, and hands the reply to
 * a matching parser that yields the typed response. The membership check is the one GET, with its
 * parameters already in the URL. Request building comes from the BdussApi base, and instances keep
 * no other state.
 */
package com.baidu.netdisA.share.io;

import android.text.TextUtils;

import com.baidu.netdisA.base.network.BdussApi;
import com.baidu.netdisA.base.network.NetworkConfig;
import com.baidu.netdisA.base.network.RequestExecutor;
import com.baidu.netdisA.kernel.AppBuildInfo;
import com.baidu.netdisA.kernel.net.RequestParams;
import com.baidu.netdisA.share.io.model.AddRestTaskResponse;
import com.baidu.netdisA.share.io.model.CancelRestTaskResponse;
import com.baidu.netdisA.share.io.model.ListRestTaskResponse;
import com.baidu.netdisA.share.io.model.QueryMagnetInfoResponse;
import com.baidu.netdisA.share.io.model.QueryRestTaskListResponse;
import com.baidu.netdisA.share.io.model.QueryRestTaskProgressResponse;
import com.baidu.netdisA.share.io.model.RestTaskInfo;
import com.baidu.netdisA.share.io.parser.AddRestTaskParser;
import com.baidu.netdisA.share.io.parser.CancelRestTaskParser;
import com.baidu.netdisA.share.io.parser.DeleteTaskCallback;
import com.baidu.netdisA.share.io.parser.ListRestTaskParser;
import com.baidu.netdisA.share.io.parser.PresentCallback;
import com.baidu.netdisA.share.io.parser.QueryMagnetInfoParser;
import com.baidu.netdisA.share.io.parser.QueryRestTaskListParser;
import com.baidu.netdisA.share.io.parser.QueryRestTaskProgressParser;

import java.io.IOException;
import java.util.List;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import org.json.JSONException;
import java.security.KeyManagementException;
import java.security.UnrecoverableKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.KeyStoreException;

/**
 * rest api接口类
 */
public class RestTaskClient extends BdussApi {

    /**
     * Both values go straight to BdussApi, which supplies the buildPostRequest and buildGetRequest
     * used by every call below.
     */
    public RestTaskClient(String bduss, String uid) {
        super(bduss, uid);
    }

    /**
     * A null info is rejected with a bare IOException before any network work. Every other field
     * of info is sent as is, with the numeric type, rateLimit and timeout turned into decimal
     * strings. AddRestTaskParser turns the server reply into the returned response.
     */
    public AddRestTaskResponse addTask(RestTaskInfo info) throws IOException,
            RemoteException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        if (info == null) {
            throw new IOException();
        }

        // All task calls share this one endpoint, and the method parameter picks the operation.
        String url = NetworkConfig.getPanRestUrl() + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();
        params.add("method", "add_task");
        params.add("app_id", AppBuildInfo.buildTag);
        params.add("file_sha1", info.sha1);
        params.add("save_path", info.savePath);
        params.add("source_url", info.sourceUrl);
        params.add("source_path", info.sourcePath);
        params.add("type", String.valueOf(info.type));
        params.add("rate_limit", String.valueOf(info.rateLimit));
        params.add("timeout", String.valueOf(info.timeout));
        params.add("callback", info.callback);
        params.add("selected_idx", info.selectedIdx);

        RequestExecutor<AddRestTaskResponse> executor = new RequestExecutor<>();
        AddRestTaskResponse ret = executor.execute(
                buildPostRequest(url, params), new AddRestTaskParser());

        return ret;
    }

    /**
     * Pages through tasks: start and taskNum go out as start and limit, isAsc as asc, and
     * needTaskInfo as need_task_info. Whatever its name suggests, orderProperty is sent under the
     * status key. devtype is fixed at 1.
     */
    public ListRestTaskResponse listTasks(int start, int taskNum,
            int isAsc, String orderProperty, int needTaskInfo)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        String url = NetworkConfig.getPanRestUrl() + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();
        params.add("method", "list_task");
        params.add("app_id", AppBuildInfo.buildTag);
        params.add("start", String.valueOf(start));
        params.add("limit", String.valueOf(taskNum));
        params.add("asc", String.valueOf(isAsc));
        params.add("status", orderProperty);
        params.add("need_task_info", String.valueOf(needTaskInfo));
        params.add("devtype", "1");
        RequestExecutor<ListRestTaskResponse> executor =
                new RequestExecutor<>();
        ListRestTaskResponse ret =
                executor.execute(buildPostRequest(url, params), new ListRestTaskParser());
        return ret;
    }


    /**
     * Null and empty lists are both rejected, as in queryTaskList, so the join below always has
     * at least one id.
     */
    public QueryRestTaskProgressResponse queryTaskProgress(
            List<String> taskIds) throws IOException,
            RemoteException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        if (taskIds == null || taskIds.size() == 0) {
            throw new IOException();
        }

        String url = NetworkConfig.getPanRestUrl() + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();
        params.add("method", "query_task");
        params.add("app_id", AppBuildInfo.buildTag);

        // Each id is prefixed with a comma, so the string always starts with one extra comma,
        // which the substring below drops. For ids ["7", "9"] the builder holds ",7,9" and
        // task_ids becomes "7,9".
        StringBuilder sb = new StringBuilder();
        for (String taskId : taskIds) {
            sb.append(",");
            sb.append(taskId);
        }
        String tasks = sb.toString();
        // This relies on the non-empty check above. With no ids the string would be empty, and
        // substring(1, 0) would throw.
        params.add("task_ids", sb.toString().substring(1, tasks.length()));
        // op_type 1 is what separates this progress query from queryTaskList, which sends the same
        // query_task method with op_type 0.
        params.add("op_type", "1");

        RequestExecutor<QueryRestTaskProgressResponse> executor =
                new RequestExecutor<>();
        QueryRestTaskProgressResponse ret =
                executor.execute(buildPostRequest(url, params), new QueryRestTaskProgressParser());

        return ret;
    }

    /**
     * Sends a GET to the membership product endpoint with its parameters already in the query
     * string. The Integer that PresentCallback yields is dropped, so callers learn only whether
     * the call threw.
     */
    public void checkOfflinePermanent()
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        String url = NetworkConfig.getPanRestUrl()
                + "2.0/membership/product?method=present&product_name=offlinedl_permanent";
        RequestExecutor<Integer> executor = new RequestExecutor<>();
        executor.execute(buildGetRequest(url), new PresentCallback());
    }

    /**
     * Sends delete_task for one id, with no local check on taskId. It returns the flag that
     * DeleteTaskCallback parses from the reply, unboxed to a primitive.
     */
    public boolean deleteTask(String taskId)
            throws RemoteException, IOException, KeyManagementException,
            UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException,
            JSONException {
        String url = NetworkConfig.getPanRestUrl() + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();
        params.add("method", "delete_task");
        params.add("app_id", AppBuildInfo.buildTag);
        params.add("task_id", taskId);

        RequestExecutor<Boolean> executor = new RequestExecutor<>();
        return executor.execute(buildPostRequest(url, params), new DeleteTaskCallback())
                .booleanValue();
    }

    /**
     * A null or empty id is refused with an IOException before any request is built. Otherwise the
     * id goes out as task_id, and CancelRestTaskParser builds the response.
     */
    public CancelRestTaskResponse cancelTask(String taskId)
            throws IOException,
            RemoteException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        if (taskId == null || taskId.equals("")) {
            throw new IOException();
        }

        String url = NetworkConfig.getPanRestUrl() + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();
        params.add("method", "cancel_task");
        params.add("app_id", AppBuildInfo.buildTag);
        params.add("task_id", String.valueOf(taskId));

        RequestExecutor<CancelRestTaskResponse> executor =
                new RequestExecutor<>();
        CancelRestTaskResponse ret =
                executor.execute(buildPostRequest(url, params), new CancelRestTaskParser());
        return ret;
    }

    /**
     * Uses the same id joining and the same empty-list rule as queryTaskProgress. It differs in
     * sending op_type 0 and in parsing with QueryRestTaskListParser, so the same server method
     * yields the task list data.
     */
    public QueryRestTaskListResponse queryTaskList(List<String> taskIds)
            throws IOException,
            RemoteException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        if (taskIds == null || taskIds.size() == 0) {
            throw new IOException();
        }

        String url = NetworkConfig.getPanRestUrl() + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();
        params.add("method", "query_task");
        params.add("app_id", AppBuildInfo.buildTag);

        StringBuilder sb = new StringBuilder();
        for (String taskId : taskIds) {
            sb.append(",");
            sb.append(taskId);
        }
        String tasks = sb.toString();
        // For a single id ["5"] the builder holds ",5", and task_ids is "5".
        params.add("task_ids", sb.toString().substring(1, tasks.length()));
        params.add("op_type", "0");

        RequestExecutor<QueryRestTaskListResponse> executor =
                new RequestExecutor<>();
        QueryRestTaskListResponse ret =
                executor.execute(buildPostRequest(url, params), new QueryRestTaskListParser());

        return ret;
    }

    /**
     * The url argument is the link being inspected, sent as source_url, while the request itself
     * goes to requestUrl. A null or empty link fails fast with an IOException through
     * TextUtils.isEmpty.
     */
    public QueryMagnetInfoResponse queryMagnetInfo(String url)
            throws IOException,
            RemoteException, KeyManagementException, UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, JSONException {
        if (TextUtils.isEmpty(url)) {
            throw new IOException();
        }

        String requestUrl = NetworkConfig.getPanRestUrl()
                + "2.0/services/cloud_dl";
        RequestParams params = new RequestParams();
        params.add("method", "query_magnetinfo");
        params.add("source_url", url);
        params.add("app_id", AppBuildInfo.buildTag);
        // type is fixed at 4 for this lookup, whereas addTask takes type from the caller's
        // RestTaskInfo.
        params.add("type", "4");

        RequestExecutor<QueryMagnetInfoResponse> executor =
                new RequestExecutor<>();
        QueryMagnetInfoResponse ret =
                executor.execute(buildPostRequest(requestUrl, params), new QueryMagnetInfoParser());

        return ret;
    }
}

/*
 * Interprets a status query for an album transfer task. Gson deserializes the body into
 * QueryAlbumTransferTaskResponse, and the result is a Pair of a finished flag and the response's
 * failList of InfoResponse entries. A nonzero errno is tolerated when failList has entries, and
 * the task is then reported as finished; otherwise the errno is thrown as a RemoteException. With
 * errno 0, the flag depends on process reaching MAX_PROCESS.
 */
package com.baidu.netdisA.share.personalpage.io.parser;

import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.baidu.netdisA.share.personalpage.io.model.QueryAlbumTransferTaskResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class QueryAlbumTransferTaskParser implements IApiResultParseable {
    /**
     * The task counts as done only when process equals this value exactly. For example, 60 yields
     * false, 100 yields true, and any other value, including one above 100, yields false.
     */
    private static final int MAX_PROCESS = 100;
    private static final String TAG = "QueryAlbumTransferTaskParser";

    @Override
    public Pair<Boolean, ArrayList<InfoResponse>> parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        // response body to QueryAlbumTransferTaskResponse
        QueryAlbumTransferTaskResponse resp = null;
        try {
            // readBody sits inside the try, but only the Gson exception types listed below are
            // converted.
            String content = reader.readBody();
            resp = new Gson().fromJson(content, QueryAlbumTransferTaskResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder().append("QueryAlbumTransferTaskResponse:").append(resp);

        if (resp == null) {
            throw new JSONException("QueryAlbumTransferTaskParser JsonParser is null.");
        }

        // errno!=0时，还有可能返回fail_list
        if (resp.errno != 0) {
            // 容错处理,faillist存在,那么认为该任务成功
            if (CollectionUtils.isNotEmpty(resp.failList)) {
                return new Pair<Boolean, ArrayList<InfoResponse>>(true, resp.failList);
            } else {
                throw ServiceHelper.newRemoteException(resp.errno, null, resp);
            }
        } else {
            // errno=0的时候，根据process解析任务是否完成
            return new Pair<Boolean, ArrayList<InfoResponse>>(resp.process == MAX_PROCESS, resp.failList);
        }

    }
}

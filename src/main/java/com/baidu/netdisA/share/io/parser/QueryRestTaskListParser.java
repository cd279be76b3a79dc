/*
 * Deserializes the reply to an offline-download-task query into a QueryRestTaskListResponse. parse
 * delegates to parseQueryRestTaskList: the body is read, mapped with Gson, and Gson's runtime
 * exceptions are translated before any check runs. The mapped object is then rejected if it is
 * null or if errorCode or errno is nonzero; otherwise it is returned unchanged.
 */
package com.baidu.netdisA.share.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.io.model.QueryRestTaskListResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 查询离线下载任务parser
 */
public class QueryRestTaskListParser implements IApiResultParseable {

    public QueryRestTaskListParser() {
    }

    /**
     * 处理查询离线下载任务返回结果
     */
    public QueryRestTaskListResponse parseQueryRestTaskList(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        // Declared outside the try so the checks after it can use the value; it stays null only if
        // Gson returned null, since every catch rethrows.
        QueryRestTaskListResponse QueryTaskRestListResponse = null;
        try {
            String content = reader.readBody();
            Gson gson = new Gson();
            QueryTaskRestListResponse = gson.fromJson(content, QueryRestTaskListResponse.class);
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            // A Gson JsonIOException becomes IOException; the other Gson failures and
            // IllegalArgumentException become JSONException.
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        }
        catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        new StringBuilder("QueryTaskRestResponse:").append(QueryTaskRestListResponse);

        if (QueryTaskRestListResponse == null) {
            throw new JSONException("QueryTaskRestInfoParser JsonParser is null.");
        }
        // A nonzero errorCode is reported in preference to errno: errorCode 6 with errno 1 raises
        // code 6.
        if ((QueryTaskRestListResponse.errorCode != 0) || (QueryTaskRestListResponse.errno != 0)) {
            throw ServiceHelper.newRemoteException(
                    QueryTaskRestListResponse.errorCode != 0 ? QueryTaskRestListResponse.errorCode
                            : QueryTaskRestListResponse.errno, null, QueryTaskRestListResponse);
        }
        return QueryTaskRestListResponse;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        return parseQueryRestTaskList(reader);
    }

}

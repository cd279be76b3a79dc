/*
 * Converts the reply to an offline-download progress query into a QueryRestTaskProgressResponse.
 * parse hands the reader to parseQueryRestTaskProgress, which reads the body, deserializes it with
 * Gson and maps Gson's unchecked exceptions onto JSONException or IOException. It returns the
 * object only when it is non-null and neither error field is set.
 */
package com.baidu.netdisA.share.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.io.model.QueryRestTaskProgressResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 查询离线下载任务进度parser
 */
public class QueryRestTaskProgressParser implements IApiResultParseable {

    public QueryRestTaskProgressParser() {
    }

    /**
     * 处理查询离线下载任务进度返回结果
     */
    public QueryRestTaskProgressResponse parseQueryRestTaskProgress(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        QueryRestTaskProgressResponse QueryTaskRestProgressResponse = null;
        try {
            String content = reader.readBody();
            Gson gson = new Gson();
            // A new Gson instance is built on each call, so no parser state is kept between
            // responses.
            QueryTaskRestProgressResponse = gson.fromJson(content, QueryRestTaskProgressResponse.class);
        } catch (JsonSyntaxException ex) {
            // Catch clauses go from the specific Gson exceptions to their parent
            // JsonParseException; only JsonIOException maps to IOException.
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        }
        catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        new StringBuilder("QueryTaskRestResponse:").append(QueryTaskRestProgressResponse);

        // Gson can return null without throwing, for example on a body with no JSON value, so null
        // is turned into JSONException here.
        if (QueryTaskRestProgressResponse == null) {
            throw new JSONException("QueryTaskRestProgressParser JsonParser is null.");
        }
        // errorCode is checked alongside errno and reported first: errorCode 0 with errno 8 yields
        // a RemoteException with code 8 and the response attached.
        if ((QueryTaskRestProgressResponse.errorCode != 0)
                || (QueryTaskRestProgressResponse.errno != 0)) {
            throw ServiceHelper.newRemoteException(
                    QueryTaskRestProgressResponse.errorCode != 0 ? QueryTaskRestProgressResponse.errorCode
                            : QueryTaskRestProgressResponse.errno, null, QueryTaskRestProgressResponse);
        }
        return QueryTaskRestProgressResponse;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        return parseQueryRestTaskProgress(reader);
    }

}

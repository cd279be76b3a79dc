/*
 * Turns the reply to a magnet-link information query into a QueryMagnetInfoResponse. parse simply
 * calls parseQueryMagnetInfo, which reads the full body, maps it with Gson and rewrites Gson
 * exceptions as JSONException or IOException. It returns the object only after confirming it is
 * non-null and that both errorCode and errno are 0.
 */
package com.baidu.netdisA.share.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.io.model.QueryMagnetInfoResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 查询磁力链接信息parser
 */
public class QueryMagnetInfoParser implements IApiResultParseable {

    public QueryMagnetInfoParser() {
    }

    /**
     * 处理查询磁力链接信息返回结果
     */
    public QueryMagnetInfoResponse parseQueryMagnetInfo(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        QueryMagnetInfoResponse queryMagnetInfoResponse = null;
        try {
            String content = reader.readBody();
            Gson gson = new Gson();
            queryMagnetInfoResponse = gson.fromJson(content, QueryMagnetInfoResponse.class);
        } catch (JsonSyntaxException ex) {
            // Gson throws unchecked exceptions; rethrowing them as JSONException lets callers
            // handle them through the checked signature, with Gson's message kept.
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        }
        catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }

        // The null check must come before the field reads below, since reading errorCode on a null
        // result would throw NullPointerException.
        if (queryMagnetInfoResponse == null) {
            throw new JSONException("QueryMagnetInfoParser JsonParser is null.");
        }
        new StringBuilder("QueryMagnetInfoResponse:").append(queryMagnetInfoResponse);

        // With errorCode 0 and errno 7 the RemoteException carries 7; with errorCode 1 it carries
        // 1, whatever errno holds.
        if ((queryMagnetInfoResponse.errorCode != 0) || (queryMagnetInfoResponse.errno != 0)) {
            throw ServiceHelper.newRemoteException(
                    queryMagnetInfoResponse.errorCode != 0 ? queryMagnetInfoResponse.errorCode
                            : queryMagnetInfoResponse.errno, null, queryMagnetInfoResponse);
        }
        return queryMagnetInfoResponse;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        return parseQueryMagnetInfo(reader);
    }

}

/*
 * Reads an HTTP reply body, decodes it with Gson into a QueryFgidResponse, and returns only its
 * fgid string. Decode failures are remapped to JSONException or IOException, and a null result is
 * rejected. A nonzero errno is turned into a RemoteException through ServiceHelper. parse
 * delegates here, so callers of the IApiResultParseable interface receive a String.
 */
package com.baidu.netdisA.transfer.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.transfer.io.model.QueryFgidResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class QueryFgidParser implements IApiResultParseable {


    /**
     * 解析Gson数据，并判断解析出的queryFgidResponse对象是否为null，根据response中的错误码判断是否需要抛异常
     */
    public String parseQueryFgidResponse(final HttpResponseReader response) throws RemoteException,
            IOException, JSONException {
        QueryFgidResponse queryFgidResponse = null;
        try {
            String jsonData = response.readBody();
            queryFgidResponse = new Gson().fromJson(jsonData, QueryFgidResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        new StringBuilder("queryFgidResponse:").append(queryFgidResponse);
        // Gson returns null for an empty body; this check reports that case as JSONException
        // instead of returning null.
        if (queryFgidResponse == null) {
            throw new JSONException("QueryFgidParser JsonParser is null.");
        }

        // The parsed response is handed to ServiceHelper.newRemoteException together with errno,
        // and the result is thrown.
        if (queryFgidResponse.errno != 0) {
            throw ServiceHelper.newRemoteException(queryFgidResponse.errno, null, queryFgidResponse);
        }
        // With errno 0 this returns fgid, which is still null when the JSON has no fgid key.
        return queryFgidResponse.fgid;
    }

    @Override
    public Object parse(final HttpResponseReader response) throws RemoteException, IOException, JSONException {
        return parseQueryFgidResponse(response);
    }
}

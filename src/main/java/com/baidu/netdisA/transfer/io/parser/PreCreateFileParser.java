/*
 * Decodes an HTTP reply body into a PreCreateFileResponse with Gson and keeps the raw JSON text on
 * it. Malformed JSON, a null result or a nonzero errno each become an exception. parse simply
 * delegates here for the IApiResultParseable contract.
 */
package com.baidu.netdisA.transfer.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.transfer.io.model.PreCreateFileResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class PreCreateFileParser implements IApiResultParseable {

    /**
     * 解析Gson数据，并判断解析出的resourceResponse对象是否为null，根据response中的错误码判断是否需要抛异常
     */
    public PreCreateFileResponse parsePreCreateFileResponse(final HttpResponseReader response) throws RemoteException,
            IOException, JSONException {
        PreCreateFileResponse resourceResponse = null;
        try {
            String jsonData = response.readBody();
            resourceResponse = new Gson().fromJson(jsonData, PreCreateFileResponse.class);
            // Skipped when Gson returns null, for example on an empty body; the null check below
            // then throws JSONException.
            if (resourceResponse != null) {
                resourceResponse.mRawString = jsonData;
            }
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        new StringBuilder("resourceResponse:").append(resourceResponse);
        if (resourceResponse == null) {
            throw new JSONException("UploadPreCreateParser JsonParser is null.");
        }

        // errno and the parsed response go to ServiceHelper.newRemoteException, and its result is
        // thrown; only errno 0 reaches the return.
        if (resourceResponse.errno != 0) {
            throw ServiceHelper.newRemoteException(resourceResponse.errno, null, resourceResponse);
        }
        return resourceResponse;
    }

    @Override
    public Object parse(final HttpResponseReader response) throws RemoteException, IOException, JSONException {
        return parsePreCreateFileResponse(response);
    }
}

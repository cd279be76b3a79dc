/*
 * Decodes an HTTP reply body into a CreateFileResponse with Gson and keeps the raw JSON text on
 * the result. Bad JSON, a null result or a nonzero errno each become an exception. parse delegates
 * here to meet the IApiResultParseable contract.
 */
package com.baidu.netdisA.transfer.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.cloudfile.io.model.CreateFileResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class CreateFileParser implements IApiResultParseable {

    /**
     * 解析Gson数据，并判断解析出的resourceResponse对象是否为null，根据response中的错误码判断是否需要抛异常
     */
    public CreateFileResponse parseCreateFileResponse(final HttpResponseReader response) throws RemoteException,
            IOException, JSONException {
        CreateFileResponse resourceResponse = null;
        try {
            String jsonData = response.readBody();
            resourceResponse = new Gson().fromJson(jsonData, CreateFileResponse.class);
            // The raw body is stored only when Gson produced an object; a null result is rejected
            // after the try block.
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
            throw new JSONException("CreateFileResponse JsonParser is null.");
        }

        // errno and the whole parsed response go to ServiceHelper.newRemoteException, and its
        // result is thrown, so zero is the only value that returns normally.
        if (resourceResponse.errno != 0) {
            throw ServiceHelper.newRemoteException(resourceResponse.errno, null, resourceResponse);
        }
        return resourceResponse;
    }

    @Override
    public Object parse(final HttpResponseReader response) throws RemoteException, IOException, JSONException {
        return parseCreateFileResponse(response);
    }
}

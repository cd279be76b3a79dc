/*
 * Reads the body of a taskquery reply for a list task into an UnzipListTaskResponse with Gson,
 * converting Gson failures into the JSONException or IOException the parser interface declares. A
 * missing object or a nonzero errno raises an exception, so only successful replies are returned.
 * parse delegates to parseResponse.
 */
package com.baidu.netdisA.preview.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.preview.io.model.UnzipListTaskResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Unzip list task parser.
 */
public class UnzipListTaskParser implements IApiResultParseable {

    public UnzipListTaskResponse parseResponse(final HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        UnzipListTaskResponse response;
        try {
            String jsonResult = reader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(jsonResult, UnzipListTaskResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // An empty body makes Gson return null, and that case is rejected here instead of being
        // returned.
        if (response == null) {
            throw new JSONException("UnzipTaskParser JsonParser is null.");
        }

        int errno = response.errno;
        // Any nonzero errno is thrown as a RemoteException that carries the parsed response.
        if (errno != 0) {
            throw ServiceHelper.newRemoteException(errno, null, response);
        }
        return response;

    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }

}

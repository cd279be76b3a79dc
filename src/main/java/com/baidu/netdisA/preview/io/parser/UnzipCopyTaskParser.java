/*
 * Reads the body of a taskquery reply for a copy task into an UnzipCopyTaskResponse with Gson, and
 * maps Gson failures onto the JSONException and IOException the interface declares. A null result
 * and a nonzero errno both end in an exception, so a returned object always has errno 0. parse
 * only forwards to parseResponse.
 */
package com.baidu.netdisA.preview.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.preview.io.model.UnzipCopyTaskResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Unzip copy task parser.
 */
public class UnzipCopyTaskParser implements IApiResultParseable {

    public UnzipCopyTaskResponse parseResponse(final HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        UnzipCopyTaskResponse response;
        try {
            String jsonResult = reader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(jsonResult, UnzipCopyTaskResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // Gson yields null for an empty body, which is reported here as a parse failure rather
        // than returned.
        if (response == null) {
            throw new JSONException("UnzipCopyTaskParser JsonParser is null.");
        }

        int errno = response.errno;
        // The response object itself is handed to ServiceHelper, so the RemoteException it builds
        // can carry the whole reply along with the code.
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

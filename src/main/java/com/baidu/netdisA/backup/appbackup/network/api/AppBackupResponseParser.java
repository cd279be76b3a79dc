/*
 * Shared by the app backup requests. It parses the body with Gson into the class it was built
 * with, turns Gson failures into IOException or JSONException, and rejects replies with a non-zero
 * errno.
 */
package com.baidu.netdisA.backup.appbackup.network.api;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.BaseResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Reads an app backup reply into its response class; a non-zero errno becomes a RemoteException
 * with that code.
 */
class AppBackupResponseParser<T extends BaseResponse> implements IApiResultParseable {

    /**
     * The class Gson fills, which fixes T for each request.
     */
    private final Class<T> responseClass;

    AppBackupResponseParser(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    @Override
    public T parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        T response;
        try {
            response = new Gson().fromJson(reader.readBody(), responseClass);
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson returns null for an empty body.
        if (response == null) {
            throw new JSONException("empty reply");
        }
        if (response.errno != 0) {
            // The parsed response goes with the exception, so callers can still read the failed
            // reply's fields.
            throw ServiceHelper.newRemoteException(response.errno, response.errmsg, response);
        }
        return response;
    }
}

/*
 * Reads the body into a DefaultResponse with Gson, turns Gson failures into IOException or
 * JSONException, and throws a RemoteException built from any nonzero errno.
 */
package com.baidu.netdisA.cloudimage.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.DefaultResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Checks the reply to sending the phone's location for the photos just backed up; only errno
 * matters. Returns true on errno 0, throws otherwise.
 */
public class LocationUpdateParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        DefaultResponse response;
        try {
            response = new Gson().fromJson(reader.readBody(), DefaultResponse.class);
        } catch (JsonIOException e) {
            // JsonIOException must be caught before its superclass JsonParseException or the code
            // does not compile; JsonSyntaxException needs no clause of its own, since it too
            // extends JsonParseException and becomes a JSONException below.
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson returns null for an empty body, which is reported as a JSONException instead of
        // being read as success.
        if (response == null) {
            throw new JSONException("LocationUpdateParser JsonParser is null.");
        }
        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        // The caller gets Boolean.TRUE as an Object; false is never returned.
        return Boolean.TRUE;
    }
}

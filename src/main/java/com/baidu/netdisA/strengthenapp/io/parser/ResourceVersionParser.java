/*
 * Turns an HTTP reply body into the resource version number. It reads the body and maps it with
 * Gson onto ResourceVersionResponse. Gson failures become IOException or JSONException, and a
 * nonzero errno is thrown as a remote error. Otherwise the version comes back as a Long.
 */
package com.baidu.netdisA.strengthenapp.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.strengthenapp.io.model.ResourceVersionResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class ResourceVersionParser implements IApiResultParseable {

    @Override
    public Object parse(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {

        return parseVersion(reader);
    }

    /**
     * Returns a Long, which parse hands back as Object.
     */
    public Long parseVersion(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {

        ResourceVersionResponse response;

        // JsonSyntaxException and JsonIOException are subclasses of JsonParseException, so their
        // catches must stay ahead of its catch. A stream failure becomes IOException; every other
        // Gson or argument failure becomes JSONException.
        try {
            String json = reader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(json, ResourceVersionResponse.class);

        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());

        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());

        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());

        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // Gson returns null for an empty body, and that case lands here.
        if (response == null) {
            throw new JSONException("ResourceVersionParser JsonParser is null.");
        }

        // Zero means success. Any other errno is thrown as the exception that ServiceHelper builds
        // from the code and the whole response.
        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        } else {
            // Autoboxed to Long; for example, a body with errno 0 and version 7 returns 7.
            return response.version;
        }
    }
}

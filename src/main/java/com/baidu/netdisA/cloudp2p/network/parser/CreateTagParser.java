/*
 * Reads the reply to creating a group tag and returns the new tag id as a Long. parse forwards to
 * parseCreateTag, where Gson deserializes the body and Gson errors become JSONException or
 * IOException. A null result or a nonzero errno then throws, so only a successful reply reaches
 * the id.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.CreateTagResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Parses the reply to creating a group tag and gives the new tag id.
 */
public class CreateTagParser implements IApiResultParseable {

    /**
     * Returns the new tag id; a nonzero errno throws RemoteException.
     */
    public Long parseCreateTag(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        CreateTagResponse response = null;
        // Catch order matters: JsonSyntaxException and JsonIOException extend JsonParseException
        // and must come first to compile. Only I/O failures turn into IOException.
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, CreateTagResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson gives null for a JSON null body; that case is treated as malformed.
        if (response == null) {
            throw new JSONException("CreateTagParser JsonParser is null.");
        }

        if (response.errno != 0) {
            // ServiceHelper receives the errno and the parsed response to build the exception.
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        // The id is returned without any range or presence check.
        return response.mTagId;
    }

    /**
     * Interface callers get the Long as Object and cast it back.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseCreateTag(responseReader);
    }

}

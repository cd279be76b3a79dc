/*
 * Reads the reply to moving tags and messages under another tag and returns the response. parse
 * delegates to parseMoveTag, which deserializes the body with Gson and maps Gson failures to
 * JSONException or IOException. It then rejects a null result. RemoteException is thrown only for
 * errors other than the over-limit case.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.MoveTagResponse;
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
 * Parses the reply to moving tags and messages under another tag.
 */
public class MoveTagParser implements IApiResultParseable {

    /**
     * An over-limit reply is returned with its errno so the job can report it; any other nonzero errno
     * throws RemoteException.
     */
    public MoveTagResponse parseMoveTag(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        MoveTagResponse response = null;
        // The Gson subclasses are caught before JsonParseException, since the reverse order would
        // not compile. Only I/O failures surface as IOException.
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, MoveTagResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // A JSON null body gives null and is reported as malformed.
        if (response == null) {
            throw new JSONException("MoveTagParser JsonParser is null.");
        }

        // Worked case: errno nonzero with isOverLimit() true returns the response rather than
        // throwing. With errno 0, && stops early and isOverLimit() is skipped. Callers must check
        // errno on what comes back.
        if (response.errno != 0 && !(response.isOverLimit())) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        return response;
    }

    /**
     * The response reaches interface callers as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseMoveTag(responseReader);
    }

}

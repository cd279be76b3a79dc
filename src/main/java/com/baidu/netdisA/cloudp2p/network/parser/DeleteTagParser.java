/*
 * Reads the reply to removing tags and messages of a group and returns the response. parse
 * delegates to parseDeleteTag, which deserializes the body with Gson and maps Gson failures to
 * JSONException or IOException. It then rejects a null result. RemoteException is thrown only for
 * errors other than the over-limit case.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.DeleteTagResponse;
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
 * Parses the reply to removing tags and messages of a group.
 */
public class DeleteTagParser implements IApiResultParseable {

    /**
     * An over-limit reply is returned with its errno so the job can report it; any other nonzero errno
     * throws RemoteException.
     */
    public DeleteTagResponse parseDeleteTag(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        DeleteTagResponse response = null;
        // JsonSyntaxException and JsonIOException are subclasses of JsonParseException and must be
        // caught before it, or the code would not compile. Only JsonIOException becomes
        // IOException.
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, DeleteTagResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // A JSON null body yields null from Gson and is reported as malformed.
        if (response == null) {
            throw new JSONException("DeleteTagParser JsonParser is null.");
        }

        // Worked case: a nonzero errno with isOverLimit() true is returned instead of thrown. With
        // errno 0, && short-circuits and isOverLimit() is never called. A returned response may
        // therefore still hold a nonzero errno.
        if (response.errno != 0 && !(response.isOverLimit())) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        return response;
    }

    /**
     * Interface callers receive the response as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseDeleteTag(responseReader);
    }

}

/*
 * Turns the HTTP reply of a message delete into a DeleteTagResponse through Gson and checks it.
 * Gson failures become JSONException or IOException, a missing object becomes JSONException, and a
 * nonzero errno becomes the RemoteException built by ServiceHelper. parse runs the same checks and
 * reduces the result to a Boolean.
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
 * Parses the reply to deleting messages (read as a DeleteTagResponse) and returns it only when
 * errno is 0.
 */
public class DeleteMsgParser implements IApiResultParseable {

    public DeleteTagResponse parseDeleteTag(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        DeleteTagResponse response = null;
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
        // Gson returns null instead of throwing when the body contains no JSON document, so this
        // check turns that case into a parse error.
        if (response == null) {
            throw new JSONException("DeleteMsgShareParser JsonParser is null.");
        }

        // Any nonzero errno, whatever its value, counts as a failure, and the whole response is
        // handed to ServiceHelper together with the code.
        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        return response;
    }

    /**
     * parseDeleteTag either returns a non-null response or throws, so this yields true on success
     * and never false.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
    JSONException {
        // Its one caller, CloudP2pApi.deleteMsgs, reads a Boolean: true once errno 0 was seen.
        return parseDeleteTag(responseReader) != null;
    }

}

/*
 * Reads the JSON reply to committing a batch transfer and pulls out the server task id. parse
 * forwards to parseCommitBatch, which deserializes the body with Gson and converts Gson failures
 * to JSONException or IOException. It then rejects a null result and a nonzero errno. Only a reply
 * that passes both checks reaches the returned id.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferResponse;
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
 * Parses the reply to committing a batch transfer and gives the server task id.
 */
public class CommitBatchParser implements IApiResultParseable {

    /**
     * Returns the task id to poll with; a nonzero errno throws RemoteException.
     */
    public String parseCommitBatch(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        BatchTransferResponse response = null;
        // The two Gson subclasses are caught ahead of JsonParseException, which the compiler
        // requires. Only JsonIOException is turned into IOException.
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, BatchTransferResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // A body that is a JSON null deserializes to null and is treated as malformed.
        if (response == null) {
            throw new JSONException("CommitBatchParser JsonParser is null.");
        }

        if (response.errno != 0) {
            // The errno and the whole parsed response go to ServiceHelper to form the exception.
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        // mTaskId is not checked, so whatever Gson left in that field is returned.
        return response.mTaskId;
    }

    /**
     * Through the interface, the id comes back as Object and callers cast it to String.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseCommitBatch(responseReader);
    }

}

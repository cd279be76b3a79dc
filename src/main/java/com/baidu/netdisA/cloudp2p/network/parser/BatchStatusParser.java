/*
 * Reads the reply into BatchTransferTaskResponse with Gson, maps Gson failures onto JSONException
 * or IOException, and returns the model only for errno 0.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.BatchTransferTaskResponse;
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
 * Parses the status of batch transfer tasks.
 */
public class BatchStatusParser implements IApiResultParseable {

    /**
     * Returns the reply on errno 0; a nonzero errno throws RemoteException.
     */
    public BatchTransferTaskResponse parseBatchStatus(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        BatchTransferTaskResponse response = null;
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, BatchTransferTaskResponse.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON becomes JSONException and a stream failure IOException; these
            // subclass clauses must stay above JsonParseException or the code no longer compiles.
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException raised while Gson maps the body is likewise reported as
            // a JSONException.
            throw new JSONException(e.getMessage());
        }
        // Gson returns null for an empty body; this check keeps the errno read below from throwing
        // NullPointerException.
        if (response == null) {
            throw new JSONException("BatchStatusParser JsonParser is null.");
        }

        // Task statuses come back only when the request as a whole has errno 0; any other value
        // throws.
        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        return response;
    }

    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseBatchStatus(responseReader);
    }

}

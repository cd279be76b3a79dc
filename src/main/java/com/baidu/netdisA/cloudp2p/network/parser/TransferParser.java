/*
 * Parses the reply to saving shared files and returns the whole TransferShareResponse. Gson maps
 * the body. Malformed JSON and a null result become JSONException, and Gson I/O errors become
 * IOException. Unlike the other parsers, one nonzero errno, 2148, is returned rather than thrown,
 * so a returned object has errno 0 or 2148 and the caller must tell them apart. parse forwards to
 * parseTransfer.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.TransferShareResponse;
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
 * Parses the reply to saving shared files into the netdisk.
 */
public class TransferParser implements IApiResultParseable {

    /**
     * Errno 2148 (too many files) is returned with the limits so the job can show them; any other
     * nonzero errno throws RemoteException.
     */
    public TransferShareResponse parseTransfer(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        TransferShareResponse response = null;
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, TransferShareResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        if (response == null) {
            // An empty body leaves response null, and it must be rejected before errno is read.
            throw new JSONException("TransferParser JsonParser is null.");
        }

        // Example: errno 0 or 2148 skips the throw, while errno 2147 or -1 throws RemoteException.
        if (response.errno != 0 && !(response.errno == 2148)) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        return response;
    }

    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseTransfer(responseReader);
    }

}

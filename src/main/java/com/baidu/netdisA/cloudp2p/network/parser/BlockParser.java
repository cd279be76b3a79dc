/*
 * Reads the reply into CloudP2PResponse with Gson, rewraps Gson failures as JSONException or
 * IOException, and answers true or throws, so false never comes back.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.CloudP2PResponse;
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
 * Checks the reply to blocking or unblocking a user.
 */
public class BlockParser implements IApiResultParseable {

    /**
     * Returns true on errno 0; every failure is thrown.
     */
    public Boolean parseBlock(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        CloudP2PResponse response = null;
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            // Only errno is looked at after parsing.
            response = gson.fromJson(body, CloudP2PResponse.class);
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException and JsonIOException extend JsonParseException, so they are
            // caught first; the reverse order would not compile.
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // An empty body makes Gson return null; reporting it as a JSONException keeps it from
        // being read as success.
        if (response == null) {
            throw new JSONException("BlockParser JsonParser is null.");
        }

        // For example errno 0 returns true, while any other code throws with the code and the
        // reply attached.
        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        // Boxed to Boolean.TRUE.
        return true;
    }

    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseBlock(responseReader);
    }

}

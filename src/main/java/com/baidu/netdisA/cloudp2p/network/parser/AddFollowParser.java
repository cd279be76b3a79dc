/*
 * Reads the follow reply into AddFollowResponse with Gson, maps Gson errors to IOException or
 * JSONException, and lets a verification-code reply through even though its errno is nonzero.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.AddFollowResponse;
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
 * Parses the reply to a follow request.
 */
public class AddFollowParser implements IApiResultParseable {

    /**
     * A reply asking for a verification code is returned with its errno, so the screen can show the
     * captcha; any other nonzero errno throws RemoteException.
     */
    public AddFollowResponse parseAddFollow(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        AddFollowResponse response = null;
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, AddFollowResponse.class);
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException and JsonIOException both extend JsonParseException, so they are
            // caught before it; syntax errors become JSONException and stream errors IOException.
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // An empty body makes Gson return null, which is turned into a JSONException here.
        if (response == null) {
            throw new JSONException("AddFollowParser JsonParser is null.");
        }

        // Example: errno 0 returns; a nonzero errno with needVcode true also returns, so a
        // returned reply can still carry an error code and callers must check errno; a nonzero
        // errno with needVcode false throws.
        if (response.errno != 0 && !(response.needVcode())) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        return response;
    }

    /**
     * Returns the AddFollowResponse typed as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseAddFollow(responseReader);
    }

}

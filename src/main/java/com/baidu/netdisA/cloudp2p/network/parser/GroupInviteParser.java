/*
 * Reads the reply that invites users into a group and extracts the join link. parse forwards to
 * parseGroupInvite, which deserializes the body with Gson and converts Gson failures to
 * JSONException or IOException. It then rejects a null result and a nonzero errno before returning
 * the link.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.InviteUserIntoGroupResponse;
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
 * Parses the invite reply of a group and gives its join link.
 */
public class GroupInviteParser implements IApiResultParseable {

    /**
     * Returns the join link; a nonzero errno throws RemoteException.
     */
    public String parseGroupInvite(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        InviteUserIntoGroupResponse response = null;
        // JsonSyntaxException and JsonIOException extend JsonParseException and so are caught
        // first; the reverse order would not compile. Only I/O failures surface as IOException.
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, InviteUserIntoGroupResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson returns null for a JSON null body, which counts as malformed here.
        if (response == null) {
            throw new JSONException("GroupInviteParser JsonParser is null.");
        }

        if (response.errno != 0) {
            // The errno and the parsed response are both handed to ServiceHelper for the
            // exception.
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        // mLink is returned unchecked, so the caller gets whatever Gson placed in it.
        return response.mLink;
    }

    /**
     * Through the interface, the link arrives as Object and needs a cast to String.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseGroupInvite(responseReader);
    }

}

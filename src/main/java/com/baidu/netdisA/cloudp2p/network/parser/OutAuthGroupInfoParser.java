/*
 * Reads group info as shown to a user outside the group through an invite link. parse forwards to
 * parseGroupInfo, which deserializes the body with Gson and maps Gson failures to JSONException or
 * IOException. It then rejects a null result and a nonzero errno. After both checks it returns the
 * group record list.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupInfoResponse;
import com.baidu.netdisA.cloudp2p.network.model.GroupInfoBean;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Parses the group info that an invite link shows to a user outside the group.
 */
public class OutAuthGroupInfoParser implements IApiResultParseable {

    /**
     * Returns the group records; a nonzero errno throws RemoteException.
     */
    public ArrayList<GroupInfoBean> parseGroupInfo(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        GetGroupInfoResponse response = null;
        // The two Gson subclasses must be caught before JsonParseException, or the later catch
        // would be unreachable and fail to compile. Only JsonIOException becomes IOException.
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, GetGroupInfoResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        // A JSON null body deserializes to null and is reported as malformed.
        if (response == null) {
            throw new JSONException("OutAuthGroupInfoParser JsonParser is null.");
        }

        if (response.errno != 0) {
            // ServiceHelper receives the errno and the parsed response to form the exception.
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        // No emptiness or null check is made on mGroupInfo, so callers get the list exactly as
        // Gson filled it.
        return response.mGroupInfo;
    }

    /**
     * Interface callers receive the list as Object and cast it back.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseGroupInfo(responseReader);
    }

}

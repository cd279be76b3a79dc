/*
 * Parses a group info response and returns the response object itself, after storing the
 * operations built from mGroupInfo in its mGroupInfoContentProviderOperation field. Callers
 * therefore get both the decoded fields and the prepared operations from one return value. Gson
 * failures become JSONException or IOException, a null decode becomes a JSONException, and a
 * nonzero errno becomes a RemoteException.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetGroupInfoResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class GroupInfoResponseParser implements IApiResultParseable {

    private final String userId;

    public GroupInfoResponseParser(String userId) {
        this.userId = userId;
    }

    public GetGroupInfoResponse parseGroupInfo(HttpResponseReader responseReader) throws RemoteException, IOException, JSONException {
        GetGroupInfoResponse getGroupInfoResponse = null;
        try {
            final String response = responseReader.readBody();
            Gson gson = new Gson();
            getGroupInfoResponse = gson.fromJson(response, GetGroupInfoResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        if (getGroupInfoResponse != null) {
            if (getGroupInfoResponse.errno != 0) {
                throw ServiceHelper.newRemoteException(getGroupInfoResponse.errno, null, getGroupInfoResponse);
            }
            OperationBuilder operationBuilder = new OperationBuilder(userId);
            // This modifies the decoded response, so the operations exist only on this instance.
            // They are built with the flag true, as in GroupInfoParser.
            getGroupInfoResponse.mGroupInfoContentProviderOperation = operationBuilder.buildGroupInfoOps(getGroupInfoResponse.mGroupInfo, true);
            return getGroupInfoResponse;
        } else {
            throw new JSONException("GetGroupInfoResponseParser JsonParser is null.");
        }
    }

    /**
     * Interface entry point; it returns the GetGroupInfoResponse as Object.
     */
    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException, JSONException {
        return parseGroupInfo(responseReader);
    }
}

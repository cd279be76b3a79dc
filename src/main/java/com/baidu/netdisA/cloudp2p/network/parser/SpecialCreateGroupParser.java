/*
 * Parses a group-creation reply and attaches database operations for the new group to it. Gson and
 * null failures are mapped as in the other parsers. A nonzero errno throws only when the response
 * reports neither an exceeded member limit nor a need for a verification code. The returned
 * response carries, in mGroupInfoContentProviderOperation, the operations OperationBuilder derives
 * from mGroupInfo for the account.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.SpecialCreateGroupResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class SpecialCreateGroupParser implements IApiResultParseable {

    private final String mAccount;

    public SpecialCreateGroupParser(String account) {
        mAccount = account;
    }

    public SpecialCreateGroupResponse parseCreateGroup(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        SpecialCreateGroupResponse response = null;
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, SpecialCreateGroupResponse.class);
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
            throw new JSONException("SpecialCreateGroupParser JsonParser is null.");
        }
        // 检验错误码
        if (response.errno != 0 && !response.isExceedMemberLimit() && !response.needVcode()) {
            // Example: a reply whose isExceedMemberLimit() is true skips this throw and is still
            // returned with its operations built, so callers must read errno themselves.
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        if (response != null) {
            // Operations are built for tolerated errors too, from whatever mGroupInfo the reply
            // holds, and the true flag is passed to buildGroupInfoOps unchanged.
            response.mGroupInfoContentProviderOperation = new OperationBuilder(mAccount)
                    .buildGroupInfoOps(response.mGroupInfo, true);
        }
        return response;
    }

    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException,
            IOException, JSONException {
        return parseCreateGroup(responseReader);
    }

}

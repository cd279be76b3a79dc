/*
 * Parses the current user's info response and returns both the content-provider operations for its
 * records and the first record as a UserInfoBean. The body goes through Gson into
 * GetUserInfoResponse. Parse errors become JSONException or IOException, and a non-zero errno
 * becomes a RemoteException. An empty record list gives a null result instead of an exception.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.GetUserInfoResponse;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.kernel.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class SelfInfoParser implements IApiResultParseable {

    /**
     * Key handed to OperationBuilder; unlike in the other parsers, this field is not final.
     */
    private String payload;

    public SelfInfoParser(String payload) {
        this.payload = payload;
    }

    public Pair<ArrayList<ContentProviderOperation>, UserInfoBean> parseSelfInfo(HttpResponseReader httpReader)
            throws RemoteException, IOException, JSONException {
        GetUserInfoResponse response;
        try {
            String json = httpReader.readBody();
            response = new Gson().fromJson(json, GetUserInfoResponse.class);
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
            throw new JSONException("GetSelfInfoParser JsonParser is null.");
        }

        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }

        // Callers of parse must handle null: an empty or missing record list returns null, not an
        // empty Pair.
        if (CollectionUtils.isCollectionEmpty(response.mRecords)) {
            return null;
        }

        OperationBuilder apBuilder = new OperationBuilder(payload);
        // Operations cover every record, while only the first record is returned; for example, two
        // records yield operations for both and the bean at index 0.
        ArrayList<ContentProviderOperation> allOps = apBuilder.buildUserInfoOps(response.mRecords);
        return new Pair<ArrayList<ContentProviderOperation>, UserInfoBean>(allOps, response.mRecords.get(0));
    }

    @Override
    public Object parse(HttpResponseReader httpReader) throws RemoteException, IOException, JSONException {
        return parseSelfInfo(httpReader);
    }
}

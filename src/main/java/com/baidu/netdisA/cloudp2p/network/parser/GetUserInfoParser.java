/*
 * Looks up user info and turns the returned records into provider operations, paired with the
 * first record. parse forwards to parseResponse, which deserializes the body with Gson and maps
 * Gson failures to JSONException or IOException. It throws RemoteException on a nonzero errno and
 * returns null when no records came back. Otherwise it builds the operations through an
 * OperationBuilder constructed with the token.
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

/**
 * 查找用户信息
 */
public class GetUserInfoParser implements IApiResultParseable {

    /**
     * Passed to OperationBuilder as its constructor argument; it is fixed at construction.
     */
    private final String token;

    /**
     * 构造函数
     */
    public GetUserInfoParser(final String token) {
        this.token = token;
    }

    /**
     * The result pairs the operations built from the whole record list with only the first record.
     * A null result means the reply carried no records.
     */
    public Pair<ArrayList<ContentProviderOperation>, UserInfoBean> parseResponse(
            HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        GetUserInfoResponse jsonObject;
        // The two Gson subclasses are caught before JsonParseException, which the compiler
        // requires. Only the I/O case becomes IOException.
        try {
            final String  bodyString = reader.readBody();
            jsonObject = new Gson().fromJson(bodyString, GetUserInfoResponse.class);
        } catch (final JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (final JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (final JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (final IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // A JSON null body deserializes to null and is reported as malformed.
        if (jsonObject == null) {
            throw new JSONException("GetUserInfoParser JsonParser is null.");
        }

        final int errno = jsonObject.errno;

        // errno is tested before the records, so an error reply always throws and never reaches
        // the null return for an empty list.
        if (errno != 0) {
            throw ServiceHelper.newRemoteException(errno, null, jsonObject);
        } else if (CollectionUtils.isCollectionEmpty(jsonObject.mRecords)) {
            return null;
        }
        // The builder gets every record, though only mRecords.get(0) is returned alongside the
        // operations.
        ArrayList<ContentProviderOperation> ops = new OperationBuilder(token)
                .buildUserInfoOps(jsonObject.mRecords);

        return new Pair<ArrayList<ContentProviderOperation>, UserInfoBean>(
                ops, jsonObject.mRecords.get(0));
    }

    /**
     * Interface callers receive the Pair, or null, typed as Object.
     */
    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }
}

/*
 * Parses one page of the blacklist. It returns a Pair of the server's more-pages value and
 * database operations that OperationBuilder builds from the blacklist entries. The steps are to
 * read the body, map it with a plain Gson, translate Gson exceptions, and reject a null result or
 * a nonzero errno before any operation is built. parse returns the same Pair typed as Object.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.ListBlackRelationResponse;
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
 * 更新黑名单列表解析
 */
public class ListBlackRelationParser implements IApiResultParseable {

    /**
     * Only seeds the OperationBuilder that converts the blacklist entries.
     */
    private final String token;

    /**
     * 构造函数
     */
    public ListBlackRelationParser(final String token) {
        this.token = token;
    }

    public Pair<Integer, ArrayList<ContentProviderOperation>> parseResponse(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        ListBlackRelationResponse jsonObject;
        try {
            final String bodyString = reader.readBody();
            // Stream errors from Gson become IOException; every other Gson or argument error
            // becomes JSONException.
            jsonObject = new Gson().fromJson(bodyString, ListBlackRelationResponse.class);
        } catch (final JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (final JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (final JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (final IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (jsonObject == null) {
            throw new JSONException("ListBlackRelationParser JsonParser is null.");
        }

        final int errno = jsonObject.errno;
        if (errno != 0) {
            throw ServiceHelper.newRemoteException(errno, null, jsonObject);
        }

        // The blacklist entries go through buildFriendOps, and mBlackList gets no separate null
        // check here.
        ArrayList<ContentProviderOperation> ops = new OperationBuilder(token)
                .buildFriendOps(jsonObject.mBlackList);
        // first is mHasMore exactly as sent by the server, and second is the operation list built
        // from this page.
        return new Pair<Integer, ArrayList<ContentProviderOperation>>(jsonObject.mHasMore, ops);
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }
}

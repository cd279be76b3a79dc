/*
 * Parses a user-search reply into a pair of the response and the ContentProviderOperations built
 * from its user list. Depending on the constructor flag, the reply is either Base64-encoded and
 * encrypted or plain JSON. Gson errors and a missing response end in exceptions. A nonzero errno
 * throws unless the response reports that a verification code is needed; in that case the response
 * is still returned so the caller can inspect it.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.SearchUserResponse;
import com.baidu.common.tool.Base64Codec;
import com.baidu.netdisA.kernel.encode.Decryptor;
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

public class SearchUserParser implements IApiResultParseable {
    private final String mAccount;
    /**
     * Fixed at construction; it decides whether the body is decoded and decrypted before parsing,
     * and it must match the format of the reply being read.
     */
    private final boolean mEncrypted;

    public SearchUserParser(String account, boolean encrypted) {
        mAccount = account;
        mEncrypted = encrypted;
    }

    public Pair<SearchUserResponse, ArrayList<ContentProviderOperation>> parseUserResponse(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        SearchUserResponse response = null;
        try {
            if (mEncrypted) {
                byte[] bytes = Base64Codec.decode(responseReader.readBody());
                // If decoding yields null, nothing is parsed and the null check below raises
                // JSONException.
                if (bytes != null) {
                    String body = new String(Decryptor.decrypt(bytes));
                    Gson gson = new Gson();
                    response = gson.fromJson(body, SearchUserResponse.class);
                }
            } else {
                String body = responseReader.readBody();
                Gson gson = new Gson();
                response = gson.fromJson(body, SearchUserResponse.class);
            }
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
            throw new JSONException("SearchUserParser JsonParser is null.");
        }

        // 需要验证码时，返回的errno有值得，但是不应该抛出，进行后续的逻辑处理
        if (response.errno != 0 && !response.needVcode()) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }

        // This list is empty rather than null when no users came back, including when a nonzero
        // errno was tolerated.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(0);
        if (!CollectionUtils.isCollectionEmpty(response.mUserInfo)) {
            OperationBuilder operationBuilder = new OperationBuilder(mAccount);
            operations = operationBuilder.buildUserInfoOps(response.mUserInfo);
        }
        // The caller gets the full response, including its errno, alongside the operations, and
        // has to check errno itself in the tolerated case.
        return new Pair<SearchUserResponse, ArrayList<ContentProviderOperation>>(response,
                operations);
    }

    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseUserResponse(responseReader);
    }
}

/*
 * Matches a set of contact inputs against an encrypted user-search reply and turns the result into
 * contact operations for the account. The body is Base64-decoded, passed through Decryptor and
 * read by Gson. A parse failure, a missing response or a nonzero errno ends in an exception.
 * mapUsersByInput keeps phone-type results keyed by their input and drops the current user, also
 * removing that user's input from mInputs. Each input still in mInputs then becomes one pair with
 * its matched user or null, and OperationBuilder turns the pairs into operations.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import android.content.ContentProviderOperation;
import android.util.Pair;

import com.baidu.netdisA.account.AccountUtils;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.SearchUserResponse;
import com.baidu.netdisA.cloudp2p.network.model.StringPair;
import com.baidu.netdisA.cloudp2p.network.model.UserInfoBean;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SearchContactsParser implements IApiResultParseable {

    private final String mAccount;
    /**
     * Supplied by the caller and modified in place: inputs that resolve to the current user are
     * removed from it during toOperations.
     */
    private Map<String, String> mInputs;
    /**
     * Compared case-insensitively, so a type of "PHONE" or "Phone" also matches.
     */
    private static String phoneType = "phone";

    public SearchContactsParser(String account, Map<String, String> inputs) {
        mAccount = account;
        mInputs = inputs;
    }

    /**
     * Results of any type other than phone are ignored, so their inputs stay unmatched.
     */
    private Map<String, UserInfoBean> mapUsersByInput(ArrayList<UserInfoBean> users) {
        Map<String, UserInfoBean> usersByInput = new HashMap<String, UserInfoBean>();
        if (!CollectionUtils.isCollectionEmpty(users)) {
            // The current account's uk is fetched once, before the loop, and compared against each
            // result's mUK.
            long uk = AccountUtils.getInstance().getUk();
            for (UserInfoBean model : users) {
                if (phoneType.equalsIgnoreCase(model.mType)) {// 手机号
                    if (model.mUK == uk) {// 排除自己
                        // Removing the own input here, before toOperations walks mInputs, means
                        // the user's own number gets no pair at all, not even an unmatched one.
                        if (mInputs.containsKey(model.mInput)) {
                            mInputs.remove(model.mInput);
                        }
                        continue;
                    }
                    // If two results share an input, the later one replaces the earlier in the
                    // map.
                    usersByInput.put(model.mInput, model);
                }
            }
        }
        return usersByInput;
    }

    public ArrayList<ContentProviderOperation> toOperations(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        SearchUserResponse response = null;
        try {
            // The reply is Base64 text wrapping encrypted JSON. A null decode leaves response
            // null, which ends in the JSONException below.
            byte[] bytes = Base64Codec.decode(responseReader.readBody());
            if (bytes != null) {
                // new String without a charset uses the platform default charset to turn the
                // decrypted bytes into text.
                String body = new String(Decryptor.decrypt(bytes));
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
            throw new JSONException("SearchContactsParser JsonParser is null.");
        }
        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }

        Map<String, UserInfoBean> usersByInput = mapUsersByInput(response.mUserInfo);
        ArrayList<Pair<StringPair, UserInfoBean>> pairs = new ArrayList<Pair<StringPair, UserInfoBean>>();
        // Example: the inputs are p1, p2 and p3, where p1 is the user's own number, p2 matches a
        // result and p3 matches none. p1 was removed earlier, so the builder gets two pairs: p2
        // with its UserInfoBean and p3 with null. Pair order follows the map's key iteration
        // order.
        for (String input : mInputs.keySet()) {
            StringPair user = new StringPair();
            // The input goes into value, and the map's entry for that input goes into key.
            user.value = input;
            user.key = mInputs.get(input);
            if (usersByInput.containsKey(input)) {
                pairs.add(new Pair<StringPair, UserInfoBean>(user, usersByInput.get(input)));
            } else {
                pairs.add(new Pair<StringPair, UserInfoBean>(user, null));
            }
        }
        return new OperationBuilder(mAccount).buildContactOps(pairs);
    }

    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return toOperations(responseReader);
    }
}

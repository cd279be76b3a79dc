/*
 * Reads an account-switch query reply with Gson and returns only its AccountSwitchBean payload
 * once the reply parses and errno is 0. Gson syntax and parse errors and IllegalArgumentException
 * become JSONException, and Gson I/O errors become IOException. A missing response becomes
 * JSONException and a nonzero errno becomes a RemoteException from ServiceHelper. parse simply
 * forwards to parseAccountSwitch.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.AccountSwitchBean;
import com.baidu.netdisA.cloudp2p.network.model.GetAccountSwitchResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class GetAccountSwitchParser implements IApiResultParseable {

    public AccountSwitchBean parseAccountSwitch(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        GetAccountSwitchResponse response = null;
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, GetAccountSwitchResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder("GetAccountSwitchParser:").append(response);
        // Checked before errno, so a body with no JSON reports a parse error instead of a
        // NullPointerException on response.errno.
        if (response == null) {
            throw new JSONException("GetAccountSwitchParser JsonParser is null.");
        }

        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        // Only the envelope is null-checked. If the reply had errno 0 but no switch field, Gson
        // leaves the field null and null is returned here.
        return response.mAccoutSwitch;
    }

    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseAccountSwitch(responseReader);
    }

}

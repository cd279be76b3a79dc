/*
 * Parses the reply to a safe-box setup request and returns true or throws, never false. Gson
 * errors become JSONException, or IOException for I/O failures, an empty body that Gson reads as
 * null becomes a JSONException, and a nonzero errno becomes a RemoteException carrying that code.
 */
package com.baidu.netdisA.safebox.network.parser;

import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.safebox.network.mode.InitSafeBoxResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class InitSafeBoxParser implements IApiResultParseable {
    @Override
    public Object parse(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        return parseInitSafeBox(response);
    }

    public Boolean parseInitSafeBox(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        InitSafeBoxResponse result = null;
        String body = "";
        try {
            body = response.readBody();
            result = new Gson().fromJson(body, InitSafeBoxResponse.class);
        } catch (JsonSyntaxException e) {
            e.getMessage();
            JSONException exception = new JSONException(e.getMessage());
            throw exception;
        } catch (JsonIOException e) {
            IOException exception = new IOException(e.getMessage());
            throw exception;
        } catch (JsonParseException e) {
            JSONException exception = new JSONException(e.getMessage());
            throw exception;
        } catch (IllegalArgumentException e) {
            JSONException exception = new JSONException(e.getMessage());
            throw exception;
        }

        if (result == null) {
            JSONException exception = new JSONException("InitSafeBoxParser JsonParser is null.");
            throw exception;
        }
        if (result.errno != 0) {
            RemoteException exception = new RemoteException(result.errno, null);
            throw exception;
        }
        return true;
    }
}

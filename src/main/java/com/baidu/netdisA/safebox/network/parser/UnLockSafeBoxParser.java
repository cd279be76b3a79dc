/*
 * Parses the safe-box unlock reply into UnLockSafeBoxResponse. Gson failures become JSONException,
 * or IOException for I/O errors, and an empty body read as null is a JSONException. Unlike the
 * other safe-box parsers here, a nonzero errno is not always an exception: when needVcode() is
 * true the response is returned so the caller can see it.
 */
package com.baidu.netdisA.safebox.network.parser;

import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.safebox.network.mode.UnLockSafeBoxResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class UnLockSafeBoxParser implements IApiResultParseable {
    @Override
    public Object parse(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        return parseUnLockSafeBox(response);
    }

    public UnLockSafeBoxResponse parseUnLockSafeBox(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        UnLockSafeBoxResponse result = null;
        String body = "";
        try {
            body = response.readBody();
            result = new Gson().fromJson(body, UnLockSafeBoxResponse.class);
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
            JSONException exception = new JSONException("UnLockSafeBoxParser JsonParser is null.");
            throw exception;
        }
        // Example: errno 0 returns the response; a nonzero errno with needVcode() true also
        // returns it; a nonzero errno with needVcode() false throws RemoteException with that
        // code.
        if (result.errno != 0 && !result.needVcode()) {
            RemoteException exception = new RemoteException(result.errno, null);
            throw exception;
        }
        // Callers therefore cannot take a returned response to mean errno 0 and must check it
        // themselves.
        return result;
    }
}

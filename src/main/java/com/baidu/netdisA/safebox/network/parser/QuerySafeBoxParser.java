/*
 * Parses the safe-box user-info reply into UserInfoSafeBox and returns it when errno is 0. Gson
 * failures become JSONException, or IOException for I/O errors, and an empty body read as null is
 * a JSONException. A nonzero errno throws RemoteException, and for errno 21 or 22 only it first
 * calls reset on a new SafeBoxManager.
 */
package com.baidu.netdisA.safebox.network.parser;

import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.safebox.SafeBoxManager;
import com.baidu.netdisA.safebox.network.mode.UserInfoSafeBox;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class QuerySafeBoxParser implements IApiResultParseable {
    @Override
    public Object parse(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        return querySafeBoxParser(response);
    }

    public UserInfoSafeBox querySafeBoxParser(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        UserInfoSafeBox userInfo = null;
        String body = "";
        try {
            // The body is read before Gson runs, so an IOException from reading passes through
            // unchanged.
            body = response.readBody();
            userInfo = new Gson().fromJson(body, UserInfoSafeBox.class);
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

        if (userInfo == null) {
            JSONException exception = new JSONException("querySafeBoxParser JsonParser is null.");
            throw exception;
        }
        if (userInfo.errno != 0) {
            // The reset runs before the exception is thrown, so it takes effect even though the
            // caller only sees the error.
            if (userInfo.errno == 22 || userInfo.errno == 21) {
                SafeBoxManager safeBoxManager = new SafeBoxManager();
                safeBoxManager.reset();
            }
            RemoteException exception = new RemoteException(userInfo.errno, null);
            throw exception;
        }
        // The whole Gson result is returned, errno field included.
        return userInfo;
    }
}

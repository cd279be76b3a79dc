/*
 * Parses the reply to a safe-box lock request into the shared BaseResponse type, of which only
 * errno is read. It returns true or throws: Gson failures become JSONException, or IOException for
 * I/O errors, an empty body that Gson reads as null becomes a JSONException, and a nonzero errno
 * becomes a RemoteException with that code.
 */
package com.baidu.netdisA.safebox.network.parser;

import com.baidu.netdisA.kernel.net.BaseResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class LockSafeBoxParser implements IApiResultParseable {
    @Override
    public Object parse(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        return parseLockSafeBox(response);
    }

    public Boolean parseLockSafeBox(HttpResponseReader response) throws RemoteException, IOException, JSONException {
        BaseResponse result = null;
        String body = "";
        try {
            body = response.readBody();
            result = new Gson().fromJson(body, BaseResponse.class);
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
            JSONException exception = new JSONException("LockSafeBoxParser JsonParser is null.");
            throw exception;
        }
        // Fields other than errno are ignored, so a zero errno alone means success.
        if (result.errno != 0) {
            RemoteException exception = new RemoteException(result.errno, null);
            throw exception;
        }
        return true;
    }
}

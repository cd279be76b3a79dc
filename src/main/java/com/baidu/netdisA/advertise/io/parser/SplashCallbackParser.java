/*
 * Checks a splash callback response by status code alone, turning anything other than HTTP 200
 * into a RemoteException carrying that code without reading the body.
 */
package com.baidu.netdisA.advertise.io.parser;

import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;

import java.io.IOException;
import java.net.HttpURLConnection;

public class SplashCallbackParser implements IApiResultParseable {

    public Void parseSplashCallback(HttpResponseReader reader) throws RemoteException, IOException {
        int code = reader.getResponseCode();
        // Other success codes, such as 204, are also treated as failure.
        if (HttpURLConnection.HTTP_OK != code) {
            throw new RemoteException(code, "SendSplashCallback failed!");
        }

        return null;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException {
        return parseSplashCallback(reader);
    }
}

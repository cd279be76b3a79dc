/*
 * Checks the reply to a name-card change. Gson binds the body to the shared DefaultResponse, and
 * every Gson or argument failure is rethrown as the IOException or JSONException the parser
 * interface declares. A non-zero errno is passed with the reply to ServiceHelper to build the
 * RemoteException. parse only delegates to parseModifyNameCard, so its result is always
 * Boolean.TRUE when nothing is thrown.
 */
package com.baidu.netdisA.base.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.DefaultResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Checks the reply to changing the own name card in a group, where only the common errno matters.
 */
public class ModifyNameCardParser implements IApiResultParseable {

    /**
     * Returns true on errno 0; every failure is thrown, so the caller learns of it only through
     * the exception.
     */
    public Boolean parseModifyNameCard(HttpResponseReader responseReader)
            throws RemoteException, IOException, JSONException {
        DefaultResponse response = null;
        try {
            String body = responseReader.readBody();
            Gson gson = new Gson();
            response = gson.fromJson(body, DefaultResponse.class);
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
            throw new JSONException("ModifyNameCardParser JsonParser is null.");
        }

        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        return true;
    }

    @Override
    public Object parse(HttpResponseReader responseReader) throws RemoteException, IOException,
            JSONException {
        return parseModifyNameCard(responseReader);
    }

}

/*
 * Parses the reply to sending a file share and returns the whole SendMsgShareResponse. After the
 * Gson mapping and the null check, a nonzero errno raises RemoteException only when needVcode() is
 * false. A reply that asks for a verification code therefore reaches the caller as a normal
 * return. parse returns the same object typed as Object.
 */
package com.baidu.netdisA.cloudp2p.network.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudp2p.network.model.SendMsgShareResponse;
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
 * 发文件文件响应解析器
 */
public class MsgShareSendParser implements IApiResultParseable {

    public SendMsgShareResponse parseResponse(HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        SendMsgShareResponse jsonObject = null;

        try {
            final String bodyString = reader.readBody();
                        
            // Plain Gson with no custom adapters maps the body into the response model.
            jsonObject = new Gson().fromJson(bodyString, SendMsgShareResponse.class);                       
            new StringBuilder("sendResponse:").append(jsonObject);

        } catch (final JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (final JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (final JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (final IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        // A null parse result is always an error, even before errno is looked at.
        if (jsonObject == null) {
            throw new JSONException("MsgShareSendParser JsonParser is null.");
        }

        // 需要验证码时不作为错误抛出
        final int errno = jsonObject.errno;
        if (errno != 0 && !jsonObject.needVcode()) {
            throw ServiceHelper.newRemoteException(errno, null, jsonObject);
        }
        // A returned object may still carry a nonzero errno when needVcode() is true, so callers
        // must check both before treating the send as done.
        return jsonObject;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseResponse(reader);
    }
}

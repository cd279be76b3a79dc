/*
 * Turns an HTTP reply body into a ConsumeIncreaseSpeedResponse. The body is read and decoded with
 * Gson, and decode or argument failures are remapped to JSONException or IOException. A null
 * result is rejected, and a nonzero error code becomes a RemoteException. parse is the
 * IApiResultParseable entry point and only delegates.
 */
package com.baidu.netdisA.transfer.io.parser;

import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.transfer.io.model.ConsumeIncreaseSpeedResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class ConsumeIncreaseSpeedParser implements IApiResultParseable {

    /**
     * 解析Gson数据，并判断解析出的consume_increase_speed_response对象是否为null，根据response中的错误码判断是否需要抛异常
     */
    public ConsumeIncreaseSpeedResponse parseConsumeIncreaseSpeedResponse(final HttpResponseReader response)
            throws RemoteException, IOException, JSONException {
        ConsumeIncreaseSpeedResponse consumeIncreaseSpeedResponse = null;
        try {
            String jsonData = response.readBody();
            consumeIncreaseSpeedResponse = new Gson().fromJson(jsonData, ConsumeIncreaseSpeedResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }
        new StringBuilder("consumeIncreaseSpeedResponse:").append(consumeIncreaseSpeedResponse);
        // Gson returns null instead of throwing for an empty body, so this check reports that case
        // as JSONException.
        if (consumeIncreaseSpeedResponse == null) {
            throw new JSONException("ConsumeIncreaseSpeedParser JsonParser is null.");
        }

        // Example: error_code 0 returns the object, while error_code 2 throws a RemoteException
        // carrying 2 and a null message.
        if (consumeIncreaseSpeedResponse.mErrorCode != 0) {
            throw new RemoteException(consumeIncreaseSpeedResponse.mErrorCode, null);
        }
        return consumeIncreaseSpeedResponse;
    }

    @Override
    public Object parse(final HttpResponseReader response) throws RemoteException, IOException, JSONException {
        return parseConsumeIncreaseSpeedResponse(response);
    }
}

/*
 * Reads a device API response body through Gson and reduces it to a success flag. errorCode 0
 * gives true and any other code gives false. Unlike the typed parsers, it never throws
 * RemoteException. Only Gson or IO failures and a null result become exceptions.
 */
package com.baidu.netdisA.device.devicepush.network.parser;

import com.baidu.netdisA.device.devicepush.network.model.DeviceResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 基础的functional设备parser，只判断返回值是否为0 ，0则返回true，否则返回false。
 *
 */
public class DeviceResponseParser implements IApiResultParseable {

    /**
     * 解析retcode
     * 
     * @param hrr
     *            reader
     * @return isSuccess
     * @throws java.io.IOException
     *             exception
     * @throws org.json.JSONException
     *             exception
     */
    public Boolean parseResponse(HttpResponseReader hrr) throws IOException, JSONException {
        DeviceResponse base = null;

        try {
            String json = hrr.readBody();
            Gson gson = new Gson();
            base = gson.fromJson(json, DeviceResponse.class);
        } catch (JsonSyntaxException e) {
            // The specific Gson exceptions extend JsonParseException and so are caught before it.
            // IO trouble maps to IOException, and everything else maps to JSONException.
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder("DeviceResponse:").append(base);

        // An empty body deserializes to null and counts as a parse failure, not as false.
        if (base == null) {
            throw new JSONException("BaseDeviceParser JsonParser is null.");
        }

        // For example, errorCode 5 returns false here instead of throwing.
        if (base.errorCode != 0) {
            return Boolean.valueOf(false);
        }

        return Boolean.valueOf(true);
    }

    @Override
    public Object parse(HttpResponseReader hrr) throws IOException, JSONException {
        return parseResponse(hrr);
    }

}

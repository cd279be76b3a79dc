/*
 * Reads a device-bind HTTP response body into a DeviceBindResponse with Gson. Malformed JSON
 * becomes JSONException, Gson IO trouble becomes IOException, and a non-zero errorCode in the body
 * becomes RemoteException. parse wraps parseResponse for the IApiResultParseable interface.
 */
package com.baidu.netdisA.device.devicepush.network.parser;

import com.baidu.netdisA.device.devicepush.network.model.DeviceBindResponse;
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
 * 设备绑定parser，调用{@link #parseResponse(com.baidu.netdisA.kernel.net.HttpResponseReader)}返回{@link com.baidu.netdisA.device.devicepush.network.model.DeviceBindResponse}
 *
 */
public class DeviceBindParser implements IApiResultParseable {

    /**
     * 解析retcode
     * 
     * @param hrr
     *            reader
     * @return deviceBind
     * @throws com.baidu.netdisA.kernel.net.exception.RemoteException
     *             exception
     * @throws IOException
     *             exception
     * @throws org.json.JSONException
     *             exception
     */
    public DeviceBindResponse parseResponse(HttpResponseReader hrr) throws RemoteException, IOException, JSONException {
        DeviceBindResponse deviceBind = null;

        try {
            String json = hrr.readBody();
            Gson gson = new Gson();
            deviceBind = gson.fromJson(json, DeviceBindResponse.class);
        } catch (JsonSyntaxException e) {
            // The specific Gson exceptions subclass JsonParseException, so they must come before
            // that catch. Reordering them would make their catches unreachable.
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder("deviceBind:").append(deviceBind);

        // A null result, as from an empty body, counts as a parse failure.
        if (deviceBind == null) {
            throw new JSONException("DeviceBindParser JsonParser is null.");
        }

        // For example, errorCode 3 throws RemoteException with code 3. Only 0 lets the parsed
        // object through.
        if (deviceBind.errorCode != 0) {
            throw new RemoteException(deviceBind.errorCode, null);
        }

        return deviceBind;
    }

    @Override
    public Object parse(HttpResponseReader hrr) throws RemoteException, IOException, JSONException {
        return parseResponse(hrr);
    }

}

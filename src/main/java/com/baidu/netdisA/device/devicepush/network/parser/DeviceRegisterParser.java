/*
 * Converts a device-registration HTTP response body into a DeviceRegisterResponse with Gson. Gson
 * failures become IOException or JSONException, and a non-zero errorCode from the server becomes
 * RemoteException. parse just forwards to parseResponse so the object reaches callers of the
 * generic parser interface.
 */
package com.baidu.netdisA.device.devicepush.network.parser;

import com.baidu.netdisA.device.devicepush.network.model.DeviceRegisterResponse;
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
 * 设备注册parser，调用{@link #parseResponse(com.baidu.netdisA.kernel.net.HttpResponseReader)}返回{@link com.baidu.netdisA.device.devicepush.network.model.DeviceRegisterResponse}
 *
 */
public class DeviceRegisterParser implements IApiResultParseable {

    /**
     * 解析设备注册http返回结果
     * 
     * @param hrr
     *            reader
     * @return deviceRegister
     * @throws com.baidu.netdisA.kernel.net.exception.RemoteException
     *             exception
     * @throws IOException
     *             exception
     * @throws org.json.JSONException
     *             exception
     */
    public DeviceRegisterResponse parseResponse(HttpResponseReader hrr) throws RemoteException, IOException,
            JSONException {
        DeviceRegisterResponse deviceRegister = null;

        try {
            String json = hrr.readBody();
            Gson gson = new Gson();
            deviceRegister = gson.fromJson(json, DeviceRegisterResponse.class);
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException and JsonIOException extend JsonParseException, so they are
            // caught first. Only the IO case maps to IOException.
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder("deviceRegister:").append(deviceRegister);

        // An empty body makes Gson return null, and that is treated as a JSON failure instead of a
        // missing result.
        if (deviceRegister == null) {
            throw new JSONException("DeviceRegisterParser JsonParser is null.");
        }

        // For example, errorCode 4 throws RemoteException(4, null). Only errorCode 0 returns the
        // response.
        if (deviceRegister.errorCode != 0) {
            throw new RemoteException(deviceRegister.errorCode, null);
        }

        return deviceRegister;
    }

    @Override
    public Object parse(HttpResponseReader hrr) throws RemoteException, IOException, JSONException {
        return parseResponse(hrr);
    }

}

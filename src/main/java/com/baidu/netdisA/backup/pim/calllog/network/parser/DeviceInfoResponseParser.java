/*
 * Parses the device-list reply the same way as the call-log upload reply. Gson binds the body to
 * DeviceInfoResponse, and binding failures become IOException or JSONException. A missing body
 * becomes a JSONException. A non-zero errno is handed, with the whole reply, to ServiceHelper to
 * build the RemoteException that is thrown. Only the list of DeviceInfoBean reaches the caller;
 * errno and any other reply fields are dropped.
 */
package com.baidu.netdisA.backup.pim.calllog.network.parser;

import com.baidu.netdisA.backup.pim.calllog.DeviceInfoBean;
import com.baidu.netdisA.backup.pim.calllog.network.model.DeviceInfoResponse;
import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Reads the devices that have call logs in the cloud, with their record counts. A non-zero errno
 * becomes a RemoteException; a reply without list gives an empty list.
 */
public class DeviceInfoResponseParser implements IApiResultParseable {

    @Override
    public ArrayList<DeviceInfoBean> parse(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        DeviceInfoResponse response;
        try {
            response = new Gson().fromJson(reader.readBody(), DeviceInfoResponse.class);
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        if (response == null) {
            throw new JSONException("DeviceInfoResponseParser empty reply");
        }
        if (response.errno != 0) {
            throw ServiceHelper.newRemoteException(response.errno, null, response);
        }
        // Callers can iterate the result without a null check; errno 0 with no list field comes
        // out the same as an empty list.
        return response.list == null ? new ArrayList<DeviceInfoBean>() : response.list;
    }
}

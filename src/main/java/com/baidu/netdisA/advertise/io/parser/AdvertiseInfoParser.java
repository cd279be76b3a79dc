/*
 * Turns the JSON body of a single-placement response into an Advertise. Gson maps the body onto
 * GetAdvertiseInfoResponse, which is then checked in order: a null result, then a nonzero
 * errorCode rethrown as RemoteException with the server's code and message, then a list that is
 * missing, empty or whose first entry has no id. Gson failures are translated into JSONException
 * or IOException.
 */
package com.baidu.netdisA.advertise.io.parser;

import android.text.TextUtils;

import com.baidu.netdisA.advertise.io.model.Advertise;
import com.baidu.netdisA.advertise.io.model.GetAdvertiseInfoResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

public class AdvertiseInfoParser implements IApiResultParseable {

    public Advertise parseAdvertiseInfo(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        // JsonSyntaxException and JsonIOException are subclasses of JsonParseException, so they
        // must be caught before it to get their own mapping. JsonIOException becomes IOException
        // because it reports a read failure rather than malformed JSON.
        try {
            String result = reader.readBody();

            // Gson returns null for an empty body, which the next check turns into a
            // JSONException.
            GetAdvertiseInfoResponse getAdvertiseInfoResponse = new Gson().fromJson(result, GetAdvertiseInfoResponse.class);
            if (getAdvertiseInfoResponse == null) {
                throw new JSONException("JSON is invalid!");
            }

            if (getAdvertiseInfoResponse.errorCode != 0) {
                throw new RemoteException(getAdvertiseInfoResponse.errorCode, getAdvertiseInfoResponse.errorMsg);
            }

            if (getAdvertiseInfoResponse.list == null
                    || getAdvertiseInfoResponse.list.isEmpty()
                    || TextUtils.isEmpty(getAdvertiseInfoResponse.list.get(0).id)) {
                throw new JSONException("JSON is invalid!");
            }
            // Only the first entry is used, and any later entries are ignored.
            return getAdvertiseInfoResponse.list.get(0);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            //unkown Json to illegal Object
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        return parseAdvertiseInfo(reader);
    }
}

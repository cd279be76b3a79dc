/*
 * Turns the HTTP answer to a data-line initialization request into a PCDataLineInitResponse. The
 * body is mapped with Gson, and every Gson failure is turned into one of the exception types the
 * parser interface declares. Only a response with errorCode 0 is returned; a null object or any
 * other code ends in an exception.
 */
package com.baidu.netdisA.device.devicepush.network.parser;

import com.baidu.netdisA.device.devicepush.network.model.PCDataLineInitResponse;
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
 * 数据线初始化parser，调用{@link #parseResponse(com.baidu.netdisA.kernel.net.HttpResponseReader)}返回{@link com.baidu.netdisA.device.devicepush.network.model.PCDataLineInitResponse}
 *
 */
public class PCDataLineInitParser implements IApiResultParseable {

    /**
     * 解析设备注册http返回结果
     * 
     * @param hrr
     *            reader
     * @return dataLine
     * @throws com.baidu.netdisA.kernel.net.exception.RemoteException
     *             exception
     * @throws IOException
     *             exception
     * @throws org.json.JSONException
     *             exception
     */
    public PCDataLineInitResponse parseResponse(HttpResponseReader hrr) throws RemoteException, IOException,
            JSONException {
        PCDataLineInitResponse dataLine = null;

        // JsonSyntaxException and JsonIOException are subclasses of JsonParseException, so their
        // catches must come first. Bad JSON or a bad argument becomes a JSONException, and a read
        // error inside Gson becomes an IOException.
        try {
            String json = hrr.readBody();
            Gson gson = new Gson();
            dataLine = gson.fromJson(json, PCDataLineInitResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder("dataLine:").append(dataLine);

        // An empty body makes Gson return null, which is treated as unparsable.
        if (dataLine == null) {
            throw new JSONException("PCDataLineInitParser JsonParser is null.");
        }

        // The server's nonzero error code is carried in the RemoteException, not in a returned
        // object.
        if (dataLine.errorCode != 0) {
            throw new RemoteException(dataLine.errorCode, null);
        }

        return dataLine;
    }

    /**
     * The interface method hands over the typed result as an Object, so both entry points share
     * the same checks.
     */
    @Override
    public Object parse(HttpResponseReader hrr) throws RemoteException, IOException, JSONException {
        return parseResponse(hrr);
    }

}

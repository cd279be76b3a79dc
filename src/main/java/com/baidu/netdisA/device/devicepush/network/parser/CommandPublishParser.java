/*
 * Turns a command-publish HTTP response body into a CommandPublishResponse through Gson. Gson
 * failures become IOException or JSONException, and a non-zero server error code becomes
 * RemoteException. parse only delegates to parseResponse, so the generic network layer gets the
 * same object as an Object.
 */
package com.baidu.netdisA.device.devicepush.network.parser;

import com.baidu.netdisA.device.devicepush.network.model.CommandPublishResponse;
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
 * 命令分发parser，调用{@link #parseResponse(com.baidu.netdisA.kernel.net.HttpResponseReader)}返回{@link com.baidu.netdisA.device.devicepush.network.model.CommandPublishResponse}
 *
 */
public class CommandPublishParser implements IApiResultParseable {

    /**
     * 解析发布状态
     * 
     * @param hrr
     *            reader
     * @return commandPublish
     * @throws com.baidu.netdisA.kernel.net.exception.RemoteException
     *             exception
     * @throws IOException
     *             exception
     * @throws org.json.JSONException
     *             exception
     */
    public CommandPublishResponse parseResponse(HttpResponseReader hrr) throws RemoteException, IOException,
            JSONException {
        CommandPublishResponse commandPublish = null;

        try {
            String json = hrr.readBody();
            Gson gson = new Gson();
            commandPublish = gson.fromJson(json, CommandPublishResponse.class);
        } catch (JsonSyntaxException e) {
            // JsonSyntaxException and JsonIOException both extend JsonParseException, so they are
            // caught before the general catch. Only the IO case becomes IOException, and every
            // other Gson or argument failure becomes JSONException.
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        new StringBuilder("commandPublish:").append(commandPublish);

        // Gson gives null for an empty body, which is reported as a JSON error instead of being
        // returned.
        if (commandPublish == null) {
            throw new JSONException("CommandPublishParser JsonParser is null.");
        }

        // A non-zero errorCode such as 2 is thrown as RemoteException(2, null). Only errorCode 0
        // returns the response.
        if (commandPublish.errorCode != 0) {
            throw new RemoteException(commandPublish.errorCode, null);
        }

        return commandPublish;
    }

    @Override
    public Object parse(HttpResponseReader hrr) throws RemoteException, IOException, JSONException {
        return parseResponse(hrr);
    }

}

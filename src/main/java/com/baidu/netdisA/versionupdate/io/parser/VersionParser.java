/*
 * Turns the body of an update check reply into a Version with Gson, mapping Gson's I/O failures to
 * IOException and its parse failures to JSONException, the types the parser contract declares. A
 * null result, as Gson gives for an empty body, is a JSONException, and a non-zero errno becomes a
 * RemoteException carrying errno, errmsg and the parsed Version.
 */
package com.baidu.netdisA.versionupdate.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.versionupdate.io.model.Version;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Reads the update check reply into a Version; a non-zero errno is thrown as a RemoteException.
 */
public class VersionParser implements IApiResultParseable {

    @Override
    public Version parse(HttpResponseReader reader) throws RemoteException, IOException, JSONException {
        Version version;
        try {
            // JsonIOException extends JsonParseException, so its catch must come first for it to
            // be reported as IOException.
            version = new Gson().fromJson(reader.readBody(), Version.class);
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        if (version == null) {
            throw new JSONException("VersionParser JsonParser is null.");
        }
        if (version.errno != 0) {
            throw ServiceHelper.newRemoteException(version.errno, version.errmsg, version);
        }
        return version;
    }
}

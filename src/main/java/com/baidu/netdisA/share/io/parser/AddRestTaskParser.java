/*
 * Converts the body of an add-offline-download-task reply into an AddRestTaskResponse. parse only
 * delegates to parseAddRestTask, which reads the body, maps it with Gson, turns Gson's unchecked
 * exceptions into JSONException or IOException, and returns the object only when both errorCode
 * and errno are 0.
 */
package com.baidu.netdisA.share.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.io.model.AddRestTaskResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 添加离线下载任务parser
 */
public class AddRestTaskParser implements IApiResultParseable {

    public AddRestTaskParser() {
    }

    /**
     * 处理添加离线下载任务返回结果
     */
    public AddRestTaskResponse parseAddRestTask(HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        AddRestTaskResponse addTaskRestResponse = null;
        try {
            String content = reader.readBody();
            Gson gson = new Gson();
            addTaskRestResponse = gson.fromJson(content, AddRestTaskResponse.class);
        } catch (JsonSyntaxException ex) {
            // The Gson subclasses are caught ahead of JsonParseException, which they extend; bad
            // syntax becomes JSONException, and a read failure inside Gson becomes IOException.
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        }
        catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        new StringBuilder("addTaskRestResponse:").append(addTaskRestResponse);

        // Gson returns null instead of throwing when the body holds no JSON value, so this check
        // is what rejects such a reply.
        if (addTaskRestResponse == null) {
            throw new JSONException("AddTaskRestParser JsonParser is null.");
        }
        // errorCode wins over errno: errorCode 0 with errno 5 raises code 5, and errorCode 3 with
        // errno 5 raises code 3.
        if ((addTaskRestResponse.errorCode != 0) || (addTaskRestResponse.errno != 0)) {
            throw ServiceHelper.newRemoteException(
                    addTaskRestResponse.errorCode != 0 ? addTaskRestResponse.errorCode
                            : addTaskRestResponse.errno, null, addTaskRestResponse);
        }
        return addTaskRestResponse;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        return parseAddRestTask(reader);
    }

}

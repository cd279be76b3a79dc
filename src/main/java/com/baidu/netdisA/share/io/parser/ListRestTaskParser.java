/*
 * Decodes the reply to a list-offline-download-tasks request into a ListRestTaskResponse. parse
 * forwards to parseListRestTask, which reads the body once and deserializes it with a new Gson. It
 * translates Gson's unchecked exceptions into the declared checked types, then validates the
 * result before returning it.
 */
package com.baidu.netdisA.share.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.io.model.ListRestTaskResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 列出离线下载任务parser
 */
public class ListRestTaskParser implements IApiResultParseable {

    public ListRestTaskParser() {
    }

    /**
     * 处理列出离线下载任务返回结果
     */
    public ListRestTaskResponse parseListRestTask(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        ListRestTaskResponse listTaskRestResponse = null;
        try {
            String content = reader.readBody();
            Gson gson = new Gson();
            listTaskRestResponse = gson.fromJson(content, ListRestTaskResponse.class);
        } catch (JsonSyntaxException ex) {
            // Catch order matters: JsonSyntaxException and JsonIOException are subclasses of
            // JsonParseException, so listing them after it would not compile.
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        }
        catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        new StringBuilder("ListTaskRestResponse:").append(listTaskRestResponse);

        // A null object, as Gson gives for a body with no JSON value, is reported as a parse
        // failure.
        if (listTaskRestResponse == null) {
            throw new JSONException("ListTaskRestParser JsonParser is null.");
        }
        // Either error field being nonzero fails the call; errorCode is the code reported when
        // both are set, e.g. errorCode 2 and errno 9 give 2.
        if ((listTaskRestResponse.errorCode != 0) || (listTaskRestResponse.errno != 0)) {
            throw ServiceHelper.newRemoteException(
                    listTaskRestResponse.errorCode != 0 ? listTaskRestResponse.errorCode
                            : listTaskRestResponse.errno, null, listTaskRestResponse);
        }
        return listTaskRestResponse;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        return parseListRestTask(reader);
    }

}

/*
 * Reads the reply to a cancel-offline-download-task request and returns it as a
 * CancelRestTaskResponse. The interface method parse hands the reader to parseCancelRestTask. That
 * method deserializes the whole body with a new Gson instance and maps Gson's runtime exceptions
 * to the checked JSONException or IOException that the signature declares. A null mapping, or a
 * nonzero errorCode or errno, ends in an exception instead of a return value.
 */
package com.baidu.netdisA.share.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisA.share.io.model.CancelRestTaskResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;

/**
 * 取消离线下载任务parser
 */
public class CancelRestTaskParser implements IApiResultParseable {

    public CancelRestTaskParser() {
    }

    /**
     * 处理取消离线下载任务返回结果
     */
    public CancelRestTaskResponse parseCancelRestTask(HttpResponseReader reader)
            throws RemoteException, IOException, JSONException {
        CancelRestTaskResponse CancelTaskRestResponse = null;
        try {
            String content = reader.readBody();
            Gson gson = new Gson();
            CancelTaskRestResponse = gson.fromJson(content, CancelRestTaskResponse.class);
        } catch (JsonSyntaxException ex) {
            // JsonSyntaxException is tested before its parent JsonParseException; syntax problems
            // and any other parse failure all surface as JSONException carrying Gson's message.
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        }
        catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }
        new StringBuilder("CancelTaskRestResponse:").append(CancelTaskRestResponse);

        if (CancelTaskRestResponse == null) {
            throw new JSONException("CancelTaskRestParser JsonParser is null.");
        }
        if ((CancelTaskRestResponse.errorCode != 0) || (CancelTaskRestResponse.errno != 0)) {
            // The reported code is errorCode when it is nonzero, otherwise errno; for errorCode 0
            // and errno 4 the exception carries 4, and the parsed response is attached.
            throw ServiceHelper.newRemoteException(
                    CancelTaskRestResponse.errorCode != 0 ? CancelTaskRestResponse.errorCode
                            : CancelTaskRestResponse.errno, null, CancelTaskRestResponse);
        }
        return CancelTaskRestResponse;
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        return parseCancelRestTask(reader);
    }

}

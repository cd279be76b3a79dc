/*
 * Parses the reply to a file transfer-save request into a list of InfoResponse entries. parse
 * delegates to parseFileTransfer, which reads the body, maps it to a ManageResponse with Gson and
 * converts Gson failures into JSONException or IOException. A nonzero errno raises a
 * RemoteException only when the info array is also absent.
 */
package com.baidu.netdisA.share.io.parser;

import com.baidu.netdisA.base.service.ServiceHelper;
import com.baidu.netdisA.cloudfile.io.model.InfoResponse;
import com.baidu.netdisA.cloudfile.io.model.ManageResponse;
import com.baidu.netdisA.kernel.net.HttpResponseReader;
import com.baidu.netdisA.kernel.net.exception.RemoteException;
import com.baidu.netdisA.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class FileTransferParser implements IApiResultParseable {

    public FileTransferParser() {
    }

    /**
     * 处理文件转存信息返回
     */
    public List<InfoResponse> parseFileTransfer(HttpResponseReader reader) throws RemoteException,
            IOException, JSONException {
        ManageResponse mInfoResponse = null;
        try {
            String content = reader.readBody();
            Gson gson = new Gson();
            mInfoResponse = gson.fromJson(content, ManageResponse.class);
            new StringBuilder("transferfile result=").append(mInfoResponse);
        } catch (JsonSyntaxException ex) {
            throw new JSONException(ex.getMessage());
        } catch (JsonIOException ex) {
            // JsonIOException signals a reading problem inside Gson, so it is rethrown as
            // IOException rather than JSONException.
            throw new IOException(ex.getMessage());
        } catch (JsonParseException ex) {
            throw new JSONException(ex.getMessage());
        }
        catch (IllegalArgumentException ex) {
            throw new JSONException(ex.getMessage());
        }

        new StringBuilder("FileTransferParser:").append(mInfoResponse);
        if (mInfoResponse == null) {
            throw new JSONException("FileTransferParser JsonParser is null.");
        }
        // Both conditions must hold to fail, so errno 12 together with two info entries still
        // returns a list of those two entries.
        if (mInfoResponse.errno != 0 && mInfoResponse.info == null) {
            throw ServiceHelper.newRemoteException(mInfoResponse.errno, null, mInfoResponse);
        }

        // Arrays.asList gives a fixed-size list backed by the info array, so add or remove on the
        // result throws UnsupportedOperationException.
        return Arrays.asList(mInfoResponse.info);
    }

    @Override
    public Object parse(HttpResponseReader reader) throws RemoteException, IOException,
            JSONException {
        return parseFileTransfer(reader);
    }

}
